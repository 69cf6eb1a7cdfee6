package rtc.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The terminal's id: made once at random and kept in the app's preferences.
 */
public class UuID {
	private static final UuID instance = new UuID();

	public static UuID getInstance() {
		return instance;
	}

	/**
	 * Synchronized so two threads never both find no id and store different ones.
	 */
	public synchronized String getUDID(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("rtc_sdk", Context.MODE_PRIVATE);
		// Made only while the key is absent. Clearing the app's data gives a new id.
		String id = prefs.getString("udid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// apply writes in the background, but the value is readable at once.
			prefs.edit().putString("udid", id).apply();
		}
		return id;
	}
}
