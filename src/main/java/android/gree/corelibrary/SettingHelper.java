package android.gree.corelibrary;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept for the home page between starts: the last weather report (as JSON) and the
 * city it was for.
 */
public class SettingHelper {
    private static final String FILE_NAME = "gree_setting";
    private static final String KEY_WEATHER = "weather_info";
    private static final String KEY_LOCATION = "location_info";

    private final SharedPreferences sp;

    public SettingHelper(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The weather JSON last saved, or null when none was. */
    public String getWeatherInfo() {
        return sp.getString(KEY_WEATHER, null);
    }

    public void putWeatherInfo(String weatherJson) {
        sp.edit().putString(KEY_WEATHER, weatherJson).apply();
    }

    /** The city name last saved, or null when none was. */
    public String getLocationInfo() {
        return sp.getString(KEY_LOCATION, null);
    }

    public void saveLocationInfo(String cityName) {
        sp.edit().putString(KEY_LOCATION, cityName).apply();
    }
}
