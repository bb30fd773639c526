package android.gree.Interface;

/**
 * 昵称修改回调
 */
public interface OnModifyNicknameListener {
    /**
     * The user's nickname has changed.
     */
    void onModifyNickname();
}
