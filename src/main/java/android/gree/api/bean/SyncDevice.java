/*
 * One device entry of a sync request, held in public fields with no accessors.
 */
package android.gree.api.bean;

/** 同步设备信息 */
public class SyncDevice {
	public String mac;
	public String key;
	public String mid;
	public String vender;
	public String pmac;
	public String catalog;
	public String name;
	public String brand;

}
