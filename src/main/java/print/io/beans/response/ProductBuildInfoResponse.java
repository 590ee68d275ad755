/*
 * Turns the answer's "Options" array into ProductBuildOption objects, in order, in a list filled
 * once by the constructor.
 */
package print.io.beans.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.producttemplate.ProductBuildOption;

/**
 * The answer of GET /productbuildinfo: the build options (templates of pages) of one SKU.
 */
public class ProductBuildInfoResponse {

	private final List<ProductBuildOption> options;

	public ProductBuildInfoResponse(final JSONObject json) throws JSONException {
		// A missing or non-array "Options" throws JSONException, so the whole answer fails to
		// parse.
		final JSONArray array = json.getJSONArray("Options");
		options = new ArrayList<ProductBuildOption>(array.length());
		for (int i = 0; i < array.length(); i++) {
			options.add(new ProductBuildOption(array.getJSONObject(i)));
		}
	}

	public List<ProductBuildOption> getOptions() {
		return options;
	}
}
