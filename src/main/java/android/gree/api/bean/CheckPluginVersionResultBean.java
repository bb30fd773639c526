/*
 * Holds a plugin-version check response: a result code and a list of plugin update entries. The
 * no-argument constructor leaves the list null and r at 0, and the setters fill them in later.
 */
package android.gree.api.bean;

import java.util.List;

public class CheckPluginVersionResultBean {

    /**
     * r : 200
     * plugins : [{"pluginId":1,"version":103,"updateUrl":"http://plugins.example/plugin/101_103.mrpack"},
     * {"pluginId":2,"version":204,"updateUrl":"http://plugins.example/plugin/201_204.mrpack"}]
     */

    private int r;


    private List<UpdataPluginBean> plugins;

    public CheckPluginVersionResultBean() {

    }

    /**
     * The arguments come in the order plugins, then the result code, which is the reverse of the
     * field order.
     */
    public CheckPluginVersionResultBean(List<UpdataPluginBean> plugins, int r) {
        this.plugins = plugins;
        this.r = r;
    }


    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public List<UpdataPluginBean> getPlugins() {
        return plugins;
    }

    public void setPlugins(List<UpdataPluginBean> plugins) {
        this.plugins = plugins;
    }

    @Override
    public String toString() {
        // The list prints through its own toString, so each entry shows however its class renders
        // itself. A null list prints as null.
        return "CheckPluginVersionResultBean{" +
                "r=" + r +
                ", plugins=" + plugins +
                '}';
    }
}
