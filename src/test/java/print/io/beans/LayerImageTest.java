/*
 * Tests how photos are placed on image layers of a Space parsed from JSON. populateLayerWithImage
 * and loadPreview decode a photo to the layer's size times a scale and report success through a
 * CompletionListener. await runs the main looper until that listener fires. A static
 * OnLayersModifiedListener counts the changes that succeeded, and tearDown clears it so it does
 * not outlive the test. The second test copies photos with a PhotoLoader and shows that a layer
 * decodes the local copy once the original file is gone.
 */
package print.io.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import print.io.TestSupport;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.Space;

import unnamed.CompletionListener;
import unnamed.PhotoLoader;

/**
 * Placing photos on image layers: the photo is decoded off the UI thread to the layer's size times the scale, the
 * result is reported on the UI thread, and the photo loader's local copies are used.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayerImageTest {

	private Activity activity;
	/**
	 * A 100x50 page with image layer a of 30x10 and image layer b of 10x10, parsed again before
	 * each test.
	 */
	private Space space;
	private File dir;

	/** Result of one completion listener call. */
	private static class Result implements CompletionListener {
		/**
		 * Boxed so that null means the listener has not been called yet, which await polls for.
		 */
		Boolean success;

		@Override
		public void onComplete(boolean success) {
			this.success = success;
		}
	}

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		space = new Space(new JSONObject("{\"Index\":0,\"Width\":100,\"Height\":50,\"Layers\":["
				+ "{\"Id\":\"a\",\"Type\":\"Image\",\"X\":0,\"Y\":0,\"Width\":30,\"Height\":10},"
				+ "{\"Id\":\"b\",\"Type\":\"Image\",\"X\":40,\"Y\":0,\"Width\":10,\"Height\":10}]}"));
		dir = new File(activity.getCacheDir(), "test-photos");
		dir.mkdirs();
	}

	@After
	public void tearDown() {
		// The listener is static on Layer, so without this reset it would keep counting in later
		// tests.
		Layer.setOnLayersModifiedListener(null);
	}

	/** Runs the UI thread until the listener has been called. */
	private static void await(final Result result) {
		TestSupport.waitFor("the listener", () -> result.success != null);
	}

	@Test
	public void populateDecodesThePhotoToTheScaledLayer() throws Exception {
		final AtomicInteger modified = new AtomicInteger();
		Layer.setOnLayersModifiedListener(new Layer.OnLayersModifiedListener() {
			@Override
			public void onLayersModified() {
				modified.incrementAndGet();
			}
		});
		GenericPhoto photo = new GenericPhoto(Uri.fromFile(TestSupport.writePng(dir, "p.png", 40, 20, Color.RED)).toString(), 0);
		Layer layer = space.getLayerById("a");

		Result result = new Result();
		// Scale 2 on the 30x10 layer gives a 60x20 bitmap from the 40x20 photo. The pixel at (30,
		// 10) is the bitmap's centre and must be red.
		layer.populateLayerWithImage(activity, photo, 2f, result);
		await(result);
		assertTrue(result.success);
		assertEquals(photo, layer.getContainer().photoData);
		assertEquals(60, layer.getContainer().bitmap.getWidth());
		assertEquals(20, layer.getContainer().bitmap.getHeight());
		assertEquals(Color.RED, layer.getContainer().bitmap.getPixel(30, 10));
		// One successful populate gives exactly one modification notice.
		assertEquals(1, modified.get());

		// After the bitmaps are stripped, the preview is decoded again from the photo.
		layer.getContainer().bitmap = null;
		result = new Result();
		// With the bitmap gone, the preview is decoded from the photo data kept in the container:
		// scale 1 gives the layer's own width of 30.
		layer.loadPreview(activity, 1f, result);
		await(result);
		assertTrue(result.success);
		assertEquals(30, layer.getContainer().bitmap.getWidth());

		// An empty layer has no preview to load.
		result = new Result();
		// Layer b holds no photo yet, so its preview reports failure.
		space.getLayerById("b").loadPreview(activity, 1f, result);
		await(result);
		assertFalse(result.success);

		// A photo that can't be read leaves the layer as it was.
		Layer other = space.getLayerById("b");
		result = new Result();
		// The file is never written, so decoding fails.
		other.populateLayerWithImage(activity,
				new GenericPhoto(Uri.fromFile(new File(dir, "missing.png")).toString(), 1), 1f, result);
		await(result);
		assertFalse(result.success);
		assertNull(other.getContainer().photoData);
		assertNull(other.getContainer().bitmap);
		// The failed populate sends no notice, so the count is still 1.
		assertEquals(1, modified.get());

		// Swapping moves the photos between the layers.
		Layer.swapPhotos(layer, other);
		assertNull(layer.getContainer().photoData);
		assertEquals(photo, other.getContainer().photoData);
		// The swap sends one notice, raising the count to 2.
		assertEquals(2, modified.get());
	}

	@Test
	public void layersUseThePhotoLoadersCopies() throws Exception {
		File original = TestSupport.writePng(dir, "q.png", 10, 10, Color.RED);
		final GenericPhoto photo = new GenericPhoto(Uri.fromFile(original).toString(), 0);
		final GenericPhoto missing = new GenericPhoto(Uri.fromFile(new File(dir, "none.png")).toString(), 1);
		final List<String> events = new ArrayList<String>();
		final CountDownLatch finished = new CountDownLatch(1);

		// The loader writes its local copies under the copies directory of the cache.
		PhotoLoader loader = new PhotoLoader(activity, new File(activity.getCacheDir(), "copies"));
		loader.setListener(new PhotoLoader.Listener() {
			@Override
			public void onProgress(GenericPhoto p, int count) {
			}

			@Override
			public void onPhotoLoaded(GenericPhoto p, boolean success) {
				events.add(p.getIndexOfPhoto() + ":" + success);
			}

			@Override
			public void onFinished() {
				events.add("finished");
				finished.countDown();
			}
		});
		loader.loadPhotos(Arrays.asList(photo, missing));
		assertTrue(finished.await(10, TimeUnit.SECONDS));
		// One event per photo in list order, the readable one true and the missing one false, then
		// finished.
		assertEquals(Arrays.asList("0:true", "1:false", "finished"), events);
		assertFalse(loader.isLoading());
		// A photo that was copied gets its local path set. A photo that failed keeps a null path.
		assertTrue(new File(photo.getLocalPath()).isFile());
		assertNull(missing.getLocalPath());

		// The copy is decoded even when the original has gone.
		assertTrue(original.delete());
		Result result = new Result();
		// The original was deleted, so a success here means the local copy was decoded. Scale 1 on
		// the 10x10 layer gives width 10.
		space.getLayerById("b").populateLayerWithImage(activity, photo, 1f, result);
		await(result);
		assertTrue(result.success);
		assertEquals(10, space.getLayerById("b").getContainer().bitmap.getWidth());
		loader.release();
	}
}
