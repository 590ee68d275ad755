package print.io.beans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image of a product: its URL and the types (places) it is meant for, e.g. "AppDetails".
 */
public class ProductImage {

	private final String url;
	private final List<String> types;

	/**
	 * "Url" and "Types" are required and throw JSONException when missing. An empty "Types" array
	 * gives an empty list.
	 */
	public ProductImage(final JSONObject json) throws JSONException {
		url = json.getString("Url");
		final JSONArray array = json.getJSONArray("Types");
		types = new ArrayList<String>(array.length());
		for (int i = 0; i < array.length(); i++) {
			types.add(array.getString(i));
		}
	}

	public String getUrl() {
		return url;
	}

	public List<String> getTypes() {
		return types;
	}
}
