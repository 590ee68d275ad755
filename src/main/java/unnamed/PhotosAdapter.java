package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import print.io.R;
import print.io.beans.GenericPhoto;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.beans.producttemplate.Space;
import print.io.superactivities.SuperActivityCustomize;
import print.io.view.CustomizeProductView;

/**
 * Adapter of the strip of selected photos on the customize screen. Photos already placed on the product are dimmed; a
 * tap on a photo places it on the first empty image layer of the shown space. With photo sources enabled, the strip
 * ends with a cell that opens the photo selection to add more photos.
 *
 * @param <T> Type of the photos
 */
public class PhotosAdapter<T extends GenericPhoto> extends BaseAdapter {

	/** Alpha of the photos already placed on the product */
	private static final float USED_PHOTO_ALPHA = 0.4f;

	private final Activity activity;
	private final CustomizeProductView productView;
	private final boolean photoSourcesEnabled;

	/** The photos of the strip */
	private final List<T> photos = new ArrayList<T>();

	/** The photos placed on the product */
	private final Set<GenericPhoto> usedPhotos = new HashSet<GenericPhoto>();

	/** Size of a photo's thumbnail in pixels */
	private final int thumbnailSize;

	/**
	 * @param activity The customize screen
	 * @param productView The product view whose space gets the tapped photos
	 * @param photoSourcesEnabled Whether the strip offers a cell to add more photos
	 */
	public PhotosAdapter(Activity activity, CustomizeProductView productView, boolean photoSourcesEnabled) {
		this.activity = activity;
		this.productView = productView;
		this.photoSourcesEnabled = photoSourcesEnabled;
		this.thumbnailSize = activity.getResources().getDimensionPixelSize(R.dimen.customize_photo_thumbnail_size);
	}

	/**
	 * @return The live list of the photos of the strip
	 */
	public List<T> getPhotos() {
		// Callers change this list directly and must call notifyDataSetChanged afterwards for the
		// strip to show it.
		return photos;
	}

	/**
	 * Marks a photo as placed on the product.
	 *
	 * @param photo The placed photo
	 */
	public void addUsedPhoto(T photo) {
		usedPhotos.add(photo);
	}

	/**
	 * Clears the marks of the placed photos.
	 */
	public void clearUsedPhotos() {
		usedPhotos.clear();
	}

	@Override
	public int getCount() {
		// One extra cell at the end for adding photos when photo sources are enabled.
		return photos.size() + (photoSourcesEnabled ? 1 : 0);
	}

	/**
	 * @return The photo at the position, null for the add-photos cell
	 */
	@Override
	public T getItem(int position) {
		// Positions past the photos are the add-photos cell.
		return position < photos.size() ? photos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.item_customize_photo, parent, false);
		final ImageView imageView = (ImageView) view.findViewById(R.id.imageview_photo);
		final TextView addPhotosText = (TextView) view.findViewById(R.id.textview_add_photos);

		final T photo = getItem(position);
		// Views are recycled between photo cells and the add cell, so each branch sets both views'
		// visibility and replaces the click listener.
		if (photo == null) {
			imageView.setVisibility(View.GONE);
			// Clearing the tag makes a photo later bound to this view load its image again.
			imageView.setTag(null);
			addPhotosText.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((SuperActivityCustomize) activity).addMorePhotos();
				}
			});
		} else {
			addPhotosText.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			// The tag holds the URL the view shows, so a recycled view with the same photo is not
			// loaded again; otherwise the old bitmap is cleared so it is not shown while the new
			// one loads.
			if (!photo.getImageUrl().equals(imageView.getTag())) {
				imageView.setTag(photo.getImageUrl());
				imageView.setImageBitmap(null);
				ImageLoaderHelper.loadImage(activity, photo.getImageUrl(), imageView, 0, thumbnailSize, null);
			}
			// Set on every bind because a recycled view keeps the alpha of its previous photo.
			imageView.setAlpha(usedPhotos.contains(photo) ? USED_PHOTO_ALPHA : 1f);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					placePhoto(photo);
				}
			});
		}
		return view;
	}

	/**
	 * Places the photo on the first image layer of the shown space that holds no photo.
	 */
	private void placePhoto(GenericPhoto photo) {
		final Space space = productView.getSpace();
		if (space == null) {
			return;
		}
		for (Layer layer : space.getLayers(Layer.LayerType.IMAGE)) {
			final LayerImageContainer container = layer.getContainer();
			// A layer without a container counts as empty too.
			if (container == null || container.photoData == null) {
				layer.populateLayerWithImage(activity, photo, productView.getGlobalScale(), new CompletionListener() {
					@Override
					public void onComplete(boolean success) {
						if (success) {
							// postInvalidate works from whatever thread the completion arrives on.
							productView.postInvalidate();
						}
					}
				});
				// Only the first empty layer gets the photo.
				return;
			}
		}
		// Reached when every image layer holds a photo, and also when the space has no image
		// layers.
		Toast.makeText(activity, R.string.customize_no_empty_photo_spot, Toast.LENGTH_SHORT).show();
	}
}
