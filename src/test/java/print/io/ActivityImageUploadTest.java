/*
 * Tests ActivityImageUpload: start configures the SDK without a product type and builds the
 * screen, pick presses the pick button and returns ACTION_GET_CONTENT results, and photos reads a
 * PHOTOS Bundle back in photo index order. The first test checks that Next starts the photobook or
 * general customize screen with the picked photos in pick order, and that a RESULT_OK coming back
 * finishes this screen with the same result. The second checks that add-more mode returns the
 * given and new photos plus the saved state to the customize screen.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import print.io.beans.GenericPhoto;

/**
 * The photo selection: photos picked with the system's picker (several or one at a time), dropped, and taken on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityImageUploadTest {

	private ActivityImageUpload activity;

	private String png(String name) throws Exception {
		// Writes a 40 by 30 PNG of one colour into the app's files directory and returns its file
		// URI.
		return Uri.fromFile(TestSupport.writePng(RuntimeEnvironment.getApplication().getFilesDir(), name, 40, 30, 0xFF3366CC)).toString();
	}

	private ShadowActivity start(Intent intent) {
		TestSupport.startSdk(TestSupport.config(null));
		activity = Robolectric.buildActivity(ActivityImageUpload.class, intent).setup().get();
		return shadowOf(activity);
	}

	/** Picks the photos: with clip data, or one per pick with data when {@code clip} is false. */
	private void pick(boolean clip, String... urls) {
		ShadowActivity sa = shadowOf(activity);
		// With clip data there is one pick carrying exactly urls[0] and urls[1], and further URLs
		// are ignored; otherwise each URL is its own pick, so pick(false, a, c, b) presses the
		// button three times.
		for (int i = 0; i < (clip ? 1 : urls.length); i++) {
			activity.findViewById(R.id.button_pick_photos).performClick();
			Intent picker = sa.getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
			Intent data = new Intent();
			if (clip) {
				ClipData c = ClipData.newRawUri(null, Uri.parse(urls[0]));
				c.addItem(new ClipData.Item(Uri.parse(urls[1])));
				data.setClipData(c);
			} else {
				data.setData(Uri.parse(urls[i]));
			}
			sa.receiveResult(picker, Activity.RESULT_OK, data);
		}
	}

	private static List<String> photos(Intent intent) {
		Bundle b = intent.getBundleExtra("PHOTOS");
		// Each photo goes to the slot of its index, so the indexes must run 0 to size - 1 without
		// gaps: photos with indexes 1 and 0 give [url of 0, url of 1].
		String[] urls = new String[b.size()];
		for (String key : b.keySet()) {
			GenericPhoto p = b.getParcelable(key);
			urls[p.getIndexOfPhoto()] = p.getImageUrl();
		}
		return Arrays.asList(urls);
	}

	@Test
	public void nextStartsCustomizeScreenWithPickedPhotosAndPassesResultBack() throws Exception {
		for (int id : new int[] {Constants.ProductIds.PHOTOBOOK, Constants.ProductIds.MUG}) {
			ShadowActivity sa = start(new Intent().putExtra("PRODUCT_ID", id));
			// The file names are crossed on purpose, so the expected order is pick order, not name
			// order.
			String a = png("b.png"), b = png("a.png"), c = png("c.png");
			if (id == Constants.ProductIds.PHOTOBOOK) {
				pick(true, a, b);
			} else {
				pick(false, a, c, b);
				// drop c
				GridView grid = (GridView) activity.findViewById(R.id.gridview_picked_photos);
				// Position 1 holds c, the second pick, leaving a and b.
				grid.getAdapter().getView(1, null, grid).findViewById(R.id.button_remove_photo).performClick();
			}
			activity.findViewById(R.id.button_next).performClick();
			ShadowActivity.IntentForResult next = sa.getNextStartedActivityForResult();
			assertEquals(49153, next.requestCode);
			assertEquals(id == Constants.ProductIds.PHOTOBOOK ? ActivityCustomizePhotobook.class.getName()
					: ActivityCustomizeProduct.class.getName(), next.intent.getComponent().getClassName());
			assertEquals(id, next.intent.getIntExtra("PRODUCT_ID", 0));
			// Both paths, two photos in one pick or three picks with one dropped, yield a then b.
			assertEquals(Arrays.asList(a, b), photos(next.intent));

			// RESULT_OK with no data is enough to finish the screen with RESULT_OK.
			sa.receiveResult(next.intent, Activity.RESULT_OK, null);
			assertTrue(activity.isFinishing());
			assertEquals(Activity.RESULT_OK, sa.getResultCode());
		}
	}

	@Test
	public void addMoreReturnsOldAndNewPhotosWithState() throws Exception {
		String old = png("old.png"), a = png("new1.png"), b = png("new2.png");
		Bundle given = new Bundle();
		// The photo already chosen is keyed by its URL with index 0.
		given.putParcelable(old, new GenericPhoto(old, 0));
		Bundle state = new Bundle();
		state.putInt("CURRENT_PAGE", 3);
		ShadowActivity sa = start(new Intent().putExtra("PRODUCT_ID", Constants.ProductIds.MUG)
				.putExtra("ADD_MORE_PHOTOS", true).putExtra("PHOTOS", given).putExtra("INSTANCE_STATE", state));
		pick(true, a, b);
		activity.findViewById(R.id.button_next).performClick();

		Intent back = sa.getNextStartedActivity();
		assertEquals(ActivityCustomizeProduct.class.getName(), back.getComponent().getClassName());
		// The flags must be exactly these two, which bring back the existing customize screen.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
		// The earlier photo comes first, then the new ones in pick order.
		assertEquals(Arrays.asList(old, a, b), photos(back));
		// The state Bundle comes back unchanged.
		assertEquals(3, back.getBundleExtra("INSTANCE_STATE").getInt("CURRENT_PAGE"));
		assertTrue(activity.isFinishing());
	}
}
