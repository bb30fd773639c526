package brimetec.util;

/**
 * A person's air-conditioner preferences as the camera stores them (codes) and as the screens
 * show them (the pickers' texts). A pickers' row index is its code, except gender: 2 male, 1
 * female. An unknown text gives code 0.
 */
public class CharacterUtil {
    /** Fan speeds, by code (TypeInModeActivity's rows). */
    static final String[] WIND_SPEEDS = {"自动风", "静音", "低风", "中风", "高风", "超强风"};
    /** Smart wind modes, by code (TypeSmartModeActivity's rows). */
    static final String[] WIND_MODES = {"无", "智能风", "风随人", "风避人", "环绕风"};
    /** Characters, by code (TypeCharacterActivity's rows). */
    static final String[] CHARACTERS = {"无", "老人", "小孩", "孕妇"};

    private static String text(String[] texts, int code) {
        return code >= 0 && code < texts.length ? texts[code] : texts[0];
    }

    private static int code(String[] texts, String text) {
        for (int i = 0; i < texts.length; i++) {
            if (texts[i].equals(text)) {
                return i;
            }
        }
        return 0;
    }

    public static String windSpeedToText(int code) {
        return text(WIND_SPEEDS, code);
    }

    public static int windSpeedFromText(String text) {
        return code(WIND_SPEEDS, text);
    }

    public static String windModeToText(int code) {
        return text(WIND_MODES, code);
    }

    public static int windModeFromText(String text) {
        return code(WIND_MODES, text);
    }

    public static String characterToText(int code) {
        return text(CHARACTERS, code);
    }

    public static int characterFromText(String text) {
        return code(CHARACTERS, text);
    }

    /** The fan-speed picker's row for the text shown. */
    public static int fanModeToIndex(String text) {
        return windSpeedFromText(text);
    }

    /** The text of the fan-speed picker's row. */
    public static String indexToFanMode(int index) {
        return windSpeedToText(index);
    }

    public static int smartModeToIndex(String text) {
        return windModeFromText(text);
    }

    public static String indexToSmartMode(int index) {
        return windModeToText(index);
    }

    public static int toIndex(String text) {
        return characterFromText(text);
    }

    public static String toCharacter(int index) {
        return characterToText(index);
    }

    /** The gender picker's row: 0 for "男", 1 for "女". */
    public static int genderToIndex(String text) {
        return "女".equals(text) ? 1 : 0;
    }

    public static String indexToGender(int index) {
        return index == 1 ? "女" : "男";
    }
}
