/*
 * Runs the case products' custom steps flow in the steps activity and checks where it leads. A
 * test starts the SDK for a product, clicks the value buttons step after step, found by their tags
 * inside the steps container, and finally inspects the photo selection intent that the last choice
 * starts. Along the way it checks the step titles, which values stay selected, going back one
 * position, a restart through a new intent, a single-variant product that skips all steps, and a
 * SKU with no build options that shows an error.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import print.io.piopublic.ProductType;

/**
 * The custom steps of the cases against the API stand-in; each value button of a step has its value as tag.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityCustomStepsTest {

    /**
     * Kept so a test can drive the activity's lifecycle, as the new intent test does with pause,
     * newIntent and resume.
     */
    private ActivityController<ActivityCustomSteps> controller;
    private ActivityCustomSteps activity;

    /** Starts the SDK for the product; the steps screen gets the PRODUCT_ID the details screen was opened with. */
    private void start(ProductType product) {
        // The intent the SDK start returns is the one the details screen would pass, so the steps
        // activity reads the same PRODUCT_ID.
        Intent intent = TestSupport.startSdk(TestSupport.config(product));
        controller = Robolectric.buildActivity(ActivityCustomSteps.class, intent).setup();
        activity = controller.get();
    }

    /**
     * Returns null when no view in the steps container has the tag; tests use that to assert a
     * step's values are no longer shown.
     */
    private View value(String tag) {
        return activity.findViewById(R.id.linerlayout_steps_container).findViewWithTag(tag);
    }

    /**
     * Steps appear only after their data arrives, so this polls until the value's view exists
     * before returning it.
     */
    private View waitForValue(final String tag) {
        TestSupport.waitFor("value " + tag, () -> value(tag) != null);
        return value(tag);
    }

    private String stepTitle() {
        return ((TextView) activity.findViewById(R.id.textview_custom_step_title)).getText().toString();
    }

    private void assertPhotoSelection(String sku, String buildOptionName) {
        // A one-element array carries the started intent out of the lambda, which may only capture
        // effectively final locals; getNextStartedActivity removes each intent it returns, so a
        // later call sees only newer starts.
        Intent[] started = new Intent[1];
        TestSupport.waitFor("photo selection", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ActivityImageUpload.class.getName(), started[0].getComponent().getClassName());
        assertEquals(activity.getIntent().getIntExtra("PRODUCT_ID", 0), started[0].getIntExtra("PRODUCT_ID", -1));
        assertEquals(sku, started[0].getStringExtra("PRODUCT_VARIANT_SKU"));
        // The flow of these products has one build step, so exactly one build option name is
        // passed on.
        assertEquals(Arrays.asList(buildOptionName), started[0].getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"));
    }

    @Test
    public void phoneCaseFromFirstOptionToPhotoSelection() {
        start(ProductType.PHONE_CASE);
        waitForValue("Phone Model B").performClick();
        assertEquals("Case Style", stepTitle());
        waitForValue("Matte").performClick();
        waitForValue("Collage");
        assertEquals(activity.getString(R.string.custom_step_build_option_title), stepTitle());
        // Before the build option is clicked nothing has been started, so the photo selection
        // comes only from the last step.
        assertNull(shadowOf(activity).getNextStartedActivity());
        value("Collage").performClick();
        assertPhotoSelection("PHONECASE-B-MATTE", "Collage");
    }

    @Test
    public void singleVariantGoesStraightToItsSkuAndPhotoSelection() {
        // The tablet case has a single variant, so its SKU and build option are chosen without any
        // clicks, no model button is ever shown, and the steps screen finishes.
        start(ProductType.TABLET_CASE);
        assertPhotoSelection("TABLETCASE-A-GLOSSY", "Single Photo");
        assertNull(value("Tablet Model A"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesOnePositionBackAndDropsLaterSteps() {
        start(ProductType.PHONE_CASE);
        waitForValue("Phone Model B").performClick();
        waitForValue("Glossy").performClick();
        waitForValue("Single Photo");

        // build step -> style step, the chosen style still marked; style step -> model step
        activity.findViewById(R.id.button_custom_steps_back).performClick();
        // Going back drops the later step's values, while the step shown again keeps its earlier
        // choice marked.
        assertNull(value("Single Photo"));
        assertTrue(value("Glossy").isSelected());
        activity.onBackPressed();
        assertNull(value("Glossy"));
        assertTrue(value("Phone Model B").isSelected());

        // a new way through: only its choices reach the photo selection
        value("Phone Model A").performClick();
        // Picking another model resets the style step, so Glossy is no longer marked from the
        // earlier path.
        assertFalse(waitForValue("Glossy").isSelected());
        value("Matte").performClick();
        waitForValue("Single Photo").performClick();
        assertPhotoSelection("PHONECASE-A-MATTE", "Single Photo");

        // back from position 0 leaves the screen
        activity.onBackPressed();
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewIntentStartsTheStepsAgain() {
        start(ProductType.PHONE_CASE);
        waitForValue("Phone Model B").performClick();
        waitForValue("Matte");
        // The new intent restarts the flow at the model step, so the earlier choice of model B
        // must be made again.
        controller.pause().newIntent(activity.getIntent()).resume();
        waitForValue("Phone Model B").performClick();
        waitForValue("Matte").performClick();
        waitForValue("Collage").performClick();
        assertPhotoSelection("PHONECASE-B-MATTE", "Collage");
    }

    @Test
    public void skuWithoutBuildOptionsShowsTheError() {
        start(ProductType.PHONE_CASE);
        // Model C offers only the glossy style, and its SKU has no build options, so choosing it
        // shows the generic error dialog instead of a build step and starts nothing.
        waitForValue("Phone Model C").performClick();
        waitForValue("Glossy");
        assertNull(value("Matte"));
        value("Glossy").performClick();
        TestSupport.waitFor("error dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_error_generic),
                ((TextView) dialog.findViewById(R.id.textview_dialog_message)).getText().toString());
        assertNull(value("Single Photo"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
