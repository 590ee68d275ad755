package unnamed;

import android.util.Log;

/**
 * Writes the messages of a class to the Android log, tagged with the class's simple name.
 */
public class Logger {

	/**
	 * The log tag.
	 */
	private final String tag;

	/**
	 * @param classes
	 *            the class(es) that log; the tag is made of their simple names.
	 */
	public Logger(Class<?>... classes) {
		// Simple names are joined with dots, only between names: classes A and B give the tag
		// "A.B".
		StringBuilder builder = new StringBuilder();
		for (Class<?> c : classes) {
			if (builder.length() > 0) {
				builder.append('.');
			}
			builder.append(c.getSimpleName());
		}
		this.tag = builder.toString();
	}

	public void error(String message) {
		Log.e(tag, message);
	}

	public void info(String message) {
		Log.i(tag, message);
	}

	public void exception(String message, Exception e) {
		Log.e(tag, message, e);
	}
}
