/*
 * Runs ActivityCustomizeProduct under Robolectric with small PNG photos and checks what each
 * screen step leaves on the page and in the cart. Each test calls start, which configures and
 * starts the SDK, fills the shared photos Bundle and passes it to open; open builds the activity
 * and waits until the product view has a Space. The helpers read the current page's image layers,
 * tap photo cells, touch layers at their centres, sample a drawn pixel and answer dialogs. order
 * presses add to cart and waits for the activity to finish with RESULT_OK, after which the tests
 * read the ShoppingCart singleton, which setUp empties first.
 */
package print.io;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static print.io.TestSupport.photo;
import static print.io.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import java.io.File;
import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import print.io.beans.GenericPhoto;
import print.io.beans.cart.ShoppingCart;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.Space;
import print.io.piopublic.ProductType;

/**
 * The customize screen opened as photo selection and the cart open it, with small PNG photos.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityCustomizeProductTest {

	/**
	 * Kept so tests can pause, resume and deliver new intents or results; open replaces both this
	 * and activity.
	 */
	private ActivityController<ActivityCustomizeProduct> controller;
	private ActivityCustomizeProduct activity;
	/**
	 * Keys are "k" plus the photo number; the add-more test later edits this same Bundle and sends
	 * it back.
	 */
	private Bundle photos = new Bundle();

	@Before
	public void setUp() {
		// The cart is a singleton, so items left by an earlier test would otherwise shift every
		// get(0).
		ShoppingCart.getInstance().clear();
	}

	/**
	 * Puts count photos into the Bundle before opening, so the intent carries them; for example
	 * count 2 adds k0 and k1 built by photo(0) and photo(1). auto sets auto-arrange in the config,
	 * and option is sent as a one-element list of build option names.
	 */
	private void start(ProductType type, String sku, String option, int count, boolean auto) throws Exception {
		var config = TestSupport.config(type);
		config.setAutoArrange(auto);
		TestSupport.startSdk(config);
		for (int i = 0; i < count; i++) {
			photos.putParcelable("k" + i, photo(i));
		}
		open(new Intent().putExtra("PRODUCT_ID", type.getId(false)).putExtra("PRODUCT_VARIANT_SKU", sku)
				.putStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES", new ArrayList<>(List.of(option)))
				.putExtra("PHOTOS", photos));
	}

	private void open(Intent intent) {
		controller = Robolectric.buildActivity(ActivityCustomizeProduct.class, intent);
		activity = controller.setup().get();
		// Later helpers dereference space(), which would throw NullPointerException before the
		// product view has a Space.
		waitFor("a page", () -> space() != null);
	}

	private Space space() {
		return activity.getProductView().getSpace();
	}

	private void waitFull() {
		waitFor("full page", () -> space().isFull());
	}

	private List<Layer> layers() {
		return space().getLayers(Layer.LayerType.IMAGE);
	}

	/** The index of the photo on each image layer, "-" for none. */
	private String placed() {
		// Yields one token per layer with a trailing space, for example "1 - - - ", and tests
		// compare the whole string.
		String s = "";
		for (var l : layers()) {
			var p = l.getContainer().photoData;
			s += (p == null ? "-" : p.getIndexOfPhoto()) + " ";
		}
		return s;
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/** Clicks the button of the dialog shown next, returns its message. */
	private String dialog(int button) {
		// Only a dialog that is showing counts, so the read and click below act on the visible
		// one.
		waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		var d = ShadowDialog.getLatestDialog();
		// The message is read before the click, which may dismiss the dialog.
		CharSequence message = ((TextView) d.findViewById(R.id.textview_dialog_message)).getText();
		d.findViewById(button).performClick();
		// Runs the work the click posted before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
		return message.toString();
	}

	private View cell(int i) {
		// The list's first child holds one cell per selected photo, and i indexes into it.
		return ((ViewGroup) activity.<ViewGroup>findViewById(R.id.hlistview_photos).getChildAt(0)).getChildAt(i);
	}

	/** Touches the centre of an image layer. */
	private void touch(int action, int layer) {
		var v = activity.getProductView();
		var l = layers().get(layer);
		float s = v.getGlobalScale();
		// Maps the layer centre from page units to view pixels, with the page centred in the view:
		// view 1000 wide, page 500 wide, scale 2, layer at x 0 and 100 wide gives 500 + (50 - 250)
		// * 2 = 100.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.getWidth() / 2 + (l.getX() + l.getWidth() / 2
				- space().getWidth() / 2) * s, v.getHeight() / 2 + (l.getY() + l.getHeight() / 2 - space().getHeight() / 2) * s, 0));
	}

	/** The colour at the top middle of the page. */
	private int pixel() {
		var v = activity.getProductView();
		var b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// Samples two pixels below the top edge of the centred page: view height 800, page 300
		// high at scale 2 gives (800 - 600) / 2 + 2 = 102.
		return b.getPixel(v.getWidth() / 2, (int) (v.getHeight() - space().getHeight() * space().getGlobalScale()) / 2 + 2);
	}

	private void order() {
		click(R.id.button_add_to_cart);
		waitFor("finish", () -> activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void pillowRecolouredWithTheSameBackGoesToTheCart() throws Exception {
		start(ProductType.THROW_PILLOW, "PILLOW-16X16", "Front and Back", 2, false);
		waitFull(); // one image layer: no question
		for (var p : activity.getSelectedPhotos()) { // copied
			assertEquals(activity.getExternalFilesDir("Pictures"), new File(p.getLocalPath()).getParentFile());
		}
		var front = layers().get(0).getContainer().photoData;
		// -1 as an ARGB int is opaque white, the page's colour before any background change.
		assertEquals(-1, pixel());

		click(R.id.textview_options);
		click(R.id.edit_tools_change_background);
		var style = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(49159, style.requestCode);
		// The result is delivered between pause and resume, as the lifecycle would order it.
		controller.pause();
		shadowOf(activity).receiveResult(style.intent, Activity.RESULT_OK, new Intent()
				.putExtra("PRODUCT_COLOR", 0xFF3366CC).putExtra("PRODUCT_VARIANT_SKU", "PILLOW-18X18"));
		controller.resume();
		waitFor("colour", () -> pixel() == 0xFF3366CC);

		click(R.id.button_next);
		assertEquals(activity.getString(R.string.same_look_for_back_side_pillow), dialog(R.id.button_dialog_positive));
		// The back page must show the same photo data as the front, which answers yes to the
		// same-look question.
		waitFor("back", () -> activity.getCurrentPage() == 1 && front.equals(layers().get(0).getContainer().photoData));
		order();
		var item = ShoppingCart.getInstance().getItems().get(0);
		assertEquals("PILLOW-18X18", item.getProductVariant().getSku());
		assertEquals(0xFF3366CC, item.getSelectedColor());
		assertTrue(new File(item.getProductImage()).isFile());
		// The second stored photo name keys the original photo in the Bundle, and the stored JSON
		// must rebuild an equal GenericPhoto.
		assertEquals(photos.getParcelable(item.getSelectedPhotosNames().get(1)),
				new GenericPhoto(new JSONObject(item.getSelectedPhotosJson().get(1))));
	}

	@Test
	public void manualArrangeTapDragAndShuffle() throws Exception {
		start(ProductType.ACTIVITY_TABLET_CASE, "ACTIVITYTABLETCASE-STD", "Four Photos", 2, false);
		// Declining auto-arrange leaves all four layers empty.
		assertEquals(activity.getString(R.string.arrange_photos_message), dialog(R.id.button_dialog_negative));
		assertEquals("- - - - ", placed());
		cell(1).performClick();
		waitFor("tapped", () -> placed().equals("1 - - - "));
		// A placed photo's cell is dimmed to 0.4 alpha.
		assertEquals(0.4f, cell(1).findViewById(R.id.imageview_photo).getAlpha(), 0);
		// Pressing on layer 0 and releasing on layer 3 moves photo 1 there.
		touch(MotionEvent.ACTION_DOWN, 0);
		touch(MotionEvent.ACTION_UP, 3);
		assertEquals("- - - 1 ", placed());
		click(R.id.button_shuffle); // two photos padded to four layers
		waitFull();
		// split drops the trailing empty token, so "0 1 0 1 " gives four tokens whose set must be
		// exactly {0, 1}.
		assertEquals(Set.of("0", "1"), Set.copyOf(List.of(placed().split(" "))));
	}

	@Test
	public void autoArrangeTrimsAndAddMorePhotosReplacesThem() throws Exception {
		// Six photos for four layers with auto-arrange on, so no arrange dialog is expected.
		start(ProductType.ACTIVITY_TABLET_CASE, "ACTIVITYTABLETCASE-STD", "Four Photos", 6, true);
		waitFull();
		assertNull(ShadowDialog.getLatestDialog());
		// Four distinct indexes show the extra two photos were left out.
		assertEquals(4, Set.copyOf(List.of(placed().split(" "))).size());
		click(R.id.button_add_more_photos);
		Intent upload = shadowOf(activity).getNextStartedActivity();
		assertTrue(upload.getBooleanExtra("ADD_MORE_PHOTOS", false));
		assertNotNull(upload.getBundleExtra("INSTANCE_STATE"));
		// photo selection gives back all but the first layer's photo, and one more
		var gone = layers().get(0).getContainer().photoData;
		// Drops the first token and its space, for example "3 0 5 1 " becomes "0 5 1 "; the
		// indexes here are all one digit.
		var kept = placed().substring(2);
		photos.remove("k" + gone.getIndexOfPhoto());
		photos.putParcelable("new", photo(6));
		controller.pause();
		// Built from the started intent, so it keeps ADD_MORE_PHOTOS and INSTANCE_STATE next to
		// the edited photos.
		controller.newIntent(new Intent(upload).putExtra("PHOTOS", photos));
		controller.resume();
		waitFor("new photo", () -> activity.getSelectedPhotos().contains(photos.getParcelable("new")));
		// The removed photo's layer is emptied, the other layers are untouched and the new photo
		// is not placed.
		assertEquals("- " + kept, placed());
	}

	@Test
	public void calendarSpinnerOrderToTheFirstIncompletePageAndLayout() throws Exception {
		start(ProductType.WALL_CALENDAR, "CALENDAR-11X8", "Single Photo", 1, false);
		waitFull();
		var spinner = activity.getPageTitleSpinner();
		// Position 12 of the page titles reads December; the complete-design prompt later sends
		// the spinner back to position 1.
		assertEquals("December", spinner.getAdapter().getItem(12));
		spinner.setSelection(12);
		waitFor("December", () -> activity.getCurrentPage() == 12 && space().isFull());
		click(R.id.button_add_to_cart);
		// Ordering with incomplete months asks to complete the design, and the positive answer
		// jumps to the first incomplete page.
		assertEquals(activity.getString(R.string.complete_design), dialog(R.id.button_dialog_positive));
		waitFor("January", () -> spinner.getSelectedItemPosition() == 1);

		click(R.id.textview_layout); // a month takes its own layout
		((GridView) activity.findViewById(R.id.gridview_product_options)).performItemClick(null, 1, 1);
		// The current month now has two image layers while page 2 keeps one, so the layout reached
		// only this month.
		assertEquals(2, layers().size());
		assertEquals(1, activity.getCustomizeProduct().getSpaces().get(2).getImageLayersCount());
		dialog(R.id.button_dialog_positive); // two layers for one photo: auto
		waitFull();
	}

	@Test
	public void photobookSkipsPagesTemplateAndBackConfirms() throws Exception {
		start(ProductType.PHOTOBOOK, "PHOTOBOOK-8X8", "Classic", 1, false);
		waitFull();
		click(R.id.button_next); // the title page has no image layer
		waitFor("page 1", () -> activity.getCurrentPage() == 2 && space().isFull());
		// Back moves to the previous page instead of leaving the screen.
		activity.onBackPressed();
		waitFor("cover", () -> activity.getCurrentPage() == 0);
		click(R.id.textview_layout); // the template changes the whole book
		((GridView) activity.findViewById(R.id.gridview_product_options)).performItemClick(null, 1, 1);
		// Page 3 also has two image layers after a template change made on the cover.
		assertEquals(2, activity.getCustomizeProduct().getSpaces().get(3).getImageLayersCount());
		waitFull();
		activity.onBackPressed();
		// Back from the cover asks for confirmation, and the positive answer starts photo
		// selection.
		assertEquals(activity.getString(R.string.confirm_leaving_design), dialog(R.id.button_dialog_positive));
		assertNotNull(shadowOf(activity).getNextStartedActivity()); // photo selection
	}

	@Test
	public void coastersOrderAndEditReplacesTheItemInPlace() throws Exception {
		start(ProductType.COASTERS, "COASTERS-CORK", "Coaster", 1, false);
		waitFull();
		order();
		var items = ShoppingCart.getInstance().getItems();
		var item = items.get(0);
		// The single coaster page was ordered with quantity 4.
		assertEquals(4, item.getCustomizeProduct().getSpaces().get(0).getQuantity());
		// The quantity change and the appended clone check that editing position 0 keeps the
		// quantity and leaves the other item alone.
		item.setQuantity(3);
		var other = item.clone();
		items.add(other);
		// Only the cart position is passed; the design comes from the cart item rather than from
		// photos.
		open(new Intent().putExtra("CART_ITEM_POSITION", 0));
		waitFull(); // the item's design
		order();
		assertEquals(2, items.size());
		// The edited item is a new object put back at the same index.
		assertNotSame(item, items.get(0));
		assertEquals(3, items.get(0).getQuantity());
		assertSame(other, items.get(1));
	}
}
