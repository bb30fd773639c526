/*
 * Collects the integer result codes that the app compares responses against, as plain public
 * constants rather than an enum. The codes are grouped by range: 200 for success, 400 to 415 plus
 * 500 and 502 for general request, data and login errors, 104xx for SMS-based account checks,
 * 105xx for email and password, 106xx for device information, 1072x for house membership, and
 * -10000 as the single negative, app-defined code. Some values match HTTP status numbers but carry
 * the meanings noted here; for example, 404 marks an upload error. Do not read them as HTTP
 * statuses.
 */
package android.gree.corelibrary.Bean;

/**
 * 错误列表
 */

public class ResultCode {
    /**
     * 操作成功
     */
    public static final int SUCCESS=200;

    /**
     * 服务器错误
     */
    public static final int SERVER_ERROR=500;

    /**
     * 参数错误
     */
    public static final int ERR_API=400;
    /**
     * JSON解析错误
     */
    public static final int ERR_JSON_PARSE=401;
    /**
     * 缺少用户授权信息
     */
    public static final int NEED_UER_AUTHORIZATION=402;

    /**
     * 数据错误
     */
    public static final int ERR_DATA_CHECK=403;

    /**
     * 文件上传错误
     */
    public static final int ERR_UPLOAD=404;

    /**
     * 备份文件不存在
     */
    public static final int NOT_UPLOAD=405;

    /**
     * 非法数据
     */
    public static final int ILLEGAL_DATA=406;
    /**
     * 备份文件删除失败
     */
    public static final int BACKUP_DELETE_FAILED=407;

    /**
     * 非法操作
     */
    public static final int INVALID_OPERATE=408;

    /**
     * 保存失败
     */
    public static final int SAVE_FAILED=409;
    /**
     * 登录检查时间失败
     */
    public static final int LOGIN_CHECK_TIME_INVALID=410;
    /**
     * 登录失败
     */
    public static final int LOGIN_FAILED=411;
    /**
     * 用户不存在
     */
    public static final int USER_NOT_EXIST=412;

    /**
     * 查询在线设备接口调用失败
     */
    public static final int QUERY_ONLINE_DEVICE_FAILED=413;

    /**
     * 接口参数为空
     */
    public static final int API_NULL=414;

    /**
     * 接口调用频繁
     */
    public static final int API_USE_TOOMUCH=415;


    /**
     * 缺少字段
     */
    public static final int KEY_NOT_EXIST=502;

    /************************************
     * 账号验证
      */

    /**
     * 发送短信失败
     */
    public static final int SMS_SEND_ERR=10400;

    /**
     * 验证码不匹配
     */
    public static final int SMS_VERIFY_CODE_NOT_MATCHED=10401;

    /**
     * 验证码时间过期
     */
    public static final int SMS_VERIFY_CODE_TIME_OUT=10402;

    /**
     * 手机号码已注册
     */
    public static final int PHONE_REGISTERED=10403;

    /**
     * 用户名已注册
     */
    public static final int USERNAME_REGISTERED=10404;
    /**
     * 同步用户信息失败
     */
    public static final int ERR_SAVE_USER=10405;
    /**
     * 第三方用户绑定失败
     */
    public static final int THIRD_USER_BIND_FAILED=10406;

    /**
     * 登录次数过多，请稍后再试
     */
    public static final int LOGIN_TOOMUCH=10407;
    /**
     * 邮件发送失败
     */
    public static final int EMAIL_SEND_ERR=10500;
    /**
     * 验证码不匹配
     */
    public static final int EMAIL_VERIFY_CODE_NOT_MATCHED=10501;
    /**
     * 邮件验证超时
     */
    public static final int EMAIL_VERIFY_CODE_TIME_OUT=10502;
    /**
     * 邮箱已注册
     */
    public static final int EMAIL_REGISTERED=10503;

    /**
     * 与原始密码不适配
     */
    public static final int ERR_PWD=10504;
    /**
     * 密码修改失败
     */
    public static final int CHANGE_PWD_FAILED=10505;
    /**
     * 账号受保护
     */
    public static final int ACCOUNT_IS_PROTECTED=10506;
    /**
     *  获取设备信息失败
     */
    public static final int GET_DEVICE_FAILED=10600;
    /**
     * 修改设备信息失败
     */
    public static final int CHANGE_DEVICE_INFO_FAILED=10601;
    /**
     * 10720 to 10723 form one consecutive block of house-related refusals, ending with
     * HOUSE_FORBID_REFUSED.
     */
    public static final int HOUSE_FORBID_ADD_OWN=10720;

    /**
     * 10721 and 10722 continue the same block directly after 10720.
     */
    public static final int HOUSE_FORBID_INVITE_ACCEPT=10721;
    public static final int HOUSE_FORBID_INVITED=10722;
    /**
     *对方已拒绝加入该房间
     */
    public static final int HOUSE_FORBID_REFUSED=10723;




    /*********************************
     * 自定义错误码
     */

    public static final int ERR_MAX_TIME_LIST=-10000;

}
