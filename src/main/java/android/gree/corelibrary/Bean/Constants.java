package android.gree.corelibrary.Bean;

/**
 * Message codes that the device edit and firmware presenters hand to their screens' showToastMsg.
 * They are small numbers so that they never equal a string resource id, which the same method
 * also takes.
 */
public class Constants {
    //设备名称保存
    public static final int SAVE_SUCCESS = 1;
    public static final int SAVE_FAILED = 2;
    public static final int DEVICE_NETWORK_DELAY = 3;
    public static final int INPUT_DEVICE_NAME = 4;
    public static final int DEVICE_WARMING_NETWORK = 5;

    //固件升级
    public static final int MAC_ADDRESS_URL_NETWORK_DELAY = 6;
    public static final int MAC_ADDRESS_URL_SUBMIT_SUCCESS = 7;
    public static final int MAC_ADDRESS_URL_SUBMIT_FAILED = 8;
    public static final int FIRM__WARMING_NETWORK = 9;
}
