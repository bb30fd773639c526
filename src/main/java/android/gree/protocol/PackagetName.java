/*
 * Holds the package-name prefixes that ActivityName concatenates with class suffixes. Most share
 * the com.ralbevik root, while Host uses a different root. All of them are compile-time constants,
 * so any edit here reaches only recompiled callers.
 */
package android.gree.protocol;

public class PackagetName {

    /**
     * HeadDevicePage_Main、HeadDevicePage_Fragment:
     * class-> 类名
     * package-> 包名
     * FileName-> 路径+
     */
    public static final String HeadDevicePage = "com.ralbevik.headpage";
    /**
     * This and the next field are full class names rather than packages, built from HeadDevicePage
     * plus a ".main" suffix.
     */
    public static final String HeadDevicePage_Fragment =HeadDevicePage+".main.HeadFragment";
    public static final String HeadDevicePage_MineFragment =HeadDevicePage+".main.MineFragment";

    /**
     * Host包名
     */
    public static final String Host = "com.talveren.greesmarthome";

    /**
     * Rose包名
     */
    public static final String Rose = "com.ralbevik.rose";

    /**
     * User包名
     */
    public static final String Account = "com.ralbevik.account";

    /**
     * ConfigDevice包名
     */
    public static final String ConfigDevice = "com.ralbevik.configdevice";

    /*
     * 设备绑定页面包名
     */
    public static final String Discovery = "com.ralbevik.discovery";

    /*
     * 设置页面包名
     */
    public static final String Setting = "com.ralbevik.setting";
    /*
     * 场景页面包名
     */
    public static final String Scene= "com.ralbevik.scene";

    /*
     * 家庭管理包名
     */

    public static final String Home = "com.ralbevik.home";

    public static final String Mall = "com.ralbevik.mall";

    public static final String Message = "com.ralbevik.message";

    /*
   红外遥控包名
     */
    public static final String Irremote = "com.ralbevik.irremote";
}
