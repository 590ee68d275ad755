package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The custom steps of the cases against the API stand-in: option steps, the build step, back between positions,
 * and the photo selection started with the chosen SKU and build option name. Each value button of a step has its
 * value as tag.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityCustomStepsTest {

    private ActivityCustomSteps activity;

    @Before
    public void setUp() {
        String apiUrl = System.getProperty("api.url");
        assertNotNull("system property api.url", apiUrl);
        PIOConfig config = new PIOConfig();
        config.setApiUrl(apiUrl);
        // the entry screen keeps the configuration (no product: it ends at once)
        Intent entry = new Intent().putExtra("PIO_CONFIG", config);
        assertTrue(Robolectric.buildActivity(PIOActivity.class, entry).create().get().isFinishing());
    }

    private void start(int productId) {
        Intent intent = new Intent().putExtra("PRODUCT_ID", productId);
        ActivityController<ActivityCustomSteps> controller = Robolectric.buildActivity(ActivityCustomSteps.class,
                intent);
        activity = controller.setup().get();
    }

    /**
     * Runs the main looper until the condition holds (at most 10 s).
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    private ViewGroup container() {
        return (ViewGroup) activity.findViewById(R.id.linerlayout_steps_container);
    }

    /**
     * The value button with the given tag among the steps on screen, null when none is shown.
     */
    private View value(String tag) {
        return container().findViewWithTag(tag);
    }

    private View waitForValue(final String tag) throws InterruptedException {
        waitFor("value " + tag, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return value(tag) != null;
            }
        });
        return value(tag);
    }

    private Intent waitForStartedActivity() throws InterruptedException {
        final Intent[] started = new Intent[1];
        waitFor("photo selection", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    private static void assertPhotoSelection(Intent started, int productId, String sku, String buildOptionName) {
        assertEquals(ActivityImageUpload.class.getName(), started.getComponent().getClassName());
        assertEquals(productId, started.getIntExtra("PRODUCT_ID", -1));
        assertEquals(sku, started.getStringExtra("PRODUCT_VARIANT_SKU"));
        assertEquals(Arrays.asList(buildOptionName), started.getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"));
    }

    private String stepTitle() {
        return ((TextView) container().findViewById(R.id.textview_custom_step_title)).getText().toString();
    }

    @Test
    public void phoneCaseFromModelToPhotoSelection() throws Exception {
        start(Constants.ProductIds.PHONE_CASE);

        // position 0: the phone model
        waitForValue("Phone Model A");
        assertEquals("Phone Model for Case", stepTitle());
        assertNotNull(value("Phone Model B"));
        assertNull(value("Glossy"));
        value("Phone Model B").performClick();

        // position 1: the case style of the phone model B variants
        waitForValue("Matte");
        assertEquals("Case Style", stepTitle());
        assertNotNull(value("Glossy"));
        assertNull(value("Phone Model A"));
        value("Matte").performClick();

        // position 2: the build options of PHONECASE-B-MATTE
        waitForValue("Collage");
        assertEquals(activity.getString(R.string.custom_step_build_option_title), stepTitle());
        assertNotNull(value("Single Photo"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        value("Collage").performClick();

        assertPhotoSelection(waitForStartedActivity(), Constants.ProductIds.PHONE_CASE, "PHONECASE-B-MATTE", "Collage");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backGoesOnePositionBackAndDropsLaterSteps() throws Exception {
        start(Constants.ProductIds.PHONE_CASE);

        waitForValue("Phone Model B").performClick();
        waitForValue("Glossy").performClick();
        waitForValue("Single Photo");

        // build step -> style step: the build step is dropped, the chosen style stays marked
        activity.findViewById(R.id.button_custom_steps_back).performClick();
        assertNull(value("Single Photo"));
        assertNotNull(value("Glossy"));
        assertTrue(value("Glossy").isSelected());
        assertFalse(value("Matte").isSelected());

        // style step -> model step
        activity.onBackPressed();
        assertNull(value("Glossy"));
        assertTrue(value("Phone Model B").isSelected());
        assertEquals(1, container().getChildCount());

        // a new way through: only its choices reach the photo selection
        value("Phone Model A").performClick();
        waitForValue("Matte");
        assertFalse(value("Glossy").isSelected());
        assertFalse(value("Matte").isSelected());
        value("Matte").performClick();
        waitForValue("Single Photo").performClick();
        assertPhotoSelection(waitForStartedActivity(), Constants.ProductIds.PHONE_CASE, "PHONECASE-A-MATTE",
                "Single Photo");

        // back from the build step twice and then from the first position leaves the screen
        activity.onBackPressed();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabletCaseWithOneBuildOptionGoesStraightToPhotoSelection() throws Exception {
        start(Constants.ProductIds.TABLET_CASE);

        waitForValue("Tablet Model A");
        assertEquals("Tablet Model for Case", stepTitle());
        value("Tablet Model A").performClick();

        waitForValue("Glossy").performClick();

        // one build option: no build step, the photo selection starts with it
        assertPhotoSelection(waitForStartedActivity(), Constants.ProductIds.TABLET_CASE, "TABLETCASE-A-GLOSSY",
                "Single Photo");
        assertNull(value("Single Photo"));
        assertFalse(activity.isFinishing());
    }
}
