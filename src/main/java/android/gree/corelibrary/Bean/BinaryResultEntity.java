package android.gree.corelibrary.Bean;

/**
 * 电量数据解析结果, filled by BinaryTransUtil.HexToPower. The reply is kept as lowercase hex in
 * pack; each of its frames starts with dataHead, then a length byte and a command byte
 * (40 month, 41 day, 42 hour data), and the frame's hex text goes to the matching field.
 */
public class BinaryResultEntity {

    /**
     * Frame head 0x7E 0x7E as BinaryTransUtil.bytesToHexString writes it.
     */
    public static final String dataHead = "7e7e";

    /**
     * The whole reply as hex.
     */
    public String pack;
    /**
     * Four hex digits of a frame's length field.
     */
    public String lenght;
    public String monthdata;
    public String daydata;
    public String hourdata;
}
