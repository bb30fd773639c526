/*
 * Current weather as five plain strings, each with a getter and setter and no checks or
 * conversion, so callers must parse temperature, humidity or the condition code themselves if they
 * need numbers, and must allow for null in any field.
 */
package android.gree.api.bean;

/**
 * 当前天气: temperature, condition text and code, humidity and air quality, all as text.
 */
public class NowWeatherBean {
	private String tmp;
	private String cond;
	private String condCode;
	private String hum;
	private String qlty;

	public String getTmp() {
		return tmp;
	}

	public void setTmp(String tmp) {
		this.tmp = tmp;
	}

	public String getCond() {
		return cond;
	}

	public void setCond(String cond) {
		this.cond = cond;
	}

	public String getCondCode() {
		return condCode;
	}

	public void setCondCode(String condCode) {
		this.condCode = condCode;
	}

	public String getHum() {
		return hum;
	}

	public void setHum(String hum) {
		this.hum = hum;
	}

	public String getQlty() {
		return qlty;
	}

	public void setQlty(String qlty) {
		this.qlty = qlty;
	}
}
