package print.io.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.PIOActivity;
import print.io.PIOConfig;
import print.io.beans.Product;

import unnamed.Logger;

/**
 * The HTTP calls to the print API: JSON in and out over {@link HttpURLConnection}. Calls block, so
 * they run off the UI thread.
 */
public class RestClient {

	private static final Logger logger = new Logger(RestClient.class);

	private static final int CONNECT_TIMEOUT_MS = 15000;
	private static final int READ_TIMEOUT_MS = 30000;

	/**
	 * GETs apiUrl + path with the given query parameters.
	 *
	 * @return the JSON object of the answer.
	 * @throws IOException when the server can't be reached or answers with an error status.
	 * @throws JSONException when the answer is no JSON object.
	 */
	public static JSONObject get(final String apiUrl, final String path, final Map<String, String> params)
			throws IOException, JSONException {
		final StringBuilder url = new StringBuilder(baseUrl(apiUrl)).append(path);
		// The first kept parameter opens the query with '?', and every later one joins with '&'.
		char separator = '?';
		for (final Map.Entry<String, String> param : params.entrySet()) {
			// Null values are left out rather than sent as empty; e.g. {a=1, b=null, c=2} gives
			// "?a=1&c=2".
			if (param.getValue() == null) {
				continue;
			}
			// Keys and values are form-encoded as UTF-8, so a space becomes '+' and '&' becomes
			// "%26".
			url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			separator = '&';
		}

		final HttpURLConnection connection = open(url.toString());
		try {
			connection.setRequestMethod("GET");
			return read(connection);
		} finally {
			// Runs even when read throws, so a failed call keeps no connection open.
			connection.disconnect();
		}
	}

	/**
	 * POSTs the JSON body to apiUrl + path.
	 *
	 * @return the JSON object of the answer.
	 * @throws IOException when the server can't be reached or answers with an error status.
	 * @throws JSONException when the answer is no JSON object.
	 */
	public static JSONObject post(final String apiUrl, final String path, final JSONObject body)
			throws IOException, JSONException {
		final HttpURLConnection connection = open(baseUrl(apiUrl) + path);
		try {
			connection.setRequestMethod("POST");
			// Must come before getOutputStream, which refuses to write when output is off.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			final OutputStream out = connection.getOutputStream();
			try {
				out.write(body.toString().getBytes("UTF-8"));
			} finally {
				// Closing ends the body before read asks for the response code.
				out.close();
			}
			return read(connection);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * @return the task that tells the API to mail the given address when the (coming soon) product
	 *         is ready; run it off the UI thread.
	 */
	public static Runnable productReadyMail(final String email, final Product product) {
		return new Runnable() {
			@Override
			public void run() {
				// Without a config from the activity, a default PIOConfig supplies the API URL.
				PIOConfig config = PIOActivity.getConfig();
				if (config == null) {
					config = new PIOConfig();
				}
				final String apiUrl = config.getApiUrl();
				try {
					final JSONObject body = new JSONObject();
					body.put("Email", email);
					body.put("ProductId", product.getId());
					post(apiUrl, "/productreadymail", body);
					logger.info("Product ready mail requested for product " + product.getId() + ".");
				} catch (final IOException e) {
					logger.error("Product ready mail failed: " + e);
				} catch (final JSONException e) {
					logger.error("Product ready mail failed: " + e);
				}
			}
		};
	}

	private static String baseUrl(final String apiUrl) throws IOException {
		if (apiUrl == null) {
			throw new IOException("No API URL configured.");
		}
		// Exactly one trailing slash is dropped, so "…/api/" plus "/products" gives
		// "…/api/products" with a single slash.
		return apiUrl.endsWith("/") ? apiUrl.substring(0, apiUrl.length() - 1) : apiUrl;
	}

	private static HttpURLConnection open(final String url) throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
		connection.setReadTimeout(READ_TIMEOUT_MS);
		connection.setRequestProperty("Accept", "application/json");
		return connection;
	}

	private static JSONObject read(final HttpURLConnection connection) throws IOException, JSONException {
		final int status = connection.getResponseCode();
		// Any status outside 200–299 becomes an IOException naming the status and URL. The error
		// body is never read.
		if (status < 200 || status >= 300) {
			throw new IOException("HTTP " + status + " from " + connection.getURL());
		}
		final InputStream in = connection.getInputStream();
		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			// The whole body is buffered and decoded as UTF-8 whatever charset the server
			// declares. A body that is no JSON object throws JSONException.
			return new JSONObject(new String(bytes.toByteArray(), "UTF-8"));
		} finally {
			in.close();
		}
	}
}
