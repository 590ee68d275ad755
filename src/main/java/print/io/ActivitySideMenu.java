package print.io;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.Country;
import print.io.beans.cart.ShoppingCart;
import print.io.piopublic.SideMenuButton;
import print.io.piopublic.SideMenuInfoButton;

import unnamed.BatchRequest;
import unnamed.StringUtil;

/**
 * The base of every screen: the side menu, the loading view, the screen's running requests, the
 * configuration, the country and the shopping cart.
 * <p>
 * The loading view (id <code>loading_overlay</code>) is added on top of the screen's content while
 * {@link #showLoading()} calls outnumber {@link #hideLoading()} calls. The side menu opens with
 * {@link #onClickMenu(View)} as a dialog whose entries have the ids <code>side_menu_view_cart</code> and
 * <code>side_menu_about</code>; a view with the id <code>button_menu</code> is hidden when the side menu is
 * disabled.
 */
public class ActivitySideMenu extends FragmentActivity {

	/**
	 * The configuration used when the SDK was not started through {@link PIOActivity}.
	 */
	private static PIOConfig defaultConfig;

	protected LayoutInflater layoutInflater;

	/**
	 * The number of {@link #showLoading()} calls not yet matched by {@link #hideLoading()}.
	 */
	private int loadingCount;

	/**
	 * The progress view over the screen; made when first needed.
	 */
	private View loadingView;

	/**
	 * The batches of this screen that are running.
	 */
	private final List<BatchRequest> pendingRequests = new ArrayList<BatchRequest>();

	/**
	 * <code>true</code> between onResume and onPause.
	 */
	private volatile boolean activityVisible;

	/**
	 * The side menu while it is shown.
	 */
	private Dialog sideMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = getLayoutInflater();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is volatile because isActivityVisible may be read off the UI thread.
		activityVisible = true;
		// Checked in onResume, after the subclass has set its layout in onCreate, so the button
		// can be found.
		if (!getCustomization().isSideMenuEnabled()) {
			View menuButton = findViewById(R.id.button_menu);
			if (menuButton != null) {
				menuButton.setVisibility(View.GONE);
			}
		}
		refreshShoppingCart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityVisible = false;
	}

	// ---------------------------------------------------------
	// Loading
	// ---------------------------------------------------------

	/**
	 * Shows the loading view over the screen until the matching {@link #hideLoading()}. Callable from any
	 * thread.
	 */
	public void showLoading() {
		// The count is guarded by this object's lock, since showLoading and hideLoading may run on
		// any thread.
		synchronized (this) {
			loadingCount++;
		}
		// Only the view work is posted. updateLoadingView reads the count when it runs, so quick
		// calls settle to the final count.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateLoadingView();
			}
		});
	}

	/**
	 * Hides the loading view when every {@link #showLoading()} has been matched. Callable from any thread.
	 */
	public void hideLoading() {
		synchronized (this) {
			// An extra hide at 0 is ignored, so the count never goes negative and cannot cancel a
			// later show.
			if (loadingCount > 0) {
				loadingCount--;
			}
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateLoadingView();
			}
		});
	}

	/**
	 * Runs on the UI thread: shows the loading view while the count is above 0.
	 */
	private void updateLoadingView() {
		final boolean loading;
		synchronized (this) {
			loading = loadingCount > 0;
		}
		if (loading) {
			if (loadingView == null) {
				FrameLayout overlay = new FrameLayout(this);
				overlay.setId(R.id.loading_overlay);
				// Black at alpha 0x66 (102 of 255, about 40%).
				overlay.setBackgroundColor(0x66000000);
				// Takes the touches so the screen below can't be used while loading.
				overlay.setClickable(true);
				overlay.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
				loadingView = overlay;
			}
			// setContentView drops the views added before it, so the view is added again when needed.
			if (loadingView.getParent() == null) {
				addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			// Content added after the overlay would otherwise be drawn above it.
			loadingView.bringToFront();
			loadingView.setVisibility(View.VISIBLE);
		} else if (loadingView != null) {
			// Hidden rather than removed, so it is reused on the next show.
			loadingView.setVisibility(View.GONE);
		}
	}

	// ---------------------------------------------------------
	// Requests
	// ---------------------------------------------------------

	/**
	 * Cancels the batches of this screen that are still running.
	 */
	public void cancelPendingRequests() {
		final List<BatchRequest> requests;
		synchronized (pendingRequests) {
			// Copied and cleared under the lock, then cancelled outside it. A cancel that calls
			// unregisterRequest then changes only the cleared list, never the copy being iterated.
			requests = new ArrayList<BatchRequest>(pendingRequests);
			pendingRequests.clear();
		}
		for (BatchRequest request : requests) {
			request.cancel();
		}
	}

	/**
	 * Called by a batch when it starts.
	 */
	public void registerRequest(BatchRequest request) {
		synchronized (pendingRequests) {
			pendingRequests.add(request);
		}
	}

	/**
	 * Called by a batch when it has ended or was cancelled.
	 */
	public void unregisterRequest(BatchRequest request) {
		synchronized (pendingRequests) {
			// Removing a request that is no longer listed, such as one already cancelled, does
			// nothing.
			pendingRequests.remove(request);
		}
	}

	// ---------------------------------------------------------
	// Configuration, country, state
	// ---------------------------------------------------------

	/**
	 * @return the configuration {@link PIOActivity} was started with, the defaults otherwise.
	 */
	public PIOConfig getCustomization() {
		PIOConfig config = PIOActivity.getConfig();
		if (config != null) {
			return config;
		}
		// One default config, made lazily under the class lock and shared by every screen.
		synchronized (ActivitySideMenu.class) {
			if (defaultConfig == null) {
				defaultConfig = new PIOConfig();
			}
			return defaultConfig;
		}
	}

	/**
	 * @return the country and currency of the configuration; US and USD when unset.
	 */
	public Country getSelectedCountry() {
		PIOConfig config = getCustomization();
		// A null or empty code falls back to its default; the country and currency are checked
		// separately.
		String countryCode = StringUtil.isEmpty(config.getCountryCode()) ? "US" : config.getCountryCode();
		String currencyCode = StringUtil.isEmpty(config.getCurrencyCode()) ? "USD" : config.getCurrencyCode();
		return new Country(countryCode, currencyCode);
	}

	/**
	 * @return <code>true</code> between onResume and onPause.
	 */
	public boolean isActivityVisible() {
		return activityVisible;
	}

	// ---------------------------------------------------------
	// Shopping cart and help
	// ---------------------------------------------------------

	public ShoppingCart getCart() {
		// Every screen shares one cart.
		return ShoppingCart.getInstance();
	}

	/**
	 * Shows the number of cart items on the screen's cart button, where the screen has one.
	 */
	public void refreshShoppingCart() {
		View countView = findViewById(R.id.textview_cart_count);
		// instanceof is also false for null, so screens without a count view are skipped.
		if (countView instanceof TextView) {
			((TextView) countView).setText(String.valueOf(getCart().getItems().size()));
		}
	}

	public void onClickShoppingCart(View view) {
		startActivity(new Intent(this, ActivityShoppingCart.class));
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Opens the help URL of the configuration, when it has one.
	 */
	public void onClickHelp(View view) {
		String helpUrl = getCustomization().getHelpUrl();
		// A null or empty URL opens nothing.
		if (StringUtil.isNotEmpty(helpUrl)) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(helpUrl)));
		}
	}

	// ---------------------------------------------------------
	// Side menu
	// ---------------------------------------------------------

	/**
	 * Opens the side menu with the configured entries that have a screen here (View cart, About); nothing
	 * when the side menu is disabled.
	 */
	public void onClickMenu(View view) {
		PIOConfig config = getCustomization();
		// Checked here too, because the menu button is hidden only in onResume.
		if (!config.isSideMenuEnabled()) {
			return;
		}

		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(Color.WHITE);

		if (config.getSideMenuButtonsTop() != null) {
			for (SideMenuButton button : config.getSideMenuButtonsTop()) {
				// Only VIEW_CART among the top buttons and ABOUT among the info buttons get
				// entries; any others are ignored. A button listed twice gets two entries.
				if (button == SideMenuButton.VIEW_CART) {
					addSideMenuEntry(list, R.id.side_menu_view_cart, R.string.side_menu_view_cart,
							ActivityShoppingCart.class);
				}
			}
		}
		if (config.getSideMenuInfoButtons() != null) {
			for (SideMenuInfoButton button : config.getSideMenuInfoButtons()) {
				if (button == SideMenuInfoButton.ABOUT) {
					addSideMenuEntry(list, R.id.side_menu_about, R.string.side_menu_about, ActivityAbout.class);
				}
			}
		}

		// Each click builds a new dialog, and the field holds the latest one.
		sideMenu = new Dialog(this);
		sideMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sideMenu.setContentView(list);
		Window window = sideMenu.getWindow();
		// Together with the MATCH_PARENT height, this gives a full-height panel at the chosen
		// edge.
		window.setGravity((config.isRightSideMenu() ? Gravity.RIGHT : Gravity.LEFT) | Gravity.FILL_VERTICAL);
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		sideMenu.show();
	}

	/**
	 * Adds an entry to the side menu that opens the screen.
	 */
	private void addSideMenuEntry(LinearLayout list, int id, int textId, final Class<?> screen) {
		TextView entry = new TextView(this);
		entry.setId(id);
		entry.setText(textId);
		entry.setTextSize(18);
		// 16 dp in pixels, for example 32 px at density 2.0. The right padding is twice that, 64
		// px.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		entry.setPadding(padding, padding, padding * 2, padding);
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is cleared so it is set only while the menu is shown.
				sideMenu.dismiss();
				sideMenu = null;
				startActivity(new Intent(ActivitySideMenu.this, screen));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		list.addView(entry, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
