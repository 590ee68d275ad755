/*
 * Drives the colour and style screen and checks what it returns to its caller. Each test opens the
 * screen with a product id and a SKU, taps the icons and texts that pick a colour or a case style,
 * and reads the finishing result: the chosen colour and the SKU the style leads to. It also covers
 * a missing SKU, an unknown SKU whose data never loads, the help text of every product the rules
 * allow, and the colour picker dialog. The SDK is started before each test, and each test builds
 * its own activity.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import print.io.Constants.ProductIds;
import print.io.piopublic.ProductType;
import unnamed.Utils;

/** The colour and style screen, started as the customize screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCaseColorStyleTest {

    /**
     * Each test needs a running SDK before it builds the activity, so setup starts it once per
     * test with the phone case configuration.
     */
    @Before
    public void setUp() {
        TestSupport.startSdk(TestSupport.config(ProductType.PHONE_CASE));
    }

    /**
     * Builds the screen with the two extras it reads and returns only after the activity's
     * dataLoaded flag is set, so the taps that follow act on loaded product data.
     */
    private static ActivityCaseColorStyle open(int productId, String sku) {
        Intent intent = new Intent().putExtra("PRODUCT_ID", productId).putExtra("PRODUCT_VARIANT_SKU", sku);
        final ActivityCaseColorStyle a = Robolectric.buildActivity(ActivityCaseColorStyle.class, intent).setup().get();
        TestSupport.waitFor("data", () -> a.dataLoaded);
        return a;
    }

    /**
     * Idling the main looper after the click runs whatever the click posted, such as a finish or a
     * dialog, before the test asserts on it.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The default of -2 for a missing colour extra is a value no colour in these tests returns,
     * whereas -1 is Color.WHITE and would hide a missing extra in the white colour case.
     */
    private static void assertResult(Activity a, int color, String sku) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(color, r.getIntExtra("PRODUCT_COLOR", -2));
        assertEquals(sku, r.getStringExtra("PRODUCT_VARIANT_SKU"));
    }

    /**
     * A case returns only once both a colour and a style are picked; switching model B from glossy
     * to matte gives the SKU PHONECASE-B-MATTE.
     */
    @Test
    public void caseColourThenMatte() {
        ActivityCaseColorStyle a = open(ProductIds.PHONE_CASE, "PHONECASE-B-GLOSSY");
        click(a, R.id.image_view_icon_case_green);
        click(a, R.id.textview_matte);
        assertResult(a, -15024848, "PHONECASE-B-MATTE");
    }

    /**
     * The blanket has no style step, so its fourth step is hidden, a colour tap alone returns, and
     * the SKU comes back unchanged; -1 is Color.WHITE.
     */
    @Test
    public void blanketColourAlone() {
        ActivityCaseColorStyle a = open(ProductIds.WOVEN_BLANKET, "WOVENBLANKET-60X80");
        assertEquals(View.GONE, a.findViewById(R.id.textview_step_4).getVisibility());
        click(a, R.id.image_view_icon_case_white);
        assertResult(a, -1, "WOVENBLANKET-60X80");
    }

    /** Every product the rules let open this screen: its help text, and a colour returns. */
    @Test
    public void helpPerProduct() {
        // Each row holds a product id, a SKU of that product and the string resource its help
        // dialog should show.
        Object[][] products = {
            { ProductIds.PHONE_CASE, "PHONECASE-A-GLOSSY", R.string.help_product_phone_case_step_3_4 },
            { ProductIds.TABLET_CASE, "TABLETCASE-A-GLOSSY", R.string.help_product_tablet_cases_step_3_4 },
            { ProductIds.WOVEN_BLANKET, "WOVENBLANKET-50X60", R.string.help_product_woven_blanket_step_3_4 },
            { ProductIds.FLEECE_BLANKET, "FLEECEBLANKET-50X60", R.string.help_product_fleece_blanket_step_1_2 },
            { ProductIds.SHOWER_CURTAIN, "SHOWERCURTAIN-71X74", R.string.help_product_shower_curtain_step_3_4 },
            { ProductIds.THROW_PILLOW, "PILLOW-16X16", R.string.help_select_color_throw_pillow } };
        // Counting the ids from 1 up to the coasters id that supportsColorStyle accepts makes the
        // test fail when the rule admits a product that has no row here.
        int allowed = 0;
        for (int id = 1; id <= ProductIds.COASTERS; id++) {
            allowed += Utils.supportsColorStyle(id) ? 1 : 0;
        }
        assertEquals(products.length, allowed);
        for (Object[] p : products) {
            assertTrue(Utils.supportsColorStyle((Integer) p[0]));
            ActivityCaseColorStyle a = open((Integer) p[0], (String) p[1]);
            click(a, R.id.button_help);
            Dialog help = ShadowDialog.getLatestDialog();
            assertEquals(a.getString((Integer) p[2]),
                    ((TextView) help.findViewById(R.id.textview_dialog_message)).getText().toString());
            help.dismiss();
            // -16777216 is Color.BLACK, so a black tap must return that colour with the row's SKU.
            click(a, R.id.image_view_icon_case_black);
            assertResult(a, -16777216, (String) p[1]);
        }
    }

    /**
     * Without a SKU extra the screen cannot load a variant, so it finishes with RESULT_CANCELED
     * instead of returning a colour.
     */
    @Test
    public void missingSkuCloses() {
        Intent intent = new Intent().putExtra("PRODUCT_ID", ProductIds.PHONE_CASE);
        final Activity a = Robolectric.buildActivity(ActivityCaseColorStyle.class, intent).setup().get();
        TestSupport.waitFor("finish", a::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    /** A SKU the stand-in lacks leaves the data unloaded: style and colour taps neither return nor crash. */
    @Test
    public void tapsWithoutLoadedData() {
        for (int id : new int[] { ProductIds.PHONE_CASE, ProductIds.WOVEN_BLANKET }) {
            Intent intent = new Intent().putExtra("PRODUCT_ID", id).putExtra("PRODUCT_VARIANT_SKU", "NO-SUCH-SKU");
            final ActivityCaseColorStyle a = Robolectric.buildActivity(ActivityCaseColorStyle.class, intent).setup().get();
            // The wait is on the product and variants responses, not on dataLoaded, because with
            // an unknown SKU that flag is never set.
            TestSupport.waitFor("responses", () -> a.product != null && a.variants != null);
            click(a, R.id.textview_matte);
            click(a, R.id.image_view_icon_case_white);
            assertFalse(a.isFinishing());
        }
    }

    /**
     * The plus icon opens a message dialog whose positive button opens the colour picker; the
     * touch is dispatched straight as ACTION_UP at x 0 and y at half the area's height.
     */
    @Test
    public void plusMessagePicker() {
        ActivityCaseColorStyle a = open(ProductIds.PHONE_CASE, "PHONECASE-A-MATTE");
        click(a, R.id.image_view_plus_dummy);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View area = ShadowDialog.getLatestDialog().findViewById(R.id.view_color_picker_area);
        // left edge, half way down: red
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, area.getHeight() / 2f, 0));
        assertResult(a, 0xFFFF0000, "PHONECASE-A-MATTE");
    }
}
