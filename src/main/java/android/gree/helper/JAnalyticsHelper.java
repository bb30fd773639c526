/*
 * Wraps the Jiguang JAnalytics SDK in static calls and holds the event-name strings the app
 * reports. A constant's string value, not its Java name, is what reaches the SDK: onCountEvent
 * wraps the value in a CountEvent and sends it. Page timing goes through onPageStart and
 * onPageEnd, which forward the start and end of a page under a name the caller gives. Login and
 * registration each send one fixed success event. The class keeps no state; every method passes
 * the caller's Context straight to JAnalyticsInterface.
 */
package android.gree.helper;

import android.content.Context;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.analytics.android.api.LoginEvent;
import cn.jiguang.analytics.android.api.RegisterEvent;

/**
 * 事件 帮助类
 */
public final class JAnalyticsHelper {

	/**************************  GR 首页  ********************************/
	public static final String GR_HOME_DEVICE_CARD_CLICK = "GR_Home_Device_Card_click";// 首页设备卡片的点击跳转

	/**
	 * Home-page device-card actions. The values follow a GR_<Area>_<Target>_click pattern, and the
	 * SDK receives the exact string, so changing a value reports the action under a different
	 * event name.
	 */
	public static final String GR_HOME_DEVICE_ADD_CLICK = "GR_Home_Device_Add_click";// 首页设备添加点击
	public static final String GR_HOME_DEVICE_ON_OFF_CLICK = "GR_Home_Device_On_Off_click";// 首页设备开关点击
	public static final String GR_HOME_DEVICE_TEXT_CLICK = "GR_Home_Device_Text_click";// 首页设备名称的点击跳转
    public static final String GR_HOME_REMOTE_CONTROL_CLICK= "GR_Home_Remote_Control_click";// 首页设备远程管理的点击跳转
    /**
     * FirmwareUpgrade, DeviceEdit and EditDevName keep their CamelCase inside the value, so
     * anything that matches on these names must use this exact casing.
     */
    public static final String GR_HOME_FIRMWAREUPGRADE_EXECUTION_CLICK= "GR_Home_FirmwareUpgrade_Execution_click";//首页设备固件升级图标的点击
    public static final String GR_HOME_DEVICEEDIT_REMOVE_CLICK= "GR_Home_DeviceEdit_Remove_click";//首页设备删除的点击跳转
    public static final String GR_HOME_EDITDEVNAME_SAVE_CLICK= "GR_Home_EditDevName_Save_click";//首页修改设备名称确定按钮的点击跳转
	public static final String GR_HOME_VIRTUAL_EXPERIENCE_CLICK = "GR_Home_Virtual_Experience_click";// 首页体验太境的点击
	public static final String GR_HOME_INVITED_CLICK = "GR_Home_Invited_click";// 首页添加家庭成员
	/**
	 * Home-page scene events: tapping a built-in scene, tapping one of the user's own scenes, and
	 * adding a custom scene are counted separately.
	 */
	public static final String GR_HOME_SCENE_DEFAULTSCENE_CLICK = "GR_Home_Scene_DefaultScene_click";// 首页默认场景点击
	public static final String GR_HOME_SCENE_USERSCENE_CLICK = "GR_Home_Scene_UserScene_click";// 首页我的场景事件点击
	public static final String GR_HOME_SCENE_ADD_CLICK = "GR_Home_Scene_Add_click";// 首页自定义场景添加
	/**
	 * Execute and cancel-execute are two separate events, so starting and stopping a schedule are
	 * never merged into one count.
	 */
	public static final String GR_HOME_SCENE_EXECUTION_CLICK = "GR_Home_Scene_Execution_click";//首页情景日程执行图标的点击
	public static final String GR_HOME_SCENE_CANCELEXECUTION_CLICK = "GR_Home_Scene_cancelExecution_click";//首页情景日程取消执行图标的点击

	/**
	 * Administrator invite from the main screen. It is separate from GR_HOME_INVITED_CLICK above,
	 * which is for family members, so the two invites are counted apart.
	 */
	public  static final String GR_HOME_MANAGER_INVITED_CLICK="GR_Home_Manager_Invited_click";//主界设管理员点击增加管理员

	/**
	 * The four preset modes (go home, leave home, morning, night) each have a long-press event and
	 * a plain-click event, so one mode's usage is split across two names.
	 */
	public static final String GR_HOME_SCENE_GO_HOME_ICON_LONG_CLICK = "GR_Home_Scene_Go_Home_Icon_long_click";//回家模式长按点击事件
	public static final String GR_HOME_SCENE_GO_HOME_TEXT_CLICK = "GR_Home_Scene_Go_Home_Text_click";//回家模式ICON点击事件
	public static final String GR_HOME_SCENE_LEVAE_HOME_ICON_LONG_CLICK = "GR_Home_Scene_Levae_Home_Icon_long_click";//离家模式长按点击事件
	public static final String GR_HOME_SCENE_LEVAE_HOME_TEXT_CLICK = "GR_Home_Scene_Levae_Home_Text_click";//离家模式ICON点击事件
	public static final String GR_HOME_SCENE_MORNING_ICON_LONG_CLICK = "GR_Home_Scene_Morning_Icon_long_click";//起床模式长按点击事件
	public static final String GR_HOME_SCENE_MORNING_TEXT_CLICK = "GR_Home_Scene_Morning_Text_click";//起床模式ICON点击事件
	public static final String GR_HOME_SCENE_NIGHT_ICON_LONG_CLICK = "GR_Home_Scene_Night_Icon_long_click";//就寝模式长按点击事件
	public static final String GR_HOME_SCENE_NIGHT_TEXT_CLICK = "GR_Home_Scene_Night_Text_click";//就寝模式ICON点击事件

	/**************************  GR 首页设备控制  ********************************/
	public static final String GR_Home_Page_Device_Ctrl_Fan_click = "GR_Home_Page_Device_Ctrl_Fan_click";// 首页设备风速控制点击
	/**
	 * In this block each constant name is spelled exactly like its value, mixed case included,
	 * unlike the upper-case names used elsewhere in the class.
	 */
	public static final String GR_Home_Page_Device_Ctrl_Func_click = "GR_Home_Page_Device_Ctrl_Func_click";// 首页设备功能控制点击
	public static final String GR_Home_Page_Device_Ctrl_Mode_click = "GR_Home_Page_Device_Ctrl_Mode_click";// 首页设备模式控制点击
	public static final String GR_Home_Page_Device_Ctrl_Temp_click = "GR_Home_Page_Device_Ctrl_Temp_click";// 首页设备温度控制点击
	public static final String GR_Home_Page_Device_Ctrl_Voice_click = "GR_Home_Page_Device_Ctrl_Voice_click";// 首页设备语音控制点击
	public static final String GR_Home_Page_Device_Pow_click = "GR_Home_Page_Device_Pow_click";// 首页设备开关点击
	/**
	 * Raising and lowering the temperature on the home page are separate events, whereas
	 * GR_DEVICE_TEMPERATURE_CHANGE below covers both directions under one name.
	 */
	public static final String GR_Home_Page_Device_Temp_Add_click = "GR_Home_Page_Device_Temp_Add_click";// 首页设备升温点击
	public static final String GR_Home_Page_Device_Temp_Dec_click = "GR_Home_Page_Device_Temp_Dec_click";// 首页设备降温点击




	/**************************  GR 场景  ********************************/
	public static final String GR_SCENE_EDITSCENE_ADDBTN_CLICK = "GR_Scene_EditScene_AddBtn_click";//创建模式长按时添加设备的点击跳转
	/**
	 * Scene-editor actions in long-press mode: add, edit, delete and save each get their own name,
	 * so one editing session can produce several events.
	 */
	public static final String GR_SCENE_EDITSCENE_EDITBTN_CLICK = "GR_Scene_EditScene_EditBtn_click";//创建模式长按时修改设备的点击跳转
	public static final String GR_SCENE_EDITSCENE_DELETEBTN_CLICK = "GR_Scene_EditScene_DeleteBtn_click";//创建模式长按时删除设备的点击跳转
	public static final String GR_SCENE_EDITSCENE_SAVEBTN_CLICK = "GR_Scene_EditScene_SaveBtn_click";//创建模式长按时保存设备的点击跳转

    /**************************  GR 商城  ********************************/
	public static final String GR_MALL_SEARCHE_CLICK = "GR_Mall_Searche_click";// 商城搜索框_点击
	/**
	 * Mall entry points. Each constant counts only the tap that opens a screen, not what happens
	 * on that screen.
	 */
	public static final String GR_MALL_CLASSIFICATION_CLICK = "GR_Mall_Classification_click";// 分类_点击进入分类界面
	public static final String GR_MALL_BUYCAR_CLICK = "GR_Mall_Buycar_click";// 购物车_点击进入购物车界面

	 /**************************  GR 设备  ********************************/
	public static final String GR_DEVICE_FUNCTION_CLICK = "GR_Device_Function_click";// 功能_点击进入功能页面
	public static final String GR_DEVICE_VOICE_CLICK = "GR_Device_Voice_click";// 语音控制_点击打开功能
	/**
	 * These two use a _change suffix instead of _click; one event covers both increase and
	 * decrease.
	 */
	public static final String GR_DEVICE_TEMPERATURE_CHANGE = "GR_Device_Temperature_change";// 温度控制_点击增减温
	public static final String GR_DEVICE_FAN_SPEED_CHANGE = "GR_Device_Fan_Speed_change";// 风速控制_点击增减风速
	/**
	 * Automatic and manual device adding are counted apart; the later device-add group
	 * (GR_CONFIG_*) has its own names for the configuration steps.
	 */
	public static final String GR_DEVICE_AUTO_ADD_CLICK = "GR_Device_Auto_Add_click";// 设备自动添加按钮_点击
	public static final String GR_DEVICE_MANUAL_ADD_CLICK = "GR_Device_Manual_Add_click";// 设备手动添加按钮_点击

	/**************************  GR 发现  ********************************/
	public static final String GR_FIND_SCENE_PRESENTATION_CLICK = "GR_Find_Scene_Presentation_click";// 场景展示_点击查看
	/**
	 * Discovery-page services. Each value names the service entry, and the existing notes give the
	 * action each tap stands for.
	 */
	public static final String GR_FIND_NEARBY_STORES_CLICK = "GR_Find_Nearby_Stores_click";// 周边优惠店铺_点击查询
	public static final String GR_FIND_VIRTUAL_EXPERIENCE_CLICK = "GR_Find_Virtual_Experience_click";// 虚拟体验_点击体验
	public static final String GR_FIND_SERVICE_RESER_CLICK = "GR_Find_Service_Reser_click";// 服务预约_预约
	public static final String GR_FIND_QUERY_CLICK = "GR_Find_Query_click";// 查询单号_查询
	public static final String GR_FIND_RECOVERY_CLICK = "GR_Find_Recovery_click";// 手机回收_点击买新机

	/**************************  GR 我的  ********************************/
	// 个人信息
	public static final String GR_MY_Employees_CLICK = "GR_My_Employees_click";//我的员工事件点击
	/**
	 * Third-party entries on the profile page, one event per platform (WeChat, QQ, Weibo).
	 */
	public static final String GR_MY_WX_CLICK = "GR_My_WX_click";// 微信
	public static final String GR_MY_QQ_CLICK = "GR_My_QQ_click";// QQ
	public static final String GR_MY_WB_CLICK = "GR_My_WB_click";// 微博



	// 个人信息
	public static final String GR_MY_USER_INFO_NICKNAME_SAVE_BUTTON_CLICK = "GR_My_User_Info_Nickname_Save_Button_click";//个人信息中修改昵称保存点击事件
	public static final String GR_MY_UPDATEAVATAR_SAVE_CLICK = "GR_MY_UpdateAvatar_Save_click";//个人信息中修改头像保存点击事件
	/**
	 * The value contains a plus sign, so unlike the other event names it is not made only of
	 * letters, digits and underscores.
	 */
	public static final String GR_ABOUNT_GREE_CLICK = "GR_Abount_Gree+_click";//关于我们页面“关于Gree+”选项点击事件
	// 设置
	public static final String GR_MY_NORMAL_ACCOUNT_SECURITY_CLICK = "GR_My_Normal_Account_Security_click";// 设置
	/**
	 * The three settings entries share the same short note. They are account security, message
	 * settings and feedback, told apart only by their values.
	 */
	public static final String GR_MY_NORMAL_MESSAGE_SET_CLICK = "GR_My_Normal_Message_Set_click";// 设置
	public static final String GR_MY_NORMAL_FEED_BACK_CLICK = "GR_My_Normal_Feed_Back_click";// 设置
	public static final String GR_MY_NORMAL_HELP_CLICK = "GR_My_Normal_Help_click";
	/**
	 * The log-out value has no GR_My prefix, unlike the other entries in this section.
	 */
	public static final String GR_LOG_OUT_CLICK = "GR_Log_Out_click";
	public static final String GR_MY_VIRTUAL_EXPERIENCE_CLICK = "GR_My_Virtual_Experience_click";
	public static final String GR_MY_SHARE_FRIEND_CLICK = "GR_My_Share_Friend_click";


	//设备添加
	public static final String GR_CONFIG_AUTO_CLICK = "GR_Config_Auto_click";
	/**
	 * Device-add flow: automatic configuration, AP-mode configuration, and the confirm step.
	 */
	public static final String GR_CONFIG_AP_CLICK = "GR_Config_AP_click";
	public static final String GR_CONFIRM_CLICK = "GR_Confirm_click";

	//默认场景
	public static final String GRSCENE_DEFAULTSCENE_EDIT = "GRScene_DefaultScene_Edit";//默认场景的编辑点击事件

    // 删除情景
	public static final String GR_MYSCENE_DELETE_SAVE_CLICK = "GR_MyScene_Delete_Save_click";//情景删除保存的点击跳转

	//   情景管理
	public static final String GR_MYSCENE_DEFAULTSCENE_CLICK = "GR_MyScene_DefaultScene_click";//情景设定页面默认场景点击事件
	/**
	 * Scene-management page counterparts of the home-page GR_HOME_SCENE_* events. Their separate
	 * values keep taps from the two screens apart.
	 */
	public static final String GR_MYSCENE_USERSCENE_CLICK = "GR_MyScene_UserScene_click";// 首页我的场景点击事件
	public static final String GR_MYSCENE_ADDSCENE_CLICK = "GR_MyScene_AddScene_click";// 情景设定页面中自定义情景添加的点击跳转


	//登录点击事件
	public static final String GR_MY_LOGIN_LOGIN_BUTTON_CLICK = "GR_My_Login_Login_Button_click";//登录界面中登录按钮的点击跳转
	//注册点击事件
	public static final String GR_MY_REGISTER_GET_VERIFICATION_CODE_BUTTON_CLICK = "GR_My_Register_Get_Verification_Code_Button_click";//注册界面中获取验证码按钮的点击跳转
	/**
	 * These count only button taps. onRegisteEvent below is what sends a RegisterEvent to the SDK.
	 */
	public static final String GR_MY_REGISTER_REGISTER_BUTTON_CLICK = "GR_My_Register_Register_Button_click";//注册界面中点击注册的跳转
	//忘记密码点击事件
	public static final String GR_MY_FORGOTPSW_GET_VERIFICATION_CODE_BUTTON_CLICK = "GR_My_ForgotPsw_Get_Verification_Code_Button_click";//忘记密码界面中验证码按钮获取的点击跳转
	/**
	 * Forgot-password flow: getting a code and confirming are separate events, so a drop-off
	 * between the two steps shows up as a count gap.
	 */
	public static final String GR_MY_FORGOTPSW_CONFORM_BUTTON_CLICK = "GR_My_ForgotPsw_Conform_Button_click";//忘记密码界面中确定按钮的点击跳转

	//修改密码的点击事件
	public static final String GR_MY_NORMAL_GET_VALIDATION_CODER_CLICK = "GR_My_Normal_Get_Validation_Coder_click";//修改密码界面的获取验证码的点击跳转
	/**
	 * Password-change flow, with the same two-step split as forgot-password but its own
	 * GR_My_Normal names.
	 */
	public static final String GR_MY_NORMAL_CONFIRM_CHANGE_CLICK = "GR_My_Normal_Confirm_Change_click";//修改密码界面的确认修改的点击跳转

	//用户反馈的点击事件
	public static final String GR_MY_NORMAL_COMMIT_FEED_BACK_CLICK = "GR_My_Normal_Commit_Feed_Back_click";//用户反馈界面的提交的点击跳转

	/**************************  页面 事件  ********************************/
	public static void onPageStart(Context context, String pageName) {
		// Starts page timing for pageName. The matching onPageEnd call takes the same name string.
		JAnalyticsInterface.onPageStart(context, pageName);
	}

	public static void onPageEnd(Context context, String pageName) {
		// Ends timing for pageName. A name that differs from the one given to onPageStart is
		// passed through unchanged.
		JAnalyticsInterface.onPageEnd(context, pageName);
	}

	/**************************  自定义 事件  ********************************/
	public static void onCountEvent(Context context, String eventName) {
		// Builds a new CountEvent with no extra key-value data on each call. The SDK receives
		// eventName as given, including null or empty.
		JAnalyticsInterface.onEvent(context, new CountEvent(eventName));
	}

	/**************************  登录 事件  ********************************/
	public static void onLoginEvent(Context context) {
		// The method name "app" and the success flag true are fixed, so every call reports a
		// successful login. Call it only after login has succeeded.
		JAnalyticsInterface.onEvent(context, new LoginEvent("app", true));
	}

	/**************************  注册 事件  ********************************/
	public static void onRegisteEvent(Context context) {
		// Same fixed pair as onLoginEvent, "app" and true, so each call counts as one successful
		// registration.
		JAnalyticsInterface.onEvent(context, new RegisterEvent("app", true));
	}
}
