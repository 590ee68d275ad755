package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves preview images of designs as PNG files in the app's files directory.
 */
public class PreviewImageStorage {

	private PreviewImageStorage() {
	}

	/**
	 * Saves the preview image of a design.
	 *
	 * @param activity The activity whose app's files directory takes the image
	 * @param bitmap The preview image
	 * @param productId Id of the product
	 * @return Path of the PNG file
	 * @throws IOException When the bitmap is null or can't be written
	 */
	public static String savePreviewImage(Activity activity, Bitmap bitmap, int productId) throws IOException {
		// The time in the name makes each save a new file, so an earlier preview of the same
		// product is not overwritten.
		return save(activity, bitmap, "preview_" + productId + "_" + System.currentTimeMillis() + ".png");
	}

	/**
	 * Saves the images of a 3D preview.
	 *
	 * @param activity The activity whose app's files directory takes the images
	 * @param bitmaps The images
	 * @param productId Id of the product
	 * @return Paths of the PNG files, in the order of the bitmaps
	 * @throws IOException When a bitmap is null or can't be written
	 */
	public static List<String> save3dPreviewImages(Activity activity, List<Bitmap> bitmaps, int productId)
			throws IOException {
		// One time for all images, so the files of one 3D preview differ only by their index, as
		// in preview3d_7_T_0.png and preview3d_7_T_1.png for product 7.
		long time = System.currentTimeMillis();
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < bitmaps.size(); ++i) {
			// A failing image stops the rest; files already written stay on disk.
			paths.add(save(activity, bitmaps.get(i), "preview3d_" + productId + "_" + time + "_" + i + ".png"));
		}
		return paths;
	}

	private static String save(Activity activity, Bitmap bitmap, String name) throws IOException {
		if (bitmap == null) {
			throw new IOException("No preview image to save.");
		}
		File dir = new File(activity.getFilesDir(), "previews");
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Could not create " + dir);
		}
		File file = new File(dir, name);
		OutputStream out = new FileOutputStream(file);
		try {
			// For PNG the quality argument is ignored, as the format is lossless; a false result
			// becomes an IOException and may leave a partly written file.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				throw new IOException("Could not write " + file);
			}
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
