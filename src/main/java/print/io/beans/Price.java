package print.io.beans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A price as the API sends it: the amount in the requested currency and the same amount formatted
 * for display.
 */
public class Price {

	private final double price;
	private final String formattedPrice;

	public Price(final JSONObject json) throws JSONException {
		// Both keys are required. A missing key, or a "Price" that is not a number, throws
		// JSONException.
		price = json.getDouble("Price");
		formattedPrice = json.getString("FormattedPrice");
	}

	public double getPrice() {
		return price;
	}

	public String getFormattedPrice() {
		return formattedPrice;
	}
}
