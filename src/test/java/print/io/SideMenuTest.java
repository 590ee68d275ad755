/*
 * Runs under Robolectric and checks the side menu of the SDK screens. startWith hands a
 * configuration to the entry screen, which keeps it and ends because no product is set. Screens
 * built afterwards read that kept configuration. One test opens the menu dialog from an
 * ActivityAbout host and follows its About entry to a second About screen and back. The other
 * checks that a disabled menu hides its button and ignores clicks.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The side menu: its About entry opens the About screen, and it is absent when disabled.
 */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

	/**
	 * Starts the SDK with the configuration (no product: the entry screen keeps it and ends).
	 */
	private static void startWith(PIOConfig config) {
		// The configuration travels under the extra key PIO_CONFIG, as a host app passes it.
		Intent intent = new Intent().putExtra("PIO_CONFIG", config);
		PIOActivity entry = Robolectric.buildActivity(PIOActivity.class, intent).create().get();
		// A finishing entry screen shows the configuration was taken without a product to open.
		assertTrue(entry.isFinishing());
	}

	@Test
	public void aboutFromSideMenuAndBack() {
		startWith(new PIOConfig());
		// A default configuration has the side menu on, so this host shows the menu button.
		ActivityAbout host = Robolectric.buildActivity(ActivityAbout.class).setup().get();

		host.onClickMenu(host.findViewById(R.id.button_menu));
		// The latest dialog is the one onClickMenu just showed.
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		menu.findViewById(R.id.side_menu_about).performClick();

		// Robolectric records the started intent without starting it, so the next screen is built
		// by hand from that intent.
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(ActivityAbout.class.getName(), next.getComponent().getClassName());
		ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class, next).setup().get();
		TextView text = (TextView) about.findViewById(R.id.textview_about);
		assertEquals(about.getString(R.string.about_text), text.getText().toString());

		about.findViewById(R.id.button_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void noSideMenuWhenDisabled() {
		PIOConfig config = new PIOConfig();
		config.setSideMenuEnabled(false);
		startWith(config);
		ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();

		assertEquals(View.GONE, about.findViewById(R.id.button_menu).getVisibility());
		// A null view is passed because the click must be ignored before the view is used. The
		// null latest dialog shows no menu was shown in this test.
		about.onClickMenu(null);
		assertNull(ShadowDialog.getLatestDialog());
	}
}
