package print.io;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.Logger;

/**
 * The entry screen of the SDK. A host application starts it with a {@link PIOConfig} in the extra
 * <code>PIO_CONFIG</code>; the configuration is kept for every screen ({@link #getConfig()}), the
 * product details of the configured product are opened and this screen finishes.
 */
public class PIOActivity extends ActivitySideMenu {

	private static final Logger logger = new Logger(PIOActivity.class);

	/**
	 * The configuration the SDK was started with.
	 */
	private static PIOConfig config;

	/**
	 * @return the configuration the SDK was started with, null before.
	 */
	public static PIOConfig getConfig() {
		return config;
	}

	/**
	 * Starts the screen the intent names for result 49153, sliding in from the right.
	 */
	public static void launch(Activity activity, Intent intent) {
		// The same code as ActivityImageUpload's REQUEST_CUSTOMIZE, which treats its RESULT_OK as
		// a completed order.
		activity.startActivityForResult(intent, 49153);
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Starts the photo selection with the intent's extras, like {@link #launch(Activity, Intent)}.
	 */
	public static void launchPhotoSelection(Activity activity, Intent intent) {
		// setClass replaces any component the intent already named.
		intent.setClass(activity, ActivityImageUpload.class);
		launch(activity, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PIOConfig startConfig = (PIOConfig) getIntent().getSerializableExtra("PIO_CONFIG");
		// An intent without a config keeps the one set before.
		if (startConfig != null) {
			config = startConfig;
		}

		int productId = getCustomization().getProductIdFromApp();
		// -1 means no product was set in the configuration.
		if (productId == -1) {
			logger.error("The product must be set in the configuration (setProductFromApp).");
			finish();
			return;
		}

		Intent intent = new Intent(this, ActivityProductDetails.class);
		intent.putExtra("PRODUCT_ID", productId);
		// The result of the product details goes to the application that started this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
	}
}
