/*
 * String keys for push message types and device error codes. As public static final Strings they
 * are compile-time constants, inlined into each class that reads them, so a changed value takes
 * effect only once those classes are rebuilt.
 */
package android.gree.bean;

public class PushConstant {
	// 版本更新
	public final static String NewVer = "NewVer";
	// 用户登录了
	public final static String UserLoginNotify = "UserLoginNotify ";
	// ALERT类型的推送信息
	public final static String ReleaseAlert = "AlertRelease ";
	/**
	 * Alert push key with no comment of its own; it sits beside ReleaseAlert in the alert group.
	 */
	public final static String IntrusionAlert = "IntrusionAlert";

	// 邀请控制通知
	public final static String HomeUserInvite = "HomeUserInvite";
	// 邀请的答复
	public final static String HomeInviteAck = "HomeInviteAck";

	// 被移出的家庭
	public final static String HomeMoveOut = "HomeMoveOut";
	// 主动离开的家庭
	public final static String HomeUserLeave = "HomeUserLeave";
	/**
	 * Owner-change push key, kept in the same group as the move-out and leave keys.
	 */
	public final static String HomeOwnerChange = "HomeOwnerChange";

	// 移除设备
	public final static String HomeDevRemove = "HomeDevRemove";
	// 删除设备
	public final static String HomeDevDel = "HomeDevDel";
	// 重置设备
	public final static String HomeDevReset = "HomeDevReset";
	// 添加设备
	public final static String HomeDevAdd = "HomeDevAdd";
	// 家庭设备变化
	public final static String HomeDevChange = "HomeDevChange";

	// 家庭变化
	public final static String HomeChange = "HomeChange";

	// 加入新的家庭
	public final static String JoinNewHome = "JoinNewHome";
	// 错误修复
	public final static String GR_ERROR_RESOLVED = "errorResolved";
	/**
	 * Device error codes; each constant's value is exactly the text after GR_Error_, so
	 * String.equals against these needs the code character for character. GR_ERROR_RESOLVED above
	 * is a separate key, not one of these codes.
	 */
	public final static String GR_Error_P5 = "P5";
	public final static String GR_Error_EE = "EE";
	public final static String GR_Error_LE = "LE";
	public final static String GR_Error_F1 = "F1";
	public final static String GR_Error_F2 = "F2";
	public final static String GR_Error_F3 = "F3";
	public final static String GR_Error_F4 = "F4";
	public final static String GR_Error_F5 = "F5";
	public final static String GR_Error_C5 = "C5";
	public final static String GR_Error_A2 = "A2";
	public final static String GR_Error_A4 = "A4";
	public final static String GR_Error_A5 = "A5";
	public final static String GR_Error_A7 = "A7";
	public final static String GR_Error_JF = "JF";
	public final static String GR_Error_E1 = "E1";
	public final static String GR_Error_E3 = "E3";
	public final static String GR_Error_E4 = "E4";
	public final static String GR_Error_E5 = "E5";
	public final static String GR_Error_E6 = "E6";
	public final static String GR_Error_E7 = "E7";
	public final static String GR_Error_E8 = "E8";
	/**
	 * Fc and FC are separate constants that differ only in case, so any comparison with them must
	 * stay case-sensitive or the two collapse into one.
	 */
	public final static String GR_Error_Fc = "Fc";
	public final static String GR_Error_FC = "FC";
	public final static String GR_Error_FO = "FO";
	public final static String GR_Error_H3 = "H3";
	public final static String GR_Error_H4 = "H4";
	public final static String GR_Error_H5 = "H5";
	public final static String GR_Error_H6 = "H6";
	public final static String GR_Error_H7 = "H7";
	public final static String GR_Error_HC = "HC";
	/**
	 * Lc keeps its lower-case c, as does no further down; compare these as they are.
	 */
	public final static String GR_Error_Lc = "Lc";
	public final static String GR_Error_L3 = "L3";
	public final static String GR_Error_P7 = "P7";
	public final static String GR_Error_P8 = "P8";
	public final static String GR_Error_PH = "PH";
	public final static String GR_Error_PL = "PL";
	public final static String GR_Error_PU = "PU";
	public final static String GR_Error_J6 = "J6";
	public final static String GR_Error_U1 = "U1";
	public final static String GR_Error_U3 = "U3";
	public final static String GR_Error_U5 = "U5";
	public final static String GR_Error_U7 = "U7";
	public final static String GR_Error_U8 = "U8";
	public final static String GR_Error_no = "no";
	public final static String GR_Error_rF = "rF";
}
