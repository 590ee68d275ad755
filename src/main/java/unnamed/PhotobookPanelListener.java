package unnamed;

import print.io.ActivityCustomizePhotobook;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.view.CustomizeProductView;

/**
 * Panel listener of the photobook customize screen: a tap on an image layer that holds a photo opens the drawer
 * where that photo can be replaced.
 */
public class PhotobookPanelListener implements CustomizeProductView.PanelListener {

	/** The photobook screen */
	private final ActivityCustomizePhotobook activity;

	public PhotobookPanelListener(ActivityCustomizePhotobook activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLayerClicked(Layer layer) {
		final LayerImageContainer container = layer.getContainer();
		// Taps on layers without a container or without a photo are ignored; only a placed photo
		// can be replaced.
		if (container != null && container.photoData != null) {
			activity.showReplacePhotoDrawer(layer);
		}
	}
}
