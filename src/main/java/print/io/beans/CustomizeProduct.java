package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.beans.producttemplate.Space;

/**
 * The user's design of a product: its pages (spaces) with the photos placed on them, and the preview image of the
 * design.
 */
public class CustomizeProduct implements Parcelable {

	/** The pages of the product. */
	private List<Space> spaces;

	/** Path or URL of the design's preview image. */
	private String productPreviewBitmapUrl;

	public CustomizeProduct(List<Space> spaces) {
		// Copies the list so that later changes to the caller's list don't alter the design. The
		// Space objects themselves are shared.
		this.spaces = new ArrayList<Space>(spaces);
	}

	private CustomizeProduct(Parcel in) {
		// Must read in writeToParcel's order: the spaces, then the preview URL.
		spaces = in.createTypedArrayList(Space.CREATOR);
		productPreviewBitmapUrl = in.readString();
	}

	/**
	 * @return The live list of the pages
	 */
	public List<Space> getSpaces() {
		return spaces;
	}

	/**
	 * Drops the bitmap of every layer; the photos stay.
	 */
	public void stripBitmaps() {
		for (Space space : spaces) {
			// Null entries in the list are skipped.
			if (space == null) {
				continue;
			}
			for (Layer layer : space.getLayers()) {
				LayerImageContainer container = layer.getContainer();
				if (container != null) {
					// Only the bitmap field is cleared; the container and its photo stay.
					container.bitmap = null;
				}
			}
		}
	}

	public String getProductPreviewBitmapUrl() {
		return productPreviewBitmapUrl;
	}

	public void setProductPreviewBitmapUrl(String productPreviewBitmapUrl) {
		this.productPreviewBitmapUrl = productPreviewBitmapUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the parcel constructor's read order.
		dest.writeTypedList(spaces);
		dest.writeString(productPreviewBitmapUrl);
	}

	public static final Parcelable.Creator<CustomizeProduct> CREATOR = new Parcelable.Creator<CustomizeProduct>() {
		@Override
		public CustomizeProduct createFromParcel(Parcel source) {
			return new CustomizeProduct(source);
		}

		@Override
		public CustomizeProduct[] newArray(int size) {
			return new CustomizeProduct[size];
		}
	};
}
