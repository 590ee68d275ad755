/*
 * Tests the photobook customize screen as the photo selection opens it, with three small PNG files
 * written to the app's files directory and passed as photos. Start waits until the book exists and
 * every image layer has a loaded bitmap; the tests then check the filled pages, replacing a
 * layer's photo through the drawer grid, page navigation through the title spinner, and saving the
 * book to the shopping cart. The urls field is filled by start and read by the tests to match the
 * layers' photos.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import print.io.beans.GenericPhoto;
import print.io.beans.cart.CartItem;
import print.io.beans.cart.ShoppingCart;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.Space;
import print.io.piopublic.ProductType;
import unnamed.ReplacePhotoAdapter;

/**
 * The photobook customize screen as photo selection opens it: the book filled, a photo replaced, pages, the cart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityCustomizePhotobookTest {

	/**
	 * Set by start and shared by the assertions and the polling lambdas of each test.
	 */
	private ActivityCustomizePhotobook activity;
	private final String[] urls = new String[3];

	@Before
	public void clearCart() {
		// The cart is a shared singleton that outlives a test, so it is emptied before each one to
		// keep the save test's item count at exactly one.
		ShoppingCart.getInstance().clear();
	}

	/** Opens the screen with three photos and waits until every image layer of the book holds one. */
	private void start() throws Exception {
		TestSupport.startSdk(TestSupport.config(ProductType.PHOTOBOOK));
		Bundle photos = new Bundle();
		for (int i = 0; i < 3; i++) {
			// Each 60 by 40 file has its own opaque colour: for i 0, 1 and 2 the value 0x55 is
			// shifted into the blue, green and red byte, giving 0xFF000055, 0xFF005500 and
			// 0xFF550000.
			urls[i] = Uri.fromFile(TestSupport.writePng(RuntimeEnvironment.getApplication().getFilesDir(), "p" + i + ".png",
					60, 40, 0xFF000000 | (0x55 << (8 * i)))).toString();
			// The bundle is keyed by the photo's URL and each photo carries its index 0 to 2,
			// which the replace test uses to pick another photo.
			photos.putParcelable(urls[i], new GenericPhoto(urls[i], i));
		}
		activity = Robolectric.buildActivity(ActivityCustomizePhotobook.class, new Intent().putExtra("PRODUCT_ID", 2)
				.putExtra("PRODUCT_VARIANT_SKU", "PHOTOBOOK-8X8").putExtra("PHOTOS", photos)).setup().get();
		// Polls until the customize product exists and no image layer is missing a container or a
		// bitmap, since the photos load in the background.
		TestSupport.waitFor("the book filled", () -> {
			if (activity.getCustomizeProduct() == null) {
				return false;
			}
			for (Space space : activity.getCustomizeProduct().getSpaces()) {
				for (Layer layer : space.getLayers(Layer.LayerType.IMAGE)) {
					if (layer.getContainer() == null || layer.getContainer().bitmap == null) {
						return false;
					}
				}
			}
			return true;
		});
	}

	private static String url(Layer layer) {
		return layer.getContainer().photoData.getImageUrl();
	}

	@Test
	public void freshBookHasEveryImageLayerFilledWithASelectedPhoto() throws Exception {
		start();
		List<Space> spaces = activity.getCustomizeProduct().getSpaces();
		int layers = 0;
		for (Space space : spaces) {
			for (Layer layer : space.getLayers(Layer.LayerType.IMAGE)) {
				assertTrue(Arrays.asList(urls).contains(url(layer)));
				layers++;
			}
		}
		// The book has 7 spaces but only 5 image layers among them, each holding one of the three
		// photos, and the screen opens on page 0.
		assertEquals(7, spaces.size());
		assertEquals(5, layers);
		assertEquals(0, activity.getCurrentPage());
	}

	@Test
	public void tapOnLayerOpensDrawerWithItsPhotoAndReplacePutsTheChosenOne() throws Exception {
		start();
		View view = activity.getProductView();
		Space space = activity.getProductView().getSpace();
		Layer layer = space.getLayers(Layer.LayerType.IMAGE).get(0);
		float s = activity.getProductView().getGlobalScale();
		// Maps the layer's centre to view coordinates: the space is centred at scale s, so for a
		// view 1000 wide, a space 400 wide at s 2 and a layer at x 50 width 100, x is 100 plus
		// 200, that is 300.
		float x = (view.getWidth() - space.getWidth() * s) / 2 + (layer.getX() + layer.getWidth() / 2) * s;
		float y = (view.getHeight() - space.getHeight() * s) / 2 + (layer.getY() + layer.getHeight() / 2) * s;
		// A down and an up at the same point make a tap on the layer, which opens the replace
		// drawer.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		View drawer = activity.findViewById(R.id.drawer_replace_photo);
		assertTrue(drawer.isShown());
		GridView grid = (GridView) activity.findViewById(R.id.gridview_drawer_replace_photo);
		ReplacePhotoAdapter<?> adapter = (ReplacePhotoAdapter<?>) grid.getAdapter();
		assertEquals(3, adapter.getCount());
		// The drawer opens with the tapped layer's photo selected in the grid.
		assertEquals(url(layer), adapter.getSelectedPhoto().getImageUrl());

		// Adding one modulo 3 always picks a different photo, wrapping index 2 to 0; the id passed
		// equals the position, matching the adapter's item ids.
		int other = (adapter.getSelectedPhoto().getIndexOfPhoto() + 1) % 3;
		grid.performItemClick(null, other, other);
		activity.findViewById(R.id.button_replace).performClick();
		assertTrue(!drawer.isShown());
		// The replace button closes the drawer, and the layer then gets the chosen photo and a
		// newly loaded bitmap.
		TestSupport.waitFor("the photo replaced", () -> url(layer).equals(urls[other]) && layer.getContainer().bitmap != null);
	}

	@Test
	public void spinnerListsPagesWithPhotosAndMovesToTheChosenOne() throws Exception {
		start();
		Spinner spinner = activity.getPageTitleSpinner();
		assertTrue(spinner.isShown());
		// The spinner lists 5 entries for the 7 spaces, and each entry pairs a page index with its
		// title, so entry 1 leads to page 2, titled Page 1.
		assertEquals(5, spinner.getCount());
		assertEquals(Pair.create(2, "Page 1"), spinner.getItemAtPosition(1));
		spinner.setSelection(3);
		// Selecting entry 3 moves to page 4, whose space is titled Page 3 and is filled.
		TestSupport.waitFor("page 3", () -> activity.getCurrentPage() == 4);
		assertEquals("Page 3", activity.getProductView().getSpace().getDescription());
		assertTrue(activity.getProductView().getSpace().isFull());
	}

	@Test
	public void saveToCartPutsTheFullBookIntoTheCart() throws Exception {
		start();
		activity.findViewById(R.id.textview_save_to_cart).performClick();
		// Saving happens in the background, so the test waits until the cart holds the one item
		// built from the whole book.
		TestSupport.waitFor("the cart item", () -> ShoppingCart.getInstance().getItems().size() == 1);
		CartItem item = ShoppingCart.getInstance().getItems().get(0);
		assertEquals(2, item.getProductId());
		assertEquals("PHOTOBOOK-8X8", item.getProductVariant().getSku());
		assertEquals(7, item.getCustomizeProduct().getSpaces().size());
		assertNotNull(item.getProductImage());
		// The book's price, its three selected photos and a rendered product image go into the
		// cart item, and the screen finishes afterwards.
		assertEquals(29.99, item.getPrice(), 0.001);
		assertEquals(3, item.getSelectedPhotosJson().size());
		assertTrue(activity.isFinishing());
	}
}
