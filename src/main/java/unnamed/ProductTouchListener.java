package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.view.CustomizeProductView;

/**
 * Touch listener of the product view for manual drag and drop: a photo dragged from one image layer and dropped on
 * another image layer swaps the photos of the two layers.
 */
public class ProductTouchListener implements View.OnTouchListener {

	/** The activity of the product view */
	private final Activity activity;

	/** The image layer whose photo is being dragged, or null */
	private Layer draggedLayer;

	public ProductTouchListener(Activity activity) {
		this.activity = activity;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final CustomizeProductView view = (CustomizeProductView) v;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				final Layer layer = view.findImageLayerAt(event.getX(), event.getY());
				// Only a press on a layer with a photo starts a drag; returning false leaves the
				// rest of the gesture to the view.
				draggedLayer = hasPhoto(layer) ? layer : null;
				return draggedLayer != null;
			case MotionEvent.ACTION_MOVE:
				return draggedLayer != null;
			case MotionEvent.ACTION_UP:
				final Layer source = draggedLayer;
				// Cleared before any return, so the next gesture starts without a dragged layer.
				draggedLayer = null;
				if (source == null) {
					return false;
				}
				final Layer target = view.findImageLayerAt(event.getX(), event.getY());
				// A drop outside any image layer, or back on its own layer, changes nothing but
				// still consumes the event.
				if (target != null && target != source) {
					Layer.swapPhotos(source, target);
					// Redraws with the swapped bitmaps at once; fitPhotos redraws again when a new
					// decode completes.
					view.invalidate();
					fitPhotos(view, source, target);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				draggedLayer = null;
				return false;
			default:
				return draggedLayer != null;
		}
	}

	/**
	 * The swapped bitmaps were decoded for the other layer's size: layers of different sizes decode their new photo
	 * again to their own size.
	 */
	private void fitPhotos(final CustomizeProductView view, Layer a, Layer b) {
		// Layers of equal size can keep the swapped bitmaps as they are.
		if (a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight()) {
			return;
		}
		final CompletionListener invalidateListener = new CompletionListener() {
			@Override
			public void onComplete(boolean success) {
				if (success) {
					view.postInvalidate();
				}
			}
		};
		for (Layer layer : new Layer[] { a, b }) {
			// A photo dropped on an empty layer leaves the source without a photo; such a layer is
			// skipped.
			if (hasPhoto(layer)) {
				layer.populateLayerWithImage(activity, layer.getContainer().photoData, view.getGlobalScale(),
						invalidateListener);
			}
		}
	}

	private static boolean hasPhoto(Layer layer) {
		if (layer == null) {
			return false;
		}
		final LayerImageContainer container = layer.getContainer();
		return container != null && container.photoData != null;
	}
}
