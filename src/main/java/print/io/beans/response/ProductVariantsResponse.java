/*
 * Parses the JSON answer of the product variants call into two lists, both built eagerly in the
 * constructor. It reads the ProductVariants and ProductOptions arrays and hands each element, in
 * array order, to its bean's JSON constructor.
 */
package print.io.beans.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;

/**
 * The answer of GET /productvariants: a product's variants and the options they are made of.
 */
public class ProductVariantsResponse {

	private final List<ProductVariant> productVariants;
	private final List<ProductOption> productOptions;

	/**
	 * Throws JSONException when either array key is missing or an element is not a JSON object, so
	 * no half-built response escapes. An empty array gives an empty list.
	 */
	public ProductVariantsResponse(final JSONObject json) throws JSONException {
		final JSONArray variants = json.getJSONArray("ProductVariants");
		productVariants = new ArrayList<ProductVariant>(variants.length());
		for (int i = 0; i < variants.length(); i++) {
			productVariants.add(new ProductVariant(variants.getJSONObject(i)));
		}

		final JSONArray options = json.getJSONArray("ProductOptions");
		productOptions = new ArrayList<ProductOption>(options.length());
		for (int i = 0; i < options.length(); i++) {
			productOptions.add(new ProductOption(options.getJSONObject(i)));
		}
	}

	/**
	 * Returns the list field itself, so changes a caller makes to it are seen by every other
	 * holder of this response.
	 */
	public List<ProductVariant> getProductVariants() {
		return productVariants;
	}

	public List<ProductOption> getProductOptions() {
		return productOptions;
	}
}
