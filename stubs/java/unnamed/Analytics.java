package unnamed;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the analytics service (which is not part of this code): it only writes each
 * screen and event to the Android log.
 */
public final class Analytics {

	private static final String TAG = "Analytics";

	private Analytics() {
	}

	public static void sendEvent(Activity activity, AnalyticsEvent event) {
		Log.i(TAG, activity.getClass().getSimpleName() + " event: " + event);
	}

	public static void trackScreen(Activity activity, String screen) {
		Log.i(TAG, activity.getClass().getSimpleName() + " screen: " + screen);
	}
}
