package print.io.beans.producttemplate;

import android.graphics.Bitmap;

import print.io.beans.GenericPhoto;

/**
 * What an image layer holds: the photo placed on it and that photo decoded to the layer's size times the global
 * scale. Only the photo is parcelled with the layer; the bitmap is decoded again when needed.
 */
public class LayerImageContainer {

	/** The photo placed on the layer, or null. */
	public GenericPhoto photoData;

	/** The photo's bitmap, already scaled to the layer's size times the global scale, or null. */
	public Bitmap bitmap;
}
