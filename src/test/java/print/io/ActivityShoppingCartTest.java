/*
 * Tests ActivityShoppingCart with items put into the cart by ordering on ActivityCustomizeProduct.
 * order waits for a full page, presses add to cart and waits for the screen to finish. rows turns
 * each visible list row into one line of name, quantity, price, preview centre colour in hex and
 * Edit when that button shows, and tests compare the whole text. The first test opens the cart
 * from the details screen and edits the second item in place; the second opens it from the side
 * menu with the edit button hidden.
 */
package print.io;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static print.io.TestSupport.*;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.*;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import print.io.beans.cart.*;
import print.io.piopublic.ProductType;

/**
 * The cart screen, opened from the details screen, with designs ordered on the customize screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityShoppingCartTest {

	/**
	 * The coasters row up to the preview colour; each test appends "Edit\n" or "\n".
	 */
	private static final String COASTERS = "Coasters, Quantity: 1, Price: $4.99, ff3355aa, ";
	/**
	 * The cart's item list, read through this field by the assertions.
	 */
	private final List<CartItem> items = ShoppingCart.getInstance().getItems();

	@Before
	public void setUp() {
		// The cart is a singleton, so earlier tests' items would otherwise appear in the list.
		ShoppingCart.getInstance().clear();
	}

	private static void order(Intent intent) {
		var a = Robolectric.buildActivity(ActivityCustomizeProduct.class, intent).setup().get();
		waitFor("a full page", () -> a.getProductView().getSpace() != null && a.getProductView().getSpace().isFull());
		a.findViewById(R.id.button_add_to_cart).performClick();
		waitFor("the order", a::isFinishing);
	}

	/** Orders a one-page design of photo i. */
	private static void order(ProductType type, String sku, String option, int i) throws Exception {
		var photos = new Bundle();
		// One key per order, so each design holds a single photo.
		photos.putParcelable("k", photo(i));
		order(new Intent().putExtra("PRODUCT_ID", type.getId(false)).putExtra("PRODUCT_VARIANT_SKU", sku)
				.putStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES", new ArrayList<>(List.of(option)))
				.putExtra("PHOTOS", photos));
	}

	/** Each row: name, quantity, price, the preview's centre colour, Edit when shown. */
	private static String rows(ActivityShoppingCart cart) {
		ListView list = cart.findViewById(R.id.listview_cart_items);
		String s = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			for (int id : new int[] { R.id.textview_cart_item_name, R.id.textview_cart_item_quantity,
					R.id.textview_cart_item_price }) {
				// Each of the three text fields is followed by ", ".
				s += ((TextView) row.findViewById(id)).getText() + ", ";
			}
			var d = (BitmapDrawable) ((ImageView) row.findViewById(R.id.imageview_cart_item_preview)).getDrawable();
			var b = d == null ? null : d.getBitmap();
			// "none" stands for a preview not loaded yet; toHexString gives lowercase hex without
			// a prefix, for example 0xFF3355AA becomes "ff3355aa".
			s += (b == null ? "none" : Integer.toHexString(b.getPixel(b.getWidth() / 2, b.getHeight() / 2))) + ", "
					+ (row.findViewById(R.id.button_cart_item_edit).isShown() ? "Edit" : "") + "\n";
		}
		return s;
	}

	private static void waitForPreviews(ActivityShoppingCart cart) {
		// Previews fill in after the list shows, so this polls until no row reads "none".
		waitFor("previews", () -> !rows(cart).contains("none"));
	}

	@Test
	public void twoOrderedItemsListedAndEditReplacesTheSecondInPlace() throws Exception {
		// The SDK is started once with the coasters config, and the print is ordered under the
		// same config.
		var start = startSdk(config(ProductType.COASTERS));
		order(ProductType.COASTERS, "COASTERS-CORK", "Coaster", 0);
		order(ProductType.SQUARE_IMAGE_PRINT, "SQUAREPRINT-6X6", "Square Print", 1);
		var details = Robolectric.buildActivity(ActivityProductDetails.class, start).setup().get();
		// The details screen shows the number of cart items.
		assertEquals("2", ((TextView) details.findViewById(R.id.textview_cart_count)).getText().toString());
		details.findViewById(R.id.button_shopping_cart).performClick();
		var screen = Robolectric.buildActivity(ActivityShoppingCart.class, shadowOf(details).getNextStartedActivity()).setup();
		var cart = screen.get();
		waitForPreviews(cart);
		// %d takes the quantity: 1 at first, 5 after the edit.
		String prints = "Square Prints, Quantity: %d, Price: $1.49, ff66ab54, Edit\n";
		assertEquals(COASTERS + "Edit\n" + String.format(prints, 1), rows(cart));

		((ListView) cart.findViewById(R.id.listview_cart_items)).getChildAt(1).findViewById(R.id.button_cart_item_edit).performClick();
		var edit = shadowOf(cart).getNextStartedActivityForResult().intent;
		assertEquals(ActivityCustomizeProduct.class.getName(), edit.getComponent().getClassName());
		// Edit on the second row opens the customize screen for position 1.
		assertEquals(1, edit.getIntExtra("CART_ITEM_POSITION", -1));
		var first = items.get(0);
		var second = items.get(1);
		// The quantity is set before the edit is ordered, and the new item must keep 5.
		second.setQuantity(5);
		// The cart screen is paused while the edit is ordered and resumed afterwards, when its
		// rows are checked again.
		screen.pause();
		order(edit);
		screen.resume();
		// The first item is untouched, and the second is a new object at the same index.
		assertSame(first, items.get(0));
		assertNotSame(second, items.get(1));
		waitForPreviews(cart);
		assertEquals(COASTERS + "Edit\n" + String.format(prints, 5), rows(cart));
	}

	@Test
	public void viewCartFromTheSideMenuWithoutEdit() throws Exception {
		var config = config(ProductType.COASTERS);
		// Hiding Edit makes the coasters row end with "\n" alone.
		config.hideEditButtonInShoppingCart(true);
		var start = startSdk(config);
		order(ProductType.COASTERS, "COASTERS-CORK", "Coaster", 0);
		var details = Robolectric.buildActivity(ActivityProductDetails.class, start).setup().get();
		details.findViewById(R.id.button_menu).performClick();
		// The side menu is shown as a dialog, and its view-cart entry starts the cart screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.side_menu_view_cart).performClick();
		var cart = Robolectric.buildActivity(ActivityShoppingCart.class, shadowOf(details).getNextStartedActivity()).setup().get();
		waitForPreviews(cart);
		assertEquals(COASTERS + "\n", rows(cart));
	}
}
