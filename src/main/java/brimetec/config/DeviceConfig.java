package brimetec.config;

/**
 * The camera the screens work with and the sign-in values of the camera service. The screens set
 * mac and did from their extras; LoginManager sets the rest when it signs in.
 */
public class DeviceConfig {
    /** The camera's MAC address, from the device page. */
    public static String mac;
    /** The camera's device id, from the device page. */
    public static String did;
    /** The token that opens the camera, given by the service for did. */
    public static String token;
    /** The user's id on the camera service. */
    public static String usid;
    /** The user's account name on the camera service. */
    public static String eid;
    /** The push key of the user on the camera service. */
    public static String pushKey;
}
