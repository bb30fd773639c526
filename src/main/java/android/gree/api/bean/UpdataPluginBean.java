package android.gree.api.bean;

/**
 * One plugin in a version check: sent with the installed version, answered with the
 * server's version and the address of its package. pluginId is the plugin's mid.
 */
public class UpdataPluginBean {
	private String pluginId;
	/**
	 * Kept as text; callers compare it with Double.valueOf.
	 */
	private String version;
	private String updateUrl;

	public String getPluginId() {
		return pluginId;
	}

	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
}
