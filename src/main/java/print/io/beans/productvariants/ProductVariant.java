package print.io.beans.productvariants;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.Price;

/**
 * A variant (SKU) of a product with its option values. It is parcelled as the JSON it was made
 * from.
 */
public class ProductVariant implements Parcelable {

	private final JSONObject json;

	private final String sku;
	private final List<Option> options;
	private final int maxImages;
	private final Price priceInfo;

	/**
	 * "Sku", "Options", "MaxImages" and "PriceInfo" are all required. A missing one throws
	 * JSONException.
	 */
	public ProductVariant(final JSONObject json) throws JSONException {
		// Kept as given, so toJson and writeToParcel hand back exactly this JSON.
		this.json = json;
		sku = json.getString("Sku");
		final JSONArray array = json.getJSONArray("Options");
		options = new ArrayList<Option>(array.length());
		for (int i = 0; i < array.length(); i++) {
			options.add(new Option(array.getJSONObject(i)));
		}
		maxImages = json.getInt("MaxImages");
		priceInfo = new Price(json.getJSONObject("PriceInfo"));
	}

	/**
	 * @return the JSON this variant was made from.
	 */
	public JSONObject toJson() {
		return json;
	}

	public String getSku() {
		return sku;
	}

	public List<Option> getOptions() {
		return options;
	}

	public int getMaxImages() {
		return maxImages;
	}

	public Price getPriceInfo() {
		return priceInfo;
	}

	/**
	 * @return the variant with the given SKU, or null when the list has none.
	 */
	public static ProductVariant findBySku(final List<ProductVariant> variants, final String sku) {
		for (final ProductVariant variant : variants) {
			// Case matters, and a null sku finds nothing.
			if (variant.getSku().equals(sku)) {
				return variant;
			}
		}
		return null;
	}

	/**
	 * @return whether all the variants cost the same (true for no variants at all).
	 */
	public static boolean haveSamePrice(final List<ProductVariant> variants) {
		if (variants == null || variants.isEmpty()) {
			return true;
		}
		// The first price is compared with exact double equality, so prices that differ in the
		// smallest fraction count as different.
		final double price = variants.get(0).getPriceInfo().getPrice();
		for (final ProductVariant variant : variants) {
			if (variant.getPriceInfo().getPrice() != price) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Only the JSON is written. The reader parses it again into a new variant.
		dest.writeString(json.toString());
	}

	public static final Parcelable.Creator<ProductVariant> CREATOR = new Parcelable.Creator<ProductVariant>() {
		@Override
		public ProductVariant createFromParcel(final Parcel source) {
			try {
				// A parse failure is rethrown unchecked, so reading never yields a null variant.
				return new ProductVariant(new JSONObject(source.readString()));
			} catch (final JSONException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public ProductVariant[] newArray(final int size) {
			return new ProductVariant[size];
		}
	};
}
