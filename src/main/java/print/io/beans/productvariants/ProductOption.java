package print.io.beans.productvariants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An option of a product with all its values, e.g. "Case Style" with "Glossy" and "Matte".
 */
public class ProductOption {

	private final String name;
	private final List<String> values;

	/**
	 * Both keys are required. The values keep their JSON order, and an empty "Values" gives an
	 * empty list.
	 */
	public ProductOption(final JSONObject json) throws JSONException {
		name = json.getString("Name");
		final JSONArray array = json.getJSONArray("Values");
		values = new ArrayList<String>(array.length());
		for (int i = 0; i < array.length(); i++) {
			values.add(array.getString(i));
		}
	}

	public String getName() {
		return name;
	}

	public List<String> getValues() {
		return values;
	}
}
