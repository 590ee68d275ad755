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

	public static void getProducts(final BatchRequest batch, final ActivitySideMenu activity,
			final ApiCallback<ProductsResponse> callback) {
		final Map<String, String> params = countryParams(activity);
		final String apiUrl = activity.getCustomization().getApiUrl();
		batch.add(new BatchRequest.Request<ProductsResponse>("GET /products", callback) {
			@Override
			ProductsResponse send() throws IOException, JSONException {
				return new ProductsResponse(RestClient.get(apiUrl, "/products", params));
			}
		});
	}

	public static void getProductVariants(final int productId, final BatchRequest batch, final ActivitySideMenu activity,
			final ApiCallback<ProductVariantsResponse> callback) {
		final Map<String, String> params = countryParams(activity);
		params.put("productId", String.valueOf(productId));
		final String apiUrl = activity.getCustomization().getApiUrl();
		batch.add(new BatchRequest.Request<ProductVariantsResponse>("GET /productvariants " + productId, callback) {
			@Override
			ProductVariantsResponse send() throws IOException, JSONException {
				return new ProductVariantsResponse(RestClient.get(apiUrl, "/productvariants", params));
			}
		});
	}

	public static void getProductBuildInfo(final String sku, final BatchRequest batch, final ActivitySideMenu activity,
			final ApiCallback<ProductBuildInfoResponse> callback) {
		final Map<String, String> params = countryParams(activity);
		params.put("sku", sku);
		final String apiUrl = activity.getCustomization().getApiUrl();
		batch.add(new BatchRequest.Request<ProductBuildInfoResponse>("GET /productbuildinfo " + sku, callback) {
			@Override
			ProductBuildInfoResponse send() throws IOException, JSONException {
				return new ProductBuildInfoResponse(RestClient.get(apiUrl, "/productbuildinfo", params));
			}
		});
	}

	/**
	 * Fetches a SKU's build info in a batch of its own; only the callback hears of it.
	 */
	public static void getProductBuildInfo(final String sku, final ActivitySideMenu activity,
			final ApiCallback<ProductBuildInfoResponse> callback) {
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
		final String apiUrl = activity.getCustomization().getApiUrl();
		batch.add(new BatchRequest.Request<ShipPriceEstimateResponse>("GET /shippriceestimate " + productId, callback) {
			@Override
			ShipPriceEstimateResponse send() throws IOException, JSONException {
				return new ShipPriceEstimateResponse(RestClient.get(apiUrl, "/shippriceestimate", params));
			}
		});
	}

	private static Map<String, String> countryParams(final ActivitySideMenu activity) {
		final Country country = activity.getSelectedCountry();
		final Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("countryCode", country.getCountryCode());
		params.put("currencyCode", country.getCurrencyCode());
		return params;
	}
}
