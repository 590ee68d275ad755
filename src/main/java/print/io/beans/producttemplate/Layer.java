package print.io.beans.producttemplate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONObject;

import print.io.beans.GenericPhoto;

import unnamed.CompletionListener;
import unnamed.Logger;
import unnamed.Utils;

/**
 * A layer of a space: an image slot that takes a photo, a text or a background, placed in template units. An image
 * layer keeps its photo and the photo's bitmap in its {@link LayerImageContainer}.
 */
public class Layer implements Parcelable, Cloneable {

	/** Class logger */
	private static final Logger logger = new Logger(Layer.class);

	/** The kinds of layers. */
	public enum LayerType {
		IMAGE, TEXT, BACKGROUND
	}

	/** Listener told whenever the photo of a layer changes. */
	public interface OnLayersModifiedListener {
		void onLayersModified();
	}

	/** The listener told when the photo of any layer changes. */
	private static OnLayersModifiedListener onLayersModifiedListener;

	private String id;
	private LayerType type;
	private int x;
	private int y;
	private int width;
	private int height;

	/** Photo holder of an image layer; null for other layers. */
	private LayerImageContainer container;

	/**
	 * Makes a layer from an entry of a space's "Layers".
	 *
	 * @param json The layer's JSON
	 */
	public Layer(JSONObject json) {
		// A missing "Id" gives null. Space.getLayerById never matches such a layer.
		id = json.optString("Id", null);
		// "Type" is matched against LayerType ignoring case. A missing or unknown type throws
		// IllegalArgumentException.
		type = LayerType.valueOf(json.optString("Type").toUpperCase(Locale.US));
		// Missing coordinates and sizes read as 0.
		x = json.optInt("X");
		y = json.optInt("Y");
		width = json.optInt("Width");
		height = json.optInt("Height");
		// Only image layers get a container. A null container means the layer takes no photo.
		if (type == LayerType.IMAGE) {
			container = new LayerImageContainer();
		}
	}

	/**
	 * Reads in exactly the order writeToParcel writes. The flags tell whether a container and a
	 * photo follow. The bitmap stays null until loadPreview decodes it again.
	 */
	private Layer(Parcel in) {
		id = in.readString();
		type = LayerType.valueOf(in.readString());
		x = in.readInt();
		y = in.readInt();
		width = in.readInt();
		height = in.readInt();
		if (in.readInt() != 0) {
			container = new LayerImageContainer();
			if (in.readInt() != 0) {
				container.photoData = GenericPhoto.CREATOR.createFromParcel(in);
			}
		}
	}

	public static void setOnLayersModifiedListener(OnLayersModifiedListener listener) {
		onLayersModifiedListener = listener;
	}

	private static void notifyLayersModified() {
		// Read once into a local, so a listener reset between the check and the call cannot cause
		// a NullPointerException.
		OnLayersModifiedListener listener = onLayersModifiedListener;
		if (listener != null) {
			listener.onLayersModified();
		}
	}

	public String getId() {
		return id;
	}

	public LayerType getType() {
		return type;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * @return The photo holder of an image layer, null for other layers
	 */
	public LayerImageContainer getContainer() {
		return container;
	}

	/**
	 * Decodes the photo off the UI thread to fill the layer at the given scale, then stores photo and bitmap in the
	 * container. The listener (and, on success, the layers-modified listener) is called on the UI thread.
	 *
	 * @param activity The activity whose UI thread gets the result
	 * @param photo The photo to place
	 * @param scale The global scale of the space
	 * @param listener Told whether the photo was placed
	 */
	public void populateLayerWithImage(final Activity activity, final GenericPhoto photo, final float scale,
			final CompletionListener listener) {
		loadImage(activity, photo, scale, listener, true);
	}

	/**
	 * Decodes the container's photo again (bitmaps are dropped before parcelling). Reports false when the layer holds
	 * no photo.
	 *
	 * @param activity The activity whose UI thread gets the result
	 * @param scale The global scale of the space
	 * @param listener Told whether a preview was loaded
	 */
	public void loadPreview(final Activity activity, final float scale, final CompletionListener listener) {
		loadImage(activity, container == null ? null : container.photoData, scale, listener, false);
	}

	private void loadImage(final Activity activity, final GenericPhoto photo, final float scale,
			final CompletionListener listener, final boolean photoChanged) {
		// Failure is also reported on the UI thread, so the listener always runs there.
		if (container == null || photo == null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onComplete(false);
					}
				}
			});
			return;
		}

		Utils.runInBackground(new Runnable() {
			@Override
			public void run() {
				Bitmap decoded = null;
				try {
					// The target is the layer size times the scale, rounded and at least 1 pixel.
					// For example, width 300 at scale 0.5 gives 150, and a tiny scale still gives
					// 1.
					decoded = decode(activity, photo, Math.max(1, Math.round(width * scale)),
							Math.max(1, Math.round(height * scale)));
				} catch (IOException e) {
					// Only IOException is caught. The listener then gets false.
					logger.exception("Could not load photo " + photo.getImageUrl(), e);
				}

				final Bitmap bitmap = decoded;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The container is written only on the UI thread. On failure, the previous
						// photo and bitmap stay.
						if (bitmap != null) {
							container.photoData = photo;
							container.bitmap = bitmap;
						}
						if (listener != null) {
							listener.onComplete(bitmap != null);
						}
						// Only placing a new photo notifies. Reloading a preview does not.
						if (bitmap != null && photoChanged) {
							notifyLayersModified();
						}
					}
				});
			}
		});
	}

	/**
	 * Opens the photo's image: the photo loader's local copy when there is one, the image URL otherwise.
	 */
	private static InputStream openPhoto(Context context, GenericPhoto photo) throws IOException {
		// A local path is used only if it is still a file. Otherwise the image is read from its
		// URL.
		if (photo.getLocalPath() != null && new File(photo.getLocalPath()).isFile()) {
			return new FileInputStream(photo.getLocalPath());
		}
		return photo.openImageStream(context);
	}

	/**
	 * Decodes the photo to a bitmap of exactly the given size, cropping its centre to fill it.
	 *
	 * @return The bitmap, or null when the image can't be decoded
	 */
	private static Bitmap decode(Context context, GenericPhoto photo, int targetWidth, int targetHeight)
			throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// The first pass reads only the size. The photo is opened again for the second pass
		// because a read stream cannot be rewound.
		InputStream in = openPhoto(context, photo);
		try {
			BitmapFactory.decodeStream(in, null, bounds);
		} finally {
			in.close();
		}
		// An unreadable or non-image source gives no positive size, so null is returned before the
		// full decode.
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}

		// Subsample large images while they stay at least the target size.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// The sample size doubles while both halved sides still cover the target. For example,
		// 4000x3000 to 900x600 gives 4 (1000x750), because 8 would give 500x375.
		while (bounds.outWidth / (options.inSampleSize * 2) >= targetWidth
				&& bounds.outHeight / (options.inSampleSize * 2) >= targetHeight) {
			options.inSampleSize *= 2;
		}
		Bitmap source;
		in = openPhoto(context, photo);
		try {
			source = BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		if (source == null) {
			return null;
		}

		// Centre crop of the source with the target's aspect ratio.
		float ratio = Math.max((float) targetWidth / source.getWidth(), (float) targetHeight / source.getHeight());
		int cropWidth = Math.min(source.getWidth(), Math.round(targetWidth / ratio));
		int cropHeight = Math.min(source.getHeight(), Math.round(targetHeight / ratio));
		int left = (source.getWidth() - cropWidth) / 2;
		int top = (source.getHeight() - cropHeight) / 2;

		Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		new Canvas(result).drawBitmap(source, new Rect(left, top, left + cropWidth, top + cropHeight),
				new Rect(0, 0, targetWidth, targetHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
		// Only the result is kept, so the source's pixel memory is released at once.
		source.recycle();
		return result;
	}

	/**
	 * Swaps the photos (and their bitmaps) of two image layers.
	 *
	 * @param a An image layer
	 * @param b Another image layer
	 */
	public static void swapPhotos(Layer a, Layer b) {
		// Both layers must be image layers. Otherwise a container is null and a
		// NullPointerException is thrown. The listener is notified once.
		GenericPhoto photo = a.container.photoData;
		Bitmap bitmap = a.container.bitmap;
		a.container.photoData = b.container.photoData;
		a.container.bitmap = b.container.bitmap;
		b.container.photoData = photo;
		b.container.bitmap = bitmap;
		notifyLayersModified();
	}

	/**
	 * Copies the layer; the copy has its own container holding the same photo and bitmap.
	 */
	@Override
	public Layer clone() {
		try {
			// Id, type and geometry are shared. A new container lets a photo be placed on one
			// layer without changing the other. The bitmap object itself is shared.
			Layer layer = (Layer) super.clone();
			if (container != null) {
				layer.container = new LayerImageContainer();
				layer.container.photoData = container.photoData;
				layer.container.bitmap = container.bitmap;
			}
			return layer;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(type.name());
		dest.writeInt(x);
		dest.writeInt(y);
		dest.writeInt(width);
		dest.writeInt(height);
		// The flags let the reader know whether a container and a photo follow. The bitmap is
		// never written.
		dest.writeInt(container != null ? 1 : 0);
		if (container != null) {
			dest.writeInt(container.photoData != null ? 1 : 0);
			if (container.photoData != null) {
				container.photoData.writeToParcel(dest, flags);
			}
		}
	}

	public static final Parcelable.Creator<Layer> CREATOR = new Parcelable.Creator<Layer>() {
		@Override
		public Layer createFromParcel(Parcel source) {
			return new Layer(source);
		}

		@Override
		public Layer[] newArray(int size) {
			return new Layer[size];
		}
	};
}
