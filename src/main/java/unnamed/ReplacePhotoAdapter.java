package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import print.io.R;
import print.io.beans.GenericPhoto;

/**
 * Adapter of the photo grid in the photobook's replace-photo drawer. One photo can be selected; its cell is framed.
 *
 * @param <T> Type of the photos
 */
public class ReplacePhotoAdapter<T extends GenericPhoto> extends BaseAdapter {

	/** Colour of the frame around the selected photo */
	private static final int SELECTED_FRAME_COLOR = 0xFF1E88E5;

	/**
	 * Needed for inflating the cells and for the image loader.
	 */
	private final Activity activity;

	/** The photos of the grid */
	private final List<T> photos = new ArrayList<T>();

	/** Position of the selected photo, -1 when none */
	private int selectedPosition = -1;

	/** Size of a photo's thumbnail in pixels */
	private final int thumbnailSize;

	public ReplacePhotoAdapter(Activity activity) {
		this.activity = activity;
		// Read once: every cell's thumbnail is loaded at this size.
		this.thumbnailSize = activity.getResources().getDimensionPixelSize(R.dimen.customize_photo_thumbnail_size);
	}

	/**
	 * @return The live list of the photos of the grid
	 */
	public List<T> getPhotos() {
		// Callers change this list in place and then call notifyDataSetChanged(). selectedPosition
		// is not shifted when photos are added or removed.
		return photos;
	}

	/**
	 * Selects the photo at the given position.
	 *
	 * @param position Position in the grid
	 */
	public void selectPosition(int position) {
		// No range check. A position outside the list selects no cell, and getSelectedPhoto()
		// returns null for it.
		selectedPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Clears the selection.
	 */
	public void clearSelection() {
		selectPosition(-1);
	}

	/**
	 * @param photo A photo
	 * @return The grid's photo equal to the given one, or null
	 */
	public T findPhoto(GenericPhoto photo) {
		for (T item : photos) {
			// Uses the photo's equals(), and returns the grid's own instance rather than the one
			// passed in.
			if (item.equals(photo)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Selects the given photo; clears the selection when the grid doesn't hold it.
	 *
	 * @param photo The photo to select
	 */
	public void setSelectedPhoto(T photo) {
		// indexOf gives -1 for a photo the grid lacks (or for null), which clears the selection.
		selectPosition(photos.indexOf(photo));
	}

	/**
	 * @return The selected photo, or null
	 */
	public T getSelectedPhoto() {
		// The range check is needed because the live list may have shrunk since the position was
		// selected.
		return selectedPosition >= 0 && selectedPosition < photos.size() ? photos.get(selectedPosition) : null;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public T getItem(int position) {
		return photos.get(position);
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
		view.findViewById(R.id.textview_add_photos).setVisibility(View.GONE);

		final T photo = photos.get(position);
		// The tag holds the URL last loaded into this ImageView. A recycled cell showing the same
		// photo is not reloaded. A different photo first clears the old bitmap, so the previous
		// photo is not shown while loading.
		if (!photo.getImageUrl().equals(imageView.getTag())) {
			imageView.setTag(photo.getImageUrl());
			imageView.setImageBitmap(null);
			ImageLoaderHelper.loadImage(activity, photo.getImageUrl(), imageView, 0, thumbnailSize, null);
		}
		// Set on every bind, because a recycled cell keeps the frame of the photo it showed
		// before.
		view.setSelected(position == selectedPosition);
		view.setBackgroundColor(position == selectedPosition ? SELECTED_FRAME_COLOR : Color.TRANSPARENT);
		return view;
	}
}
