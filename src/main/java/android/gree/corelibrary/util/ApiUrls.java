/*
 * Gathers the server endpoint strings as static constants. Most are relative paths starting with
 * "/" and are meant to be joined to a host through getUrl. A few are full addresses used as they
 * are, such as the server list and the plugin version check. Several constants share one path:
 * BindDev serves both SYNC_USER_DEVICE and HOME_BINDDEV, and /App/Backup serves listing, deleting
 * and downloading backups, so the request method or parameters must tell those calls apart.
 * UPLOAD_APP_DATA is a String.format pattern with seven positional %n$s slots, filled in order
 * from userId to datVc. THIRD_PLATFORM and FIRMWARE_UPDATA_LIST end with "/" so that a name can be
 * appended.
 */
package android.gree.corelibrary.util;

public class ApiUrls {

    /**
     * Unlike the rest, this field is not final, so it can be reassigned at runtime. It ends with
     * the lang query parameter, so a language code is appended directly to it.
     */
    public static String HELP_CONTENT_URL="https://help.example/plus/?lang=";




    //获取应用最新版本
    public static final String VERSION_URL="/App/AppLastVersion";
    //应用注册
    public static final String REGISTER_USER="/App/RegUser";
    //应用登录
    public static final String LOGIN_URL="/App/UserLoginV2";
    //应用账号验证
    public static final String SMS_VERIFY="/App/SmsVerify";
    //更改用户信息
    public static final String MODIFY_USERINFO="/App/ModUser";
    //第三方登录
    public static final String LOGIN_OPEN_URL="/App/GetUserTokenByOpenId";
    //第三方授权
    public static final String LOGIN_3RD_URL="/User/Verification";
    //获取短信验证码
    public static final String SEND_SMS= "/App/SendSms";
    //获取邮件接口
    public static final String SEND_EMAIL="/App/SendVerifyEmail";
    //邮件验证接口
    public static final String EMAIL_VERIFY="/App/EmailVerify";
    //邮箱查询
    public static final String EMAIL_AVAILABLE="/App/IsAccountAvailable";
    //确认修改密码邮箱
    public static final String EMAIL_VERIFY1="/App/EmailAccountVerify";
    //邮件用户注册接口
    public static final String REGISTER_USER_BY_EMAIL="/App/RegUserByEmail";
    //手机号码查询接口
    public static final String ACCOUNT_AVAILABLE="/App/IsAccountDetailAvailable";
    //密码找回
    public static final String FORGET_PASSWORD="/App/ResetUserPsw";
    //密码找回邮件
    public static final String EMAIL_FORGET_PASSWORD="/App/ResetUserPswByEmail";
    //获取用户信息
    public static final String GET_USER_INFO="/App/UserInfo";
    //获取服务器列表
    public static final String GET_SERVER_LIST_URL="https://global.example/api/GetServer_v1";
    //用户绑定列表
    public static final String GET_USER_BIND_DEVICE_LIST="/App/GetUserDev";
    //用户绑定设备接口

    public static final String SYNC_USER_DEVICE="/App/BindDev";

    //修改密码接口
    public static final String CHNAGE_PASSWORD="/App/ModUserPsw";

    //查询设备在线状态接口
    public static final String QueryDeviceState="/App/QueryOnline";

    //操作历史
    public static final String OPTHISTORY="/App/OptHistory";
    //获取用户数据
    public static final String GET_USER_DATA ="/App/GetUserData";
    //修改用户头像
    public static final String MODIFY_USER_IMAGE ="/App/avatar";
    //设置用户数据
    public static final String SET_USER_DATA ="/App/SetUserData";
    //固件升级文件夹
    public static final String FIRMWARE_UPDATA_LIST="/wifiModule/Lastversion/";
    //获取服务端时间
    public static final String GET_SERVER_TIME_URL = "/App/Time";

    //上传用户APP数据
    public static final String UPLOAD_APP_DATA = "/App/UploadBackup?userId=%1$s&appId=%2$s&t=%3$s&r=%4$s&vc=%5$s&token=%6$s&datVc=%7$s";
    //获取用户app备份列表
    public static final String GET_APP_BACK_LIST = "/App/Backup";
    //删除云端备份文件
    public static final String DELETE_CLOUD_BACK = "/App/Backup";
  //获取用户消息
    public static final String GET_USER_MSG = "/App/GetMsg";
    //下载用户APP数据
    public static final String DOWN_APP_DATA = "/App/Backup";
    //删除用户账号
    public static final String DELETE_USER_ACCOUNT = "/App/CancelAccount";
    //意见反馈
    public static final String FEEDBACK_URL = "/App/Feedback";
    //app插件检查更新
    public static final String CHECK_PLUGINS_UPDATA_DEBUG = "https://test.api.example/App/AppPluginLastVersion";
    /**
     * This is a full address, so it is used without getUrl. The DEBUG constant above it points to
     * a separate test host for the same endpoint.
     */
    public static final String CHECK_PLUGINS_UPDATA = "https://api.example/App/AppPluginLastVersion";

    /**
     * This is the relative form of the same plugin version endpoint, for joining with whichever
     * host is in use.
     */
    public static final String PLUGINS_UPDATA = "/App/AppPluginLastVersion";
    /*****************************************
            房间相关
    */
    /**
     * 查询家庭编号
     */
    public static final String GET_HOME_DATA ="/App/GetHomeData";
    /**
     * 设置家庭编号
     */
    public static final String SET_HOME_DATA ="/App/SetHomeData";

    /****************************************
          房间接口
    */
    /**
     * 获取家庭列表
     */
    public static final String HOME_GETHOMES ="/App/GetHomes";
    /**
     * 创建新家庭
     */
    public static final String HOME_NEWHOME ="/App/NewHome";
    /**
     * 删除家庭
     */
    public static final String HOME_DELHOME ="/App/DelHome";
    /**
     * 退出家庭
     */
    public static final String HOME_QUITHOME ="/App/QuitHome";
    /**
     * 获取家庭信息
     */
    public static final String HOME_GETHOMEINFO ="/App/GetHomeInfo";
    /**
     * 获取房间设备
     */
    public static final String HOME_GETHOMEDEV ="/App/GetHomeDev";
    /**
     * 修改房间设备
     */
    public static final String HOME_MODDEV ="/App/ModDev";

    /**
     * 绑定房间设备
     */
    public static final String HOME_BINDDEV ="/App/BindDev";

    /**
     * 解绑定房间设备
     */
    public static final String HOME_UNBINDDEV ="/App/UnbindHomeDev";

    /**
     * 发送邀请
     */
    public static final String HOME_SENDHOMEINVITE ="/App/SendHomeInvite";
    /**
     * 确认加入房间
     */
    public static final String HOME_ACKHOMEINVITE ="/App/AckHomeInvite";
    /**
     * 邀请某人离开房间
     */
    public static final String HOME_REMOVEUSERFROMHOME ="/App/RemoveUserFromHome";
    /**
     * 修改家庭名称
     */
    public static final String HOME_MODIFY_HOME_NAME ="/App/ModHomeName";

    /**
     * 查询被邀请用户信息
     */
    public static final String HOME_GET_INVITED_USER_INFO ="/App/GetInvitedUserInfo";
    /**
     * 解绑定房间子设备
     */
    public static final String HOME_UNBIND_SUB_DEV ="/App/UnbindHomeSubDev";
    //保存推送注册ID
    public static final String SAVE_REG_ID = "/App/SaveRegId";
    //语音指令语义解析
    public static final String VOICE_COMBINATION = "/App/VoiceCombination";
    //插件数据翻译
    public static final String PLUGIN_TRANSLATE_DATA = "/App/TranslateData";
    //第三方平台接口，后接接口名
    public static final String THIRD_PLATFORM = "/App/ThirdPlatform/";
    //商城订单数（商城域名）
    public static final String MALL_ORDER_COUNT = "/webapp/wcs/stores/servlet/GreePlusOrderCountCmd";

    /**
     * Joins by plain concatenation and adds no separator. Because every relative path here begins
     * with "/", the host must not end with one. For example, host H plus GET_SERVER_TIME_URL gives
     * H/App/Time, while a host ending in "/" would produce "//App/Time".
     */
    public static String getUrl(String host, String url) {
        // A null host is turned into the text "null" by string concatenation rather than raising
        // an error.
        return host +  url;

    }


}
