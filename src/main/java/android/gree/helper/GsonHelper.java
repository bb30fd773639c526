package android.gree.helper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * Gson 帮助类: one shared Gson for the whole app.
 */
public class GsonHelper {
    private static final Gson gson = new Gson();

    private GsonHelper() {
    }

    public static Gson getInstance() {
        return gson;
    }

    /** Null when json is null, empty or not valid JSON for the class. */
    public static <T> T parse(String json, Class<T> classOfT) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            return null;
        }
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    /**
     * Reads a JSON array into a list of classOfT, one element each. Null when json is empty or not
     * a JSON array.
     */
    public static <T> ArrayList<T> parseListToArraryList(String json, Class<T> classOfT) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            JsonElement element = new JsonParser().parse(json);
            if (!element.isJsonArray()) {
                return null;
            }
            JsonArray array = element.getAsJsonArray();
            ArrayList<T> list = new ArrayList<>(array.size());
            for (JsonElement item : array) {
                list.add(gson.fromJson(item, classOfT));
            }
            return list;
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            return null;
        }
    }
}
