/*
 * Holds integer result codes as compile-time constants that callers compare against a numeric
 * result. Going by their descriptions, the codes fall into bands: 200 for success, 4xx and 5xx for
 * general request, data and login failures, 104xx for SMS and account registration, 105xx for
 * email and password handling, 106xx for devices, 107xx for home membership, 11001 for a binding
 * case, and one negative value for a missing time list. Nothing here maps a code back to a name or
 * a message.
 */
package android.gree.api;

/**
 * The values are not unique: ERR_TOKEN and NEED_UER_AUTHORIZATION are both 402. A switch over
 * these constants can therefore use only one of the two as a case label, and a received 402 cannot
 * tell the two meanings apart. Check any new code against the existing values for the same reason.
 */
public class ResultCode {
	/**
	 * 返回成功码
	 */
	public static final int SUCCESS = 200;	

	/**
	 * 服务器错误
	 */
	public static final int SERVER_ERROR = 500;	
	
	/**
	 * 错误的API请求
	 */
	public static final int ERR_API = 400;
	
	
	/**
	 * 服务器返回json串解析出错
	 */
	public static final int ERR_JSON_PARSE = 401;
	
	
	/**
	 * token错误
	 */
	public static final int ERR_TOKEN = 402;
	
	/**
	 * 需要用户重新授权
	 */
	public static final int NEED_UER_AUTHORIZATION = 402;	
	
	/**
	 * 数据校验或者合法性检查失败
	 */
	public static final int ERR_DATA_CHECK = 403;
	
	/**
	 * 服务器上没有该文件
	 */
	public static final int ERR_UPLOAD = 404;
	
	/**
	 * 文件没有上传
	 */
	public static final int NOT_UPLOAD = 405;

	
	/**
	 * 非法的数据
	 */
	public static final int ILLEGAL_DATA = 406;
	
	/**
	 * 备份数据删除失败
	 */
	public static final int BACKUP_DELETE_FAILED = 407;
	
	/**
	 * 非法的操作
	 */
	public static final int INVALID_OPERATE = 408;
	
	
	/**
	 * 保存失败
	 */
	public static final int SAVE_FAILED = 409;
	
	
	/**
	 * 时间校验失败
	 */
	public static final int LOGIN_CHECK_TIME_INVALID = 410;
	
	
	/**
	 * 登录失败
	 */
	public static final int LOGIN_FAILED = 411;
	
	
	/**
	 * 用户不存在
	 */
	public static final int USER_NOT_EXIST = 412;
	
	/**
	 * 获取设备列表失败
	 */
	public static final int QUERY_ONLINE_DEVICE_FAILED = 413;
	
	
	/**
	 * API为空
	 */
	public static final int API_NULL = 414;
	
	
	/**
	 * API使用过多
	 */
	public static final int API_USE_TOOMUCH= 415;


	/**
	 * key字段不存在
	 */
	public static final int KEY_NOT_EXIST= 502;
	
	
	/**
	 * 邮件id超时
	 */
	public static final int EMAIL_VERIFY_CODE_TIME_OUT = 10502;
	
	
	/**
	 * 短信验证码超时 ，短信id有误
	 */
	public static final int SMS_VERIFY_CODE_TIME_OUT = 10402;
	
	
	/**
	 * 短信验证码不匹配
	 */
	public static final int SMS_VERIFY_CODE_NOT_MATCHED = 10401;
	
	
	/**
	 * 短信发送错误
	 */
	public static final int SMS_SEND_ERR = 10400;
	
	
	/**
	 * 手机号已注册
	 */
	public static final int PHONE_REGISTERED = 10403;
	
	/**
	 * 用户名已存在 
	 */
	public static final int USERNAME_REGISTERED = 10404;
	
	/**
	 * 注册失败-用户保存
	 */
	public static final int ERR_SAVE_USER = 10405;
	
	/**
	 * 第三方登录绑定手机或者用户名失败
	 */
	public static final int THIRD_USER_BIND_FAILED = 10406;
	
	/**
	 * 登录失败次数过多
	 */
	public static final int LOGIN_TOOMUCH = 10407;
	
	/**
	 * 登录密码错误
	 */
	public static final int ERR_PWD = 10504;
	
	
	/**
	 * 最大时间列表不存在
	 */
	public static final int ERR_MAX_TIME_LIST = -10000;
	
	
	/**
	 * 邮件发送错误
	 */
	public static final int EMAIL_SEND_ERR = 10500;
	
	/**
	 * 验证码校验失败
	 */
	public static final int EMAIL_VERIFY_CODE_NOT_MATCHED=10501;
	
	
	/**
	 * 邮件已注册
	 */
	public static final int EMAIL_REGISTERED=10503;
	
	/**
	 * 重置密码失败
	 */
	public static final int CHANGE_PWD_FAILED = 10505;
	
	
	/**
	 * 修改设备信息失败
	 */
	public static final int CHANGE_DEVICE_INFO_FAILED = 10601;
	
	
	/**
	 * 获取设备失败
	 */
	public static final int GET_DEVICE_FAILED = 10600;
	
	
	/**
	 * 账户受保护中
	 */
	public static final int ACCOUNT_IS_PROTECTED = 10506;
	
	
	/**
	 * Its value, 11001, sits apart from the 10xxx bands used by the other account, email, device
	 * and home codes.
	 */
	public static final int R_Bind_Fail_MustUnbind = 11001;
	
	
	/**
	 * 不能添加自己的家
	 */
	public static final int HOUSE_FORBID_ADD_OWN=10720;
	/**
	 * 已接受其他成员邀请
	 */
	public static final int HOUSE_FORBID_INVITE_ACCEPT=10721;
	
	/**
	 * 已被其他成员邀请过了
	 */
	public static final int HOUSE_FORBID_INVITED=10722;
	
	
	/**
	 * 用户已加过该家
	 */
	public static final int HOUSE_FORBID_REFUSED=10723;
}
