package android.gree.Interface;

/**
 * 执行场景结果回调
 */
public interface IExecuteSceneResultListener {
    /**
     * The scene was started or cancelled as asked.
     */
    void onOk();

    /**
     * The request failed or the server refused it.
     */
    void onFail();
}
