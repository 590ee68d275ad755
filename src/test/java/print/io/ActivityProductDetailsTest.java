/*
 * Exercises ActivityProductDetails started with the intent TestSupport.startSdk returns for a
 * config; open waits for dataLoaded before any view is read. The names, prices and counts checked
 * come from the product data the SDK loads in these tests. createIt presses Create It, runs the
 * main looper and returns the next started activity, so null means a dialog opened instead; click
 * presses a button on the latest dialog. The tests cover the display, a new intent switching
 * product, the price wording, where Create It leads for each kind of product, and unknown or
 * missing product ids.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import print.io.Constants.ProductIds;
import print.io.piopublic.ProductType;
import unnamed.ImagePreviewDialog;

/**
 * The product details screen, started by the SDK's entry, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityProductDetailsTest {

	private ActivityProductDetails open(PIOConfig config) {
		final ActivityProductDetails activity = Robolectric.buildActivity(ActivityProductDetails.class,
				TestSupport.startSdk(config)).setup().get();
		// The views are filled only after the product data is loaded, so assertions before this
		// would see empty text.
		TestSupport.waitFor("product data", () -> activity.dataLoaded);
		return activity;
	}

	private static String text(ActivityProductDetails activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int count(ActivityProductDetails activity, int id) {
		return ((ViewGroup) activity.findViewById(id)).getChildCount();
	}

	/** Create It; returns the screen it started (null: none). */
	private static Intent createIt(ActivityProductDetails activity) {
		activity.findViewById(R.id.button_create_it).performClick();
		// Runs the work the click posted, so a started activity or shown dialog exists before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the intent off the queue, so each started activity is returned once.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void click(int buttonId) {
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertPhotoSelection(Intent intent, int productId, String sku) {
		assertEquals(ActivityImageUpload.class.getName(), intent.getComponent().getClassName());
		// The -1 default makes a missing extra fail against any real id.
		assertEquals(productId, intent.getIntExtra("PRODUCT_ID", -1));
		assertEquals(sku, intent.getStringExtra("PRODUCT_VARIANT_SKU"));
	}

	@Test
	public void showsTheConfiguredProductFromTheStandIn() {
		final ActivityProductDetails activity = open(TestSupport.config(ProductType.MUG));

		assertEquals("Mug", text(activity, R.id.textview_product_name));
		assertEquals("Starting at $12.99", text(activity, R.id.textview_price_starting_at));
		final TextView retail = (TextView) activity.findViewById(R.id.textview_retail_price);
		assertEquals("Retail $19.99", retail.getText().toString());
		// The retail price is drawn struck through.
		assertTrue((retail.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(3, count(activity, R.id.layout_images_dot_indicators));
		assertEquals("3-5 business days", text(activity, R.id.textview_shipping_info_arrival_text_fill));
		assertEquals("$4.99", text(activity, R.id.textview_shipping_info_price_text_fill));
		assertEquals(4, count(activity, R.id.layout_list_items));

		// an image tap opens the full-screen preview
		((ViewGroup) activity.findViewById(R.id.viewpager_product_images)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The preview dialog fragment is added under the activity's class name as its tag.
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag(
				ActivityProductDetails.class.getName()) instanceof ImagePreviewDialog);

		// the pulse (the hidden sticky button keeps its animation)
		TestSupport.waitFor("pulse", () -> activity.findViewById(R.id.container_create_it_sticky)
				.findViewById(R.id.button_create_it).getAnimation() != null);
	}

	@Test
	public void aNewIntentShowsItsProduct() {
		final ActivityController<ActivityProductDetails> controller = Robolectric.buildActivity(
				ActivityProductDetails.class, TestSupport.startSdk(TestSupport.config(ProductType.MUG))).setup();
		TestSupport.waitFor("mug", () -> controller.get().dataLoaded);
		// The new intent carries only a product id; pause and resume surround it as the lifecycle
		// does.
		controller.pause().newIntent(new Intent().putExtra("PRODUCT_ID", ProductIds.PHONE_CASE)).resume();
		TestSupport.waitFor("phone case", () -> controller.get().dataLoaded);
		assertEquals("Phone Case", text(controller.get(), R.id.textview_product_name));
	}

	@Test
	public void priceLabelEachOrPrice() {
		// A print's price reads "each", while the cube reads "Price:" and shows no dot indicators.
		assertEquals("$0.99 each",
				text(open(TestSupport.config(ProductType.SQUARE_IMAGE_PRINT)), R.id.textview_price_starting_at));
		final ActivityProductDetails cube = open(TestSupport.config(ProductType.SIX_SIDED_PRODUCT));
		assertEquals("Price: $19.99", text(cube, R.id.textview_price_starting_at));
		assertEquals(0, count(cube, R.id.layout_images_dot_indicators));
	}

	@Test
	public void createItRoutesEachKindOfProduct() throws Exception {
		// The mug goes straight to photo selection with its id and default SKU.
		assertPhotoSelection(createIt(open(TestSupport.config(ProductType.MUG))), 1, "MUG-11OZ");

		final Intent steps = createIt(open(TestSupport.config(ProductType.PHONE_CASE)));
		assertEquals(ActivityCustomSteps.class.getName(), steps.getComponent().getClassName());
		// The phone case opens the custom steps screen instead.
		assertEquals(6, steps.getIntExtra("PRODUCT_ID", -1));

		// info dialog, "Got it" goes on
		final ActivityProductDetails prints = open(TestSupport.config(ProductType.SQUARE_IMAGE_PRINT));
		assertNull(createIt(prints));
		// The negative button of the info dialog is the one that goes on to photo selection.
		click(R.id.button_dialog_negative);
		assertPhotoSelection(shadowOf(prints).getNextStartedActivity(), 10, "SQUAREPRINT-4X4");

		// coasters: type dialog unless the configuration sets 1 or 4
		final ActivityProductDetails coasters = open(TestSupport.config(ProductType.COASTERS));
		assertNull(createIt(coasters));
		// The positive button of the coasters type dialog chooses type 4.
		click(R.id.button_dialog_positive);
		assertEquals(4, shadowOf(coasters).getNextStartedActivity().getIntExtra("PRODUCT_COASTERS_TYPE", -1));
		final PIOConfig single = TestSupport.config(ProductType.COASTERS);
		// A configured coasters type skips the dialog and goes on to photo selection with that
		// type.
		single.setCoastersType(1);
		final Intent singleIntent = createIt(open(single));
		assertPhotoSelection(singleIntent, 17, "COASTERS-CORK");
		assertEquals(1, singleIntent.getIntExtra("PRODUCT_COASTERS_TYPE", -1));

		// coming soon: email dialog; invalid address: toast; valid: sent (BatchRequestTest) and closed
		final ActivityProductDetails soon = open(TestSupport.config(ProductType.ACRYLIC_BLOCK));
		assertNull(createIt(soon));
		// The coming-soon email dialog is a DialogFragment under the same tag as the image
		// preview.
		final DialogFragment email = (DialogFragment) soon.getSupportFragmentManager().findFragmentByTag(
				ActivityProductDetails.class.getName());
		final TextView field = (TextView) email.getView().findViewById(R.id.edittext_dialog_email);
		final View send = email.getView().findViewById(R.id.button_dialog_email_send);
		field.setText("not-an-email");
		send.performClick();
		assertEquals(soon.getString(R.string.not_valid_mail), ShadowToast.getTextOfLatestToast());
		// An invalid address leaves the dialog added, with only the toast as feedback.
		assertTrue(email.isAdded());
		field.setText("me@example.com");
		send.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After a valid address and a looper run, the dialog has been removed.
		assertFalse(email.isAdded());
	}

	@Test
	public void unknownIdShowsTheErrorDialogAndMissingIdCloses() {
		// Id 99 matches no product, so an error dialog is shown.
		final Intent intent = TestSupport.startSdk(TestSupport.config(ProductType.MUG)).putExtra("PRODUCT_ID", 99);
		final ActivityProductDetails unknown = Robolectric.buildActivity(ActivityProductDetails.class, intent)
				.setup().get();
		TestSupport.waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null);
		assertEquals(unknown.getString(R.string.dialog_error_title),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_dialog_title)).getText().toString());

		// A plain intent without SDK extras makes the screen finish.
		final ActivityProductDetails missing = Robolectric.buildActivity(ActivityProductDetails.class,
				new Intent()).setup().get();
		TestSupport.waitFor("finish", missing::isFinishing);
	}
}
