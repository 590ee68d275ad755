package print.io.beans.producttemplate;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import print.io.beans.GenericPhoto;

/**
 * A page of a product: its size in template units, an optional template image and its layers. The global scale
 * maps template units to the pixels the page is shown with.
 */
public class Space implements Parcelable {

	private int index;
	private String description;
	private int width;
	private int height;
	private String templateUrl;
	private List<Layer> layers;
	/**
	 * Scale and quantity are not read from JSON. They start at 1 and are carried through parcels.
	 */
	private float globalScale = 1f;
	private int quantity = 1;

	/**
	 * Makes a space from an entry of a build option's "Spaces".
	 *
	 * @param json The space's JSON
	 */
	public Space(JSONObject json) {
		index = json.optInt("Index");
		// Checking isNull makes an explicit JSON null give null, as a missing key does. The same
		// holds for "TemplateUrl".
		description = json.isNull("Description") ? null : json.optString("Description", null);
		width = json.optInt("Width");
		height = json.optInt("Height");
		templateUrl = json.isNull("TemplateUrl") ? null : json.optString("TemplateUrl", null);
		layers = new ArrayList<Layer>();
		// A missing "Layers" gives an empty list.
		JSONArray array = json.optJSONArray("Layers");
		if (array != null) {
			for (int i = 0; i < array.length(); ++i) {
				layers.add(new Layer(array.optJSONObject(i)));
			}
		}
	}

	/**
	 * Reads in the order writeToParcel writes. Layer bitmaps are not restored.
	 */
	private Space(Parcel in) {
		index = in.readInt();
		description = in.readString();
		width = in.readInt();
		height = in.readInt();
		templateUrl = in.readString();
		layers = in.createTypedArrayList(Layer.CREATOR);
		globalScale = in.readFloat();
		quantity = in.readInt();
	}

	public int getIndex() {
		return index;
	}

	public String getDescription() {
		return description;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * @return URL of the page's template image, or null when it has none
	 */
	public String getTemplateUrl() {
		return templateUrl;
	}

	/**
	 * @return The live list of the layers
	 */
	public List<Layer> getLayers() {
		return layers;
	}

	/**
	 * @param type Type of the layers wanted
	 * @return The layers of the given type, in order
	 */
	public List<Layer> getLayers(Layer.LayerType type) {
		List<Layer> result = new ArrayList<Layer>();
		for (Layer layer : layers) {
			if (layer.getType() == type) {
				result.add(layer);
			}
		}
		return result;
	}

	public int getImageLayersCount() {
		return getLayers(Layer.LayerType.IMAGE).size();
	}

	/**
	 * Calculates the scale at which the space fits into the given size.
	 *
	 * @param width Available width in pixels
	 * @param height Available height in pixels
	 * @return The scale from template units to pixels
	 */
	public float calculateGlobalScale(int width, int height) {
		// The smaller ratio makes the whole page fit. For example, 1000x500 into 800x800 gives
		// min(0.8, 1.6) = 0.8. A page size of 0 gives Infinity or NaN rather than an exception.
		return Math.min((float) width / this.width, (float) height / this.height);
	}

	public void setGlobalScale(float globalScale) {
		this.globalScale = globalScale;
	}

	public float getGlobalScale() {
		return globalScale;
	}

	/**
	 * @return Whether no image layer holds a photo
	 */
	public boolean isEmpty() {
		// Every image layer has a container, so getContainer is never null here. A space without
		// image layers counts as both empty and full.
		for (Layer layer : getLayers(Layer.LayerType.IMAGE)) {
			if (layer.getContainer().photoData != null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return Whether every image layer holds a photo
	 */
	public boolean isFull() {
		for (Layer layer : getLayers(Layer.LayerType.IMAGE)) {
			if (layer.getContainer().photoData == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param id Id of the layer
	 * @return The layer with the given id, or null
	 */
	public Layer getLayerById(String id) {
		for (Layer layer : layers) {
			// Layers without an id never match, and a null id finds nothing.
			if (layer.getId() != null && layer.getId().equals(id)) {
				return layer;
			}
		}
		return null;
	}

	/**
	 * Clears every image layer that holds the given photo.
	 *
	 * @param photo The photo to remove
	 */
	public void removePhoto(GenericPhoto photo) {
		for (Layer layer : getLayers(Layer.LayerType.IMAGE)) {
			LayerImageContainer container = layer.getContainer();
			// Matching uses the photo's equals, so every layer with an equal photo is cleared. The
			// photo must not be null.
			if (photo.equals(container.photoData)) {
				container.photoData = null;
				container.bitmap = null;
			}
		}
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getQuantity() {
		return quantity;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(index);
		dest.writeString(description);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeString(templateUrl);
		dest.writeTypedList(layers);
		dest.writeFloat(globalScale);
		dest.writeInt(quantity);
	}

	public static final Parcelable.Creator<Space> CREATOR = new Parcelable.Creator<Space>() {
		@Override
		public Space createFromParcel(Parcel source) {
			return new Space(source);
		}

		@Override
		public Space[] newArray(int size) {
			return new Space[size];
		}
	};
}
