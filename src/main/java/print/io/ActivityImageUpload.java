package print.io;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import print.io.beans.GenericPhoto;

import unnamed.Analytics;
import unnamed.ImageLoaderHelper;
import unnamed.Utils;

/**
 * Photo selection screen: the user picks photos with the system's image picker and can drop picked ones again. Next
 * opens the product's customize screen with the picked photos (extra {@code PHOTOS}: a bundle with a key per photo).
 * Opened from a customize screen to add more photos ({@code ADD_MORE_PHOTOS}), it starts with that screen's photos and
 * Next takes the photos back to it together with its saved state ({@code INSTANCE_STATE}).
 */
public class ActivityImageUpload extends ActivitySideMenu {

	/** Request code of the system's image picker */
	private static final int REQUEST_PICK_PHOTOS = 1;

	/** Request code of the customize screen */
	private static final int REQUEST_CUSTOMIZE = 49153;

	/** The picked photos, in pick order */
	private ArrayList<GenericPhoto> photos = new ArrayList<GenericPhoto>();

	/** Whether the photos are added to an open customize screen */
	private boolean addMorePhotos;

	/** Whether this screen got its intent again (clear top) while the customize screen above it was closed */
	private boolean reopened;

	private PickedPhotosAdapter adapter;
	private View noPhotosText;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_upload);

		noPhotosText = findViewById(R.id.textview_no_photos);
		adapter = new PickedPhotosAdapter();
		((GridView) findViewById(R.id.gridview_picked_photos)).setAdapter(adapter);

		// Read on every creation. The picked photos themselves come from the intent only on the
		// first creation.
		addMorePhotos = getIntent().getBooleanExtra("ADD_MORE_PHOTOS", false);
		if (savedInstanceState != null) {
			// The saved picks replace the intent's photos, so picks made after opening survive
			// re-creation.
			photos = savedInstanceState.getParcelableArrayList("PICKED_PHOTOS");
			reopened = savedInstanceState.getBoolean("REOPENED");
		} else {
			readPhotosFromIntent();
		}
		refreshPhotos();
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// Must come before readPhotosFromIntent and any later onClickNext, since both read
		// getIntent().
		setIntent(intent);
		// From now on, Next opens the customize screen for result instead of handing the photos
		// back and finishing.
		reopened = true;
		addMorePhotos = intent.getBooleanExtra("ADD_MORE_PHOTOS", false);
		readPhotosFromIntent();
		refreshPhotos();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.trackScreen(this, "Image Upload");
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("PICKED_PHOTOS", photos);
		outState.putBoolean("REOPENED", reopened);
	}

	/**
	 * When adding more photos, starts with the photos handed over in the intent's {@code PHOTOS} bundle, in their order.
	 */
	private void readPhotosFromIntent() {
		// Outside add-more mode, the current picks are kept as they are.
		if (!addMorePhotos) {
			return;
		}
		photos.clear();
		final Bundle photoBundle = getIntent().getBundleExtra("PHOTOS");
		if (photoBundle != null) {
			// Bundle key order is undefined, hence the sort by index afterwards. A URL that is
			// already in the list is skipped.
			for (String key : photoBundle.keySet()) {
				final GenericPhoto photo = (GenericPhoto) photoBundle.getParcelable(key);
				if (photo != null && !photos.contains(photo)) {
					photos.add(photo);
				}
			}
			Collections.sort(photos, new Comparator<GenericPhoto>() {
				@Override
				public int compare(GenericPhoto a, GenericPhoto b) {
					// Indexes are list positions, as set in addPhoto and onClickNext, so the
					// difference cannot overflow.
					return a.getIndexOfPhoto() - b.getIndexOfPhoto();
				}
			});
		}
	}

	private void refreshPhotos() {
		adapter.notifyDataSetChanged();
		Utils.setVisible(photos.isEmpty(), noPhotosText);
	}

	private void addPhoto(final Uri uri) {
		if (uri != null) {
			// The index is the list size at pick time. After drops, indexes can repeat or skip,
			// and onClickNext renumbers them.
			final GenericPhoto photo = new GenericPhoto(uri.toString(), photos.size());
			// Equality is by URL, so the same image is never picked twice.
			if (!photos.contains(photo)) {
				photos.add(photo);
			}
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_PHOTOS) {
			if (resultCode == RESULT_OK && data != null) {
				// A multiple pick arrives as ClipData. A single pick may come only as the intent's
				// data.
				final ClipData clipData = data.getClipData();
				if (clipData != null) {
					for (int i = 0; i < clipData.getItemCount(); i++) {
						addPhoto(clipData.getItemAt(i).getUri());
					}
				} else {
					addPhoto(data.getData());
				}
				// Only reached on success; a cancelled pick leaves the list unchanged.
				refreshPhotos();
			}
		} else if (requestCode == REQUEST_CUSTOMIZE) {
			// An order on the customize screen ends this screen too and passes RESULT_OK up the
			// chain. On cancel, this screen stays open.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void onClickBack(final View view) {
		onBackPressed();
	}

	/**
	 * Opens the system's image picker for one or more images.
	 *
	 * @param view The pick photos button
	 */
	public void onClickPickPhotos(final View view) {
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// A picker may ignore this and still return one image.
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		startActivityForResult(intent, REQUEST_PICK_PHOTOS);
	}

	/**
	 * Opens the product's customize screen with the picked photos, or takes them back to the open customize screen
	 * when adding more photos.
	 *
	 * @param view The next button
	 */
	public void onClickNext(final View view) {
		if (photos.isEmpty()) {
			Toast.makeText(getApplicationContext(), R.string.image_upload_pick_first, Toast.LENGTH_SHORT).show();
			return;
		}

		final Bundle photoBundle = new Bundle();
		for (int i = 0; i < photos.size(); i++) {
			// Renumbers the photos 0..n-1 in their current order. The URL key is unique because
			// the list holds no two equal URLs.
			final GenericPhoto photo = new GenericPhoto(photos.get(i).getImageUrl(), i);
			photoBundle.putParcelable(photo.getImageUrl(), photo);
		}

		// A missing PRODUCT_ID reads as -1 and opens the general customize screen.
		final Class<?> customizeScreen = getIntent().getIntExtra("PRODUCT_ID", -1) == Constants.ProductIds.PHOTOBOOK
				? ActivityCustomizePhotobook.class : ActivityCustomizeProduct.class;
		final Intent intent = new Intent(this, customizeScreen);
		// Copies every extra of this screen, such as PRODUCT_ID and INSTANCE_STATE. The add-more
		// flag is then dropped and PHOTOS is replaced.
		intent.putExtras(getIntent());
		intent.removeExtra("ADD_MORE_PHOTOS");
		intent.putExtra("PHOTOS", photoBundle);

		if (addMorePhotos) {
			// Back to the customize screen; it restores its design from INSTANCE_STATE when it has to be created again.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		// In every other case, the customize screen's result comes back to onActivityResult.
		if (addMorePhotos && !reopened) {
			// The customize screen is open below this one: it gets the photos and this screen closes.
			startActivity(intent);
			finish();
		} else {
			startActivityForResult(intent, REQUEST_CUSTOMIZE);
		}
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Adapter of the grid of the picked photos; each cell has a button that drops its photo.
	 */
	private class PickedPhotosAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public GenericPhoto getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View view = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.item_picked_photo, parent, false);
			final ImageView imageView = (ImageView) view.findViewById(R.id.imageview_photo);
			final GenericPhoto photo = photos.get(position);
			// The tag holds the URL the recycled cell already shows, so the image loads only when
			// the cell changes photo. The bitmap is cleared first so the previous photo doesn't
			// show while loading.
			if (!photo.getImageUrl().equals(imageView.getTag())) {
				imageView.setTag(photo.getImageUrl());
				imageView.setImageBitmap(null);
				ImageLoaderHelper.loadImage(ActivityImageUpload.this, photo.getImageUrl(), imageView, 0,
						getResources().getDimensionPixelSize(R.dimen.image_upload_thumbnail_size), null);
			}
			// Set on every bind because a recycled cell still holds the previous photo's listener.
			view.findViewById(R.id.button_remove_photo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// remove uses equals, so it drops the photo with this URL.
					photos.remove(photo);
					refreshPhotos();
				}
			});
			return view;
		}
	}
}
