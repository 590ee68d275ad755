package print.io.beans.cart;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.CustomizeProduct;
import print.io.beans.Product;
import print.io.beans.productvariants.ProductVariant;

/**
 * A design in the shopping cart: the product and variant, the customized pages, the chosen colour, the preview
 * image, the quantity and the unit price, and the photos the design was made from.
 */
public class CartItem implements Cloneable {

	private Product product;
	private ProductVariant productVariant;
	private CustomizeProduct customizeProduct;
	private int selectedColor;
	private String productImage;
	private int quantity;
	private double price;

	/** The least quantity the item is ordered in. */
	private int minQuantity;

	/** Keys of the selected photos in the photo bundle. */
	private List<String> selectedPhotosNames = new ArrayList<String>();

	/** JSON of the selected photos, in the order of their keys. */
	private List<String> selectedPhotosJson = new ArrayList<String>();

	public CartItem(Product product, ProductVariant productVariant, CustomizeProduct customizeProduct,
			int selectedColor, String productImage, int quantity, double price, int minQuantity) {
		this.product = product;
		this.productVariant = productVariant;
		this.customizeProduct = customizeProduct;
		this.selectedColor = selectedColor;
		this.productImage = productImage;
		this.quantity = quantity;
		this.price = price;
		this.minQuantity = minQuantity;
	}

	public int getQuantity() {
		return quantity;
	}

	/**
	 * Stored as given. Nothing here holds the quantity at or above minQuantity.
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getProductId() {
		return product.getId();
	}

	public Product getProduct() {
		return product;
	}

	public ProductVariant getProductVariant() {
		return productVariant;
	}

	public CustomizeProduct getCustomizeProduct() {
		return customizeProduct;
	}

	public void setCustomizeProduct(CustomizeProduct customizeProduct) {
		this.customizeProduct = customizeProduct;
	}

	public int getSelectedColor() {
		return selectedColor;
	}

	/**
	 * @return Path or URL of the design's preview image
	 */
	public String getProductImage() {
		return productImage;
	}

	/**
	 * @return The unit price
	 */
	public double getPrice() {
		return price;
	}

	public List<String> getSelectedPhotosNames() {
		return selectedPhotosNames;
	}

	public void setSelectedPhotosNames(List<String> selectedPhotosNames) {
		this.selectedPhotosNames = selectedPhotosNames;
	}

	public List<String> getSelectedPhotosJson() {
		return selectedPhotosJson;
	}

	public void setSelectedPhotosJson(List<String> selectedPhotosJson) {
		this.selectedPhotosJson = selectedPhotosJson;
	}

	/**
	 * Copies the item. The copy's customized product is a copy made through a parcel (without bitmaps), so editing
	 * it leaves this item as it is.
	 */
	@Override
	public CartItem clone() {
		try {
			// The shallow copy shares every field. The steps below replace the ones the copy may
			// change.
			CartItem item = (CartItem) super.clone();
			if (customizeProduct != null) {
				// A round trip through a parcel gives an independent customized product. Bitmaps
				// are not carried.
				Parcel parcel = Parcel.obtain();
				try {
					customizeProduct.writeToParcel(parcel, 0);
					// Rewinds to the start. Otherwise the creator would read past the data just
					// written.
					parcel.setDataPosition(0);
					item.customizeProduct = CustomizeProduct.CREATOR.createFromParcel(parcel);
				} finally {
					// The parcel goes back to the pool even when writing or reading throws.
					parcel.recycle();
				}
			}
			// The copy gets new lists, so adding or removing its photos leaves this item's lists
			// unchanged. The strings are shared.
			item.selectedPhotosNames = new ArrayList<String>(selectedPhotosNames);
			item.selectedPhotosJson = new ArrayList<String>(selectedPhotosJson);
			return item;
		} catch (CloneNotSupportedException e) {
			// Cannot happen, because the class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
