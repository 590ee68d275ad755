package unnamed;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.ActivitySideMenu;
import print.io.beans.Country;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.beans.response.ShipPriceEstimateResponse;
import print.io.network.RestClient;

/**
 * The API calls of the screens. Each call is queued on a {@link BatchRequest} and goes to the API
 * URL of the screen's customization, for the screen's country and currency.
 */
public class ApiRequests {

	/**
	 * Makes a response bean of the JSON an API call gave.
	 */
	private interface Parser<T> {
		/**
		 * May throw JSONException for a missing key. The request's send passes it on.
		 */
		T parse(JSONObject json) throws JSONException;
	}

	public static void getProducts(final BatchRequest batch, final ActivitySideMenu activity,
			final ApiCallback<ProductsResponse> callback) {
		get(batch, activity, "/products", countryParams(activity), ProductsResponse::new, callback);
	}

	public static void getProductVariants(final int productId, final BatchRequest batch, final ActivitySideMenu activity,
			final ApiCallback<ProductVariantsResponse> callback) {
		final Map<String, String> params = countryParams(activity);
		// Added after country and currency, so it comes last in the query.
		params.put("productId", String.valueOf(productId));
		get(batch, activity, "/productvariants", params, ProductVariantsResponse::new, callback);
	}

	public static void getProductBuildInfo(final String sku, final BatchRequest batch, final ActivitySideMenu activity,
			final ApiCallback<ProductBuildInfoResponse> callback) {
		final Map<String, String> params = countryParams(activity);
		// A null sku is left out of the URL by RestClient.get.
		params.put("sku", sku);
		get(batch, activity, "/productbuildinfo", params, ProductBuildInfoResponse::new, callback);
	}

	/**
	 * Fetches a SKU's build info in a batch of its own; only the callback hears of it.
	 */
	public static void getProductBuildInfo(final String sku, final ActivitySideMenu activity,
			final ApiCallback<ProductBuildInfoResponse> callback) {
		// Empty finish and failure handlers, since the batch exists only for this one request. On
		// failure the callback is simply not called.
		final BatchRequest batch = new BatchRequest(activity) {
			@Override
			public void onFinished() {
			}

			@Override
			public void onFailed() {
			}
		};
		getProductBuildInfo(sku, batch, activity, callback);
		batch.execute();
	}

	public static void getShipPriceEstimate(final int productId, final BatchRequest batch, final ActivitySideMenu activity,
			final ApiCallback<ShipPriceEstimateResponse> callback) {
		final Map<String, String> params = countryParams(activity);
		params.put("productId", String.valueOf(productId));
		get(batch, activity, "/shippriceestimate", params, ShipPriceEstimateResponse::new, callback);
	}

	/**
	 * Queues a GET of the path on the batch, against the API URL of the screen's customization.
	 */
	private static <T> void get(final BatchRequest batch, final ActivitySideMenu activity, final String path,
			final Map<String, String> params, final Parser<T> parser, final ApiCallback<T> callback) {
		// The URL is read when the request is queued, so a later customization change does not
		// reach this request.
		final String apiUrl = activity.getCustomization().getApiUrl();
		// The label shows method, path and parameters, e.g. "GET /products {countryCode=US,
		// currencyCode=USD}".
		batch.add(new BatchRequest.Request<T>("GET " + path + " " + params, callback) {
			@Override
			T send() throws IOException, JSONException {
				return parser.parse(RestClient.get(apiUrl, path, params));
			}
		});
	}

	private static Map<String, String> countryParams(final ActivitySideMenu activity) {
		final Country country = activity.getSelectedCountry();
		// LinkedHashMap keeps insertion order, so parameters go out as country, currency, then the
		// call's own.
		final Map<String, String> params = new LinkedHashMap<String, String>();
		// Needs a selected country. Without one this throws NullPointerException before anything
		// is queued.
		params.put("countryCode", country.getCountryCode());
		params.put("currencyCode", country.getCurrencyCode());
		return params;
	}
}
