package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product of the catalog as the API sends it. It is parcelled as the JSON it was made from.
 */
public class Product implements Parcelable {

	private final JSONObject json;

	private final int id;
	private final String name;
	private final List<ProductImage> productImages;
	private final Price priceInfo;
	private final Price retailPrice;
	private final List<ProductInfo> info;
	private final boolean comingSoon;

	/**
	 * Every key except "RetailPrice" and "IsComingSoon" is required. A missing one, or a failing
	 * image, price or info entry, throws JSONException.
	 */
	public Product(final JSONObject json) throws JSONException {
		// Kept as given, so toJson and writeToParcel hand back exactly this JSON.
		this.json = json;
		id = json.getInt("Id");
		name = json.getString("Name");

		// An empty array gives an empty list, never null. The same holds for "Info".
		final JSONArray images = json.getJSONArray("ProductImages");
		productImages = new ArrayList<ProductImage>(images.length());
		for (int i = 0; i < images.length(); i++) {
			productImages.add(new ProductImage(images.getJSONObject(i)));
		}

		priceInfo = new Price(json.getJSONObject("PriceInfo"));
		// The retail price is optional: a missing or null key means the product has none.
		retailPrice = json.isNull("RetailPrice") ? null : new Price(json.getJSONObject("RetailPrice"));

		final JSONArray infoArray = json.getJSONArray("Info");
		info = new ArrayList<ProductInfo>(infoArray.length());
		for (int i = 0; i < infoArray.length(); i++) {
			info.add(new ProductInfo(infoArray.getJSONObject(i)));
		}

		// A missing or non-boolean value reads as false.
		comingSoon = json.optBoolean("IsComingSoon", false);
	}

	/**
	 * @return the JSON this product was made from.
	 */
	public JSONObject toJson() {
		return json;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<ProductImage> getProductImage() {
		return productImages;
	}

	public Price getPriceInfo() {
		return priceInfo;
	}

	/**
	 * @return the retail price, or null when the product has none.
	 */
	public Price getRetailPrice() {
		return retailPrice;
	}

	public List<ProductInfo> getInfo() {
		return info;
	}

	public boolean isComingSoon() {
		return comingSoon;
	}

	/**
	 * @return the product with the given id, or null when the list has none.
	 */
	public static Product findById(final List<Product> products, final int id) {
		// When ids repeat, the first match in list order wins.
		for (final Product product : products) {
			if (product.getId() == id) {
				return product;
			}
		}
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Only the JSON is written. The reader rebuilds every field by parsing it again.
		dest.writeString(json.toString());
	}

	public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
		@Override
		public Product createFromParcel(final Parcel source) {
			try {
				// A parse failure is rethrown unchecked, so reading never yields a null product.
				return new Product(new JSONObject(source.readString()));
			} catch (final JSONException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public Product[] newArray(final int size) {
			return new Product[size];
		}
	};
}
