/*
 * Parses the product list answer: the constructor reads the Products array and builds one Product
 * per element, in array order, for the getter to return.
 */
package print.io.beans.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.Product;

/**
 * The answer of GET /products: every product of the catalog.
 */
public class ProductsResponse {

	private final List<Product> products;

	/**
	 * Throws JSONException when Products is missing or holds an element that is not an object.
	 */
	public ProductsResponse(final JSONObject json) throws JSONException {
		final JSONArray array = json.getJSONArray("Products");
		products = new ArrayList<Product>(array.length());
		for (int i = 0; i < array.length(); i++) {
			products.add(new Product(array.getJSONObject(i)));
		}
	}

	public List<Product> getProducts() {
		return products;
	}
}
