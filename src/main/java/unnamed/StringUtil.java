package unnamed;

/**
 * String checks.
 */
public final class StringUtil {

	/**
	 * Static helpers only; no instances.
	 */
	private StringUtil() {
	}

	/**
	 * @return <code>true</code> when the string is null or has no characters.
	 */
	public static boolean isEmpty(String s) {
		// A string of only spaces is not empty here.
		return s == null || s.length() == 0;
	}

	/**
	 * @return <code>true</code> when the string has at least one character.
	 */
	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}
}
