package unnamed;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import print.io.beans.GenericPhoto;

/**
 * Copies the images of the user's photos into a local directory off the UI thread. Each photo then carries the path
 * of its copy, which the layers decode from. The listener is called on the loader's thread.
 */
public class PhotoLoader {

	/** Class logger */
	private static final Logger logger = new Logger(PhotoLoader.class);

	/** Listener of the loading progress. */
	public interface Listener {
		/** Called before a photo is loaded; count is the number of photos loaded so far. */
		void onProgress(GenericPhoto photo, int count);

		/** Called after a photo was copied, or could not be. */
		void onPhotoLoaded(GenericPhoto photo, boolean success);

		/** Called when all the photos of a {@link PhotoLoader#loadPhotos(List)} call are done. */
		void onFinished();
	}

	private final Activity activity;
	private final File dir;
	private Listener listener;
	private volatile boolean loading;
	private volatile boolean released;

	public PhotoLoader(Activity activity, File dir) {
		this.activity = activity;
		this.dir = dir;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Copies the photos' images one after the other, off the UI thread.
	 *
	 * @param photos The photos to load
	 */
	public void loadPhotos(List<GenericPhoto> photos) {
		// Copied so the caller may change its list while the background loop runs.
		final List<GenericPhoto> toLoad = new ArrayList<GenericPhoto>(photos);
		// Set before the task starts, so isLoading is true as soon as this call returns.
		loading = true;
		Utils.runInBackground(new Runnable() {
			@Override
			public void run() {
				// count is passed before it is incremented, so the first onProgress gets 0.
				int count = 0;
				for (GenericPhoto photo : toLoad) {
					// Checked before and after each copy: once released, the listener is not
					// called again, but a copy already started still runs to its end.
					if (released) {
						return;
					}
					if (listener != null) {
						listener.onProgress(photo, count);
					}
					boolean success = copy(photo);
					++count;
					if (released) {
						return;
					}
					if (listener != null) {
						listener.onPhotoLoaded(photo, success);
					}
				}
				// Reached only after every photo was tried; a failed copy does not stop the loop.
				loading = false;
				if (!released && listener != null) {
					listener.onFinished();
				}
			}
		});
	}

	/**
	 * @return Whether photos are being loaded
	 */
	public boolean isLoading() {
		return loading;
	}

	/**
	 * Stops the loading: no further photo is loaded and the listener is not called again.
	 */
	public void release() {
		released = true;
		loading = false;
	}

	/**
	 * Copies the photo's image into the directory and gives the photo the path of the copy.
	 *
	 * @return Whether the copy was made
	 */
	private boolean copy(GenericPhoto photo) {
		// The name comes from the hash of the image URL, so the same URL always maps to the same
		// file and loading it again overwrites it; URLs with equal hashes share one file.
		File file = new File(dir, "photo_" + Integer.toHexString(String.valueOf(photo.getImageUrl()).hashCode()));
		try {
			// The directory is made on first use; if that fails the photo counts as not loaded.
			if (!dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("Could not create " + dir);
			}
			InputStream in = photo.openImageStream(activity);
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			// The path is set only when the copy finished without an exception.
			photo.setLocalPath(file.getAbsolutePath());
			return true;
		} catch (IOException e) {
			logger.exception("Could not load photo " + photo.getImageUrl(), e);
			return false;
		}
	}
}
