package print.io.beans.response;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.Price;

/**
 * The answer of GET /shippriceestimate: the estimated shipping days and the lowest shipping price
 * (null when the API gives none).
 */
public class ShipPriceEstimateResponse {

	private final String estShipDays;
	private final Price minPrice;

	public ShipPriceEstimateResponse(final JSONObject json) throws JSONException {
		estShipDays = json.getString("EstShipDays");
		// isNull is true both for a missing key and for JSON null, so either gives a null price
		// rather than an exception.
		minPrice = json.isNull("MinPrice") ? null : new Price(json.getJSONObject("MinPrice"));
	}

	public String getEstShipDays() {
		return estShipDays;
	}

	public Price getMinPrice() {
		return minPrice;
	}
}
