package print.io.beans.producttemplate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A build option (template) of a product variant: its name and its pages (spaces), as the product build info
 * call returns them.
 */
public class ProductBuildOption {

	/** The JSON the option was made from; the spaces are parsed from it on every call. */
	private final JSONObject json;

	/** Name of the option. */
	private final String name;

	public ProductBuildOption(JSONObject json) {
		this.json = json;
		// A missing "Name" gives null.
		this.name = json.optString("Name", null);
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the pages of this option. Every call makes new objects, so the pages can be customized without
	 * touching the option.
	 *
	 * @return New spaces of this option
	 */
	public List<Space> getSpaceResponses() {
		// Parsing again on every call gives the caller its own spaces and layers with empty
		// containers. A missing "Spaces" gives an empty list.
		List<Space> spaces = new ArrayList<Space>();
		JSONArray array = json.optJSONArray("Spaces");
		if (array != null) {
			for (int i = 0; i < array.length(); ++i) {
				spaces.add(new Space(array.optJSONObject(i)));
			}
		}
		return spaces;
	}
}
