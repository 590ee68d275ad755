package unnamed;

/**
 * Receives the parsed response of one API request of a {@link BatchRequest}, on the UI thread. It
 * is not called when the request fails or its batch was cancelled.
 */
public abstract class ApiCallback<T> {

	/**
	 * T is the bean type that the request's parser builds from the JSON.
	 */
	public abstract void onResponse(T response);
}
