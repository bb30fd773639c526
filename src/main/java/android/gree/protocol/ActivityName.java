/*
 * Every field is a compile-time constant, a literal or a literal joined to another constant, so
 * javac copies the final text into each class that reads it. A change to a PackagetName prefix
 * therefore reaches only callers that are recompiled. Prefixes are joined by plain concatenation,
 * so each suffix must start with its own dot, as ".main.MainActivity" does.
 */
package android.gree.protocol;

/**
 * Fully qualified Activity class names, mostly built from PackagetName prefixes, e.g.
 * HeadPage_Main is "com.ralbevik.headpage.main.MainActivity".
 */
public class ActivityName {

    /**
     * HeadDevicePage_Mian:名称的方式为父页面+“_”+子页面
     * class->class路径
     * package->包名
     * Filename->路径名称
     */
    public static final String HeadPage_Main = PackagetName.HeadDevicePage + ".main.MainActivity";
    public static final String HeadPage_Plugin = PackagetName.HeadDevicePage+".control.ControlActivity";

    //场景icon点击打开插件
    public static final String HeadPage_SceneIntroduceActivity =PackagetName.HeadDevicePage+".control.NotifyActivity";

    /**
     * Host相关页面
     */
    public  static final  String  Host_WebView = "android.gree.common.webview.WebViewActivity";

    /**
     * AR相关页面
     */
    public static final String Rose_AR = PackagetName.Rose + ".activity.HiARActivity";

    /**
     * 账户相关页面
     */
    public static final String User_Login = PackagetName.Account + ".login.LoginActivity";
    public static final String User_Register = PackagetName.Account + ".register.RegisterActivity";

    /**
     * 配置相关页面
     */
    public static final String DeviceConfig_MainActicity = PackagetName.ConfigDevice + ".catalogcfg.CatalogConfigActivity";

    /*
      每个插件首页
     */
    public static final String Scene_Main = PackagetName.Scene  + ".SceneAddShow.SceneAddShowActivity";

    public static final String Irremote_MainActivity = PackagetName.Irremote + ".IrremoteMainActivity";

    /*
	 * 设备绑定流程中用到的页面
	 */
    public static final String Widget_CaptureActivity = "android.gree.widget.zxing.view.CaptureActivity";
    /**
     * Uses the Setting prefix, not Account, so it resolves to
     * "com.ralbevik.setting.feedback.FeedBackActivity"; Account_AccountAndSafeActivity and
     * Account_Setting are built the same way.
     */
    public static final String Account_Feedback = PackagetName.Setting + ".feedback.FeedBackActivity";
    public static final String Home_MaainActivity = PackagetName.Home + ".homemanager.view.HomeManagerActivity";

    public static final String Scene_SceneIntroduceActivity = PackagetName.Scene + ".SceneIntroduce.SceneIntroduceActivity";
    public static final String Scene_ScenesOfUserHomesActivity = PackagetName.Scene + ".ScenesOfUserHomes.ScenesOfUserHomesActivity";
    /**
     * Written in full rather than from PackagetName.Account; its text equals User_Register
     * ("com.ralbevik.account" + ".register.RegisterActivity"), but a change to the Account prefix
     * would alter User_Register and leave this one as it is.
     */
    public static final String Account_Register = "com.ralbevik.account.register.RegisterActivity";
    public static final String Account_ModifyPhomeNumberActivity =PackagetName.Account + ".modifyphonenumber.ModifyPhoneNumberActivity";

    public static final String Account_AccountAndSafeActivity = PackagetName.Setting + ".accountandsafe.AccountAndSafeActivity";

    public static final String Account_UserInfo = PackagetName.Account + ".userinfo.UserInfoActivity";
    public static final String Account_BindPhoneSettingPswActivity =PackagetName.Account + ".modifyphonenumber.BindPhoneSettingPswActivity";
    public static final String Account_Setting = PackagetName.Setting + ".SettingActivity";
    public static final String Account_ChangeNicknameActivity = PackagetName.Account + ".changenickname.ChangeNicknameActivity";
    public static final String Message_MainActicity = PackagetName.Message + ".view.MessageActivity";


    /**
     * Also written out in full; the text matches what the HeadDevicePage prefix plus
     * ".api.ProgressQueryUtil" would give, yet it does not follow that prefix.
     */
    public static final String ProgressQuery ="com.ralbevik.headpage.api.ProgressQueryUtil";
}
