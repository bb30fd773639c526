package brimetec.constant;

/**
 * Values of the camera's command protocol.
 */
public class P2pConstants {
    /** File list type: videos the camera recorded on an alarm. */
    public static final int TYPE_ALARM = 1;
    /** File list type: videos the camera recorded on its own schedule. */
    public static final int TYPE_RECORD = 2;
}
