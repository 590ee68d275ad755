/*
 * Tests the mug's path from ActivityCustomizeProduct through ActivityProductPreview to the cart.
 * order starts the SDK for a mug, waits for a full page, presses add to cart and returns the
 * intent that opens the preview; until the preview's Order button is pressed, the item waits in
 * CheckoutConfirm.cartItem and the cart is unchanged. orderOn presses that button, checks the
 * preview finished with RESULT_OK and cleared the waiting item, then delivers RESULT_OK to the
 * customize screen so it finishes too. reset clears both the cart singleton and the static waiting
 * item before each test.
 */
package print.io;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import print.io.beans.GenericPhoto;
import print.io.beans.cart.*;
import print.io.piopublic.ProductType;
import unnamed.*;

/** The mug's 3D preview, reached from the customize screen's Order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityProductPreviewTest {

	/**
	 * The cart's item list, read through this field by every assertion.
	 */
	private final List<CartItem> cart = ShoppingCart.getInstance().getItems();
	private ActivityCustomizeProduct customize;

	@Before
	public void reset() {
		ShoppingCart.getInstance().clear();
		// A static field, so an earlier test's waiting item would otherwise remain.
		CheckoutConfirm.cartItem = null;
	}

	/** Orders on the customize screen; returns the preview's intent. */
	private Intent order(Intent intent) {
		TestSupport.startSdk(TestSupport.config(ProductType.MUG));
		ActivityCustomizeProduct c = customize = Robolectric.buildActivity(ActivityCustomizeProduct.class, intent).setup().get();
		TestSupport.waitFor("photo", () -> c.getProductView().getSpace() != null && c.getProductView().getSpace().isFull());
		ShadowActivity sc = shadowOf(c);
		// Clears earlier starts so the next started activity is the preview opened by this click.
		sc.clearNextStartedActivities();
		c.findViewById(R.id.button_add_to_cart).performClick();
		// peek leaves the entry in place, so the get below still returns it.
		TestSupport.waitFor("preview", () -> sc.peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult next = sc.getNextStartedActivityForResult();
		assertEquals(49153, next.requestCode);
		assertEquals(ActivityProductPreview.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(1, next.intent.getIntExtra("PRODUCT_ID", 0));
		return next.intent;
	}

	private Intent newMug() throws Exception {
		// A 60 by 40 PNG of one colour, keyed below by its URL with index 0.
		String url = Uri.fromFile(TestSupport.writePng(RuntimeEnvironment.getApplication().getFilesDir(), "p.png", 60, 40, 0xFF3366CC)).toString();
		Bundle photos = new Bundle();
		photos.putParcelable(url, new GenericPhoto(url, 0));
		return order(new Intent().putExtra("PRODUCT_ID", 1).putExtra("PRODUCT_VARIANT_SKU", "MUG-11OZ").putExtra("PHOTOS", photos)
				.putStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES", new ArrayList<>(Arrays.asList("Single Photo"))));
	}

	/** Order on the preview; both screens finish with RESULT_OK. */
	private void orderOn(Intent intent) {
		ActivityProductPreview p = Robolectric.buildActivity(ActivityProductPreview.class, intent).setup().get();
		p.findViewById(R.id.button_order).performClick();
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		assertNull(CheckoutConfirm.cartItem);
		// Hands the preview's result to the customize screen, which must then finish with
		// RESULT_OK.
		shadowOf(customize).receiveResult(intent, Activity.RESULT_OK, null);
		assertTrue(customize.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(customize).getResultCode());
	}

	@Test
	public void orderedMugReachesPreviewAndCart() throws Exception {
		Intent intent = newMug();
		// A new item is marked -1; the default of 0 makes a missing extra fail.
		assertEquals(-1, intent.getIntExtra("CART_ITEM_POSITION", 0));
		List<String> images = intent.getStringArrayListExtra("PRODUCT_PREVIEW_IMAGES_3D");
		assertEquals(1, images.size());
		Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(images.get(0)));
		// The saved 3D image shows the photo's colour at its centre.
		assertEquals(0xFF3366CC, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
		CartItem waiting = CheckoutConfirm.cartItem;
		// The ordered item only waits; it is not in the cart yet.
		assertTrue(cart.isEmpty());
		ActivityProductPreview p = Robolectric.buildActivity(ActivityProductPreview.class, intent).setup().get();
		assertNotNull(((ImageView) p.findViewById(R.id.imageview_background)).getDrawable());
		Object gl = p.findViewById(R.id.glsurfaceview_product_preview);
		// The renderer is read by reflection and must have been given the same image paths.
		assertEquals(images, ReflectionHelpers.<ProductPreviewRenderer>getField(gl, "mRenderer").getImages());
		orderOn(intent);
		assertEquals(Arrays.asList(waiting), cart);
	}

	@Test
	public void editedMugReplacesItsItem() throws Exception {
		orderOn(newMug());
		// The clone is made before the quantity change, so only the item at position 0 has
		// quantity 3.
		CartItem other = cart.get(0).clone();
		cart.get(0).setQuantity(3);
		cart.add(other);
		// Editing sends only the cart position; the design comes from the cart item.
		Intent intent = order(new Intent().putExtra("CART_ITEM_POSITION", 0));
		CartItem edited = CheckoutConfirm.cartItem;
		orderOn(intent);
		// The edited item replaces position 0, keeps its quantity and leaves the clone second.
		assertEquals(Arrays.asList(edited, other), cart);
		assertEquals(3, edited.getQuantity());
	}

	@Test
	public void backLeavesNoWaitingItem() throws Exception {
		Intent intent = newMug();
		ActivityProductPreview p = Robolectric.buildActivity(ActivityProductPreview.class, intent).setup().get();
		p.findViewById(R.id.button_back).performClick();
		assertTrue(p.isFinishing());
		assertNull(CheckoutConfirm.cartItem);
		assertTrue(cart.isEmpty());
		// A cancelled preview leaves the customize screen open.
		shadowOf(customize).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertFalse(customize.isFinishing());
	}
}
