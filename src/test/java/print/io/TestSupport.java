package print.io;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import print.io.beans.GenericPhoto;
import print.io.piopublic.ProductType;

/**
 * What the tests share: the SDK started as a host app starts it, and waiting for background work.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * @return a configuration pointing at the API stand-in the build started (system property api.url).
	 */
	public static PIOConfig config(ProductType product) {
		String apiUrl = System.getProperty("api.url");
		// Fails with the property name here, not with a null URL inside some later request.
		assertNotNull("system property api.url", apiUrl);
		PIOConfig config = new PIOConfig();
		config.setApiUrl(apiUrl);
		config.setProductFromApp(product);
		return config;
	}

	/**
	 * Starts the SDK's entry screen with the configuration, as a host app does; it keeps the configuration.
	 *
	 * @return the intent of the screen the entry opened, null when it opened none.
	 */
	public static Intent startSdk(PIOConfig config) {
		Intent intent = new Intent().putExtra("PIO_CONFIG", config);
		// create() alone is enough for the entry screen to keep the configuration and start its
		// next screen.
		return shadowOf(Robolectric.buildActivity(PIOActivity.class, intent).create().get()).getNextStartedActivity();
	}

	/**
	 * Runs the main looper until the condition holds (at most 10 s): background work posts its results to it.
	 */
	public static void waitFor(String what, BooleanSupplier condition) {
		// idle() runs only what is already posted and does not wait for background threads; hence
		// the loop, the sleep and the 10 s wall-clock limit.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws, which ends the loop.
				fail("Timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Writes a small one-colour PNG, a photo the user picked.
	 */
	public static File writePng(File dir, String name, int width, int height, int color) throws IOException {
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * @return photo i: a 40x30 PNG in the app's files dir, colour 0x3355AA * (i + 1), opaque.
	 */
	public static GenericPhoto photo(int i) throws IOException {
		File png = writePng(RuntimeEnvironment.getApplication().getFilesDir(), i + ".png", 40, 30,
				0xFF000000 | 0x3355AA * (i + 1));
		// The photo's index is i as well.
		return new GenericPhoto(Uri.fromFile(png).toString(), i);
	}
}
