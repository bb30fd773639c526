package android.gree.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the modules and opens their screens by class name.
 * <p>
 * The component list is a JSON array with one object per module, e.g.
 * {@code [{"name":"com.ralbevik.account","application":"com.ralbevik.lib.application.GreeAccountApplication"}]}:
 * "application" names the module's {@link ProtocolApplication} subclass, "name" the module.
 */
public class PluginClient {
	private static final String TAG = "PluginClient";
	/**
	 * The extra that carries a screen's arguments as JSON.
	 */
	public static final String EXTRA_ARGS = "Args";

	private static final PluginClient client = new PluginClient();

	private Context context;

	public static PluginClient getInstance() {
		return client;
	}

	/**
	 * Creates each listed ProtocolApplication and calls its onCreate with the application context.
	 * An entry whose class is missing or cannot be created is skipped, so the other modules still start.
	 */
	public void init(Context context, String json) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		JSONArray components;
		try {
			components = new JSONArray(json);
		} catch (JSONException | NullPointerException e) {
			Log.e(TAG, "component list is not a JSON array: " + json);
			return;
		}
		for (int i = 0; i < components.length(); i++) {
			JSONObject component = components.optJSONObject(i);
			String className = component == null ? "" : component.optString("application");
			ProtocolApplication application = newApplication(className);
			if (application != null) {
				Log.d(TAG, "start " + component.optString("name") + ": " + className);
				application.onCreate(this.context);
			}
		}
	}

	private ProtocolApplication newApplication(String className) {
		try {
			Class<?> cls = Class.forName(className);
			if (ProtocolApplication.class.isAssignableFrom(cls)) {
				return (ProtocolApplication) cls.newInstance();
			}
			Log.e(TAG, className + " is not a ProtocolApplication");
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "component not found: " + className);
		} catch (InstantiationException | IllegalAccessException e) {
			Log.e(TAG, "component cannot be created: " + className, e);
		}
		return null;
	}

	/**
	 * The application context given to {@link #init}, or null before it.
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * An intent for the screen className of this app; pkg (the module's name, or "") does not
	 * change it, since every module runs in this app.
	 */
	public Intent getActivityIntent(Context context, String pkg, String className) {
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), className);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	public void startActivity(Activity activity, String pkg, String className, String args) {
		Intent intent = getActivityIntent(activity, pkg, className);
		intent.putExtra(EXTRA_ARGS, args);
		activity.startActivity(intent);
	}

	public void startActivityForResult(Activity activity, String pkg, String className, String args, int requestCode) {
		Intent intent = getActivityIntent(activity, pkg, className);
		intent.putExtra(EXTRA_ARGS, args);
		activity.startActivityForResult(intent, requestCode);
	}
}
