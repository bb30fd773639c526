/*
 * Shared constants for the app: int codes for dialog kinds and navigation targets, intent and
 * broadcast action strings, a download folder and file name, and fixed device identifier strings.
 */
package android.gree.bean;

public class Constants {
    //AlertDialog type
    public final static int showAlert =1;
    /**
     * The dialog codes run 1 to 4, while NavigateToMessage is 0 and ToDeviceEdit is 5. The sets
     * don't overlap, so one switch could tell them apart.
     */
    public final static int showConfirm =2;
    public final static int showMenuDialog =3;
    public final static int showTimePicker=4;

    //场景界面跳转到配置界面的action
    public static final String AtionToConfig="action.to.config";
    //配置界面跳转到场景界面的action
    public static final String AtionToScene="action.to.scene";

    //升级检测标记
    public static final String VersionUpdateFlag="UpdateVersion";


    public static final String BroadcastConfig="io.gree.config";

    public static final String FOLDER_NAME = "Gree";
    public static final String APK_NAME = "greePlus.apk";

    public static final int NavigateToMessage= 0;

    public static final int ToDeviceEdit=5;

    public static final String IFTTTT_Washer_MAC="f4911e56d4c8";            //洗衣机MAC
    public static final String IFTTTT_Clothes_Hanger_MAC="f4911e4664ee";    //晾衣机MAC


    //experience
    public static String experience_Mac="0123456789";
}
