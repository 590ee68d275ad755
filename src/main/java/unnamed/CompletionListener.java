package unnamed;

/**
 * Told when a piece of work has ended.
 */
public interface CompletionListener {

	/**
	 * @param success
	 *            <code>true</code> when the work succeeded.
	 */
	void onComplete(boolean success);
}
