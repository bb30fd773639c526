/*
 * Turns a camera error code into a Chinese message text; codes 0 to 6 have fixed texts.
 */
package brimetec.util;

/**
 * Text for the camera's error codes.
 */
public class ErrorCodeUtil {
    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 0:
                return "成功";
            case 1:
                return "设备不支持该命令";
            case 2:
                return "人员不存在";
            case 3:
                return "该昵称已注册";
            case 4:
                return "参数错误";
            case 5:
                return "已达上限";
            case 6:
                return "设备未连接";
            // Any other code, negatives included, keeps its number in the text: 9 gives 未知错误(9).
            default:
                return "未知错误(" + errorCode + ")";
        }
    }
}
