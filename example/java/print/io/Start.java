package print.io;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import print.io.piopublic.ProductType;

/**
 * The host app's part: starts the SDK for the product -Dproduct=NAME (a ProductType, default MUG) with the
 * API at -Dapi.url, prints the visible texts of the product details screen and draws it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		PIOConfig config = new PIOConfig();
		// An unset api.url property is passed on as null.
		config.setApiUrl(System.getProperty("api.url"));
		// valueOf needs the exact name of a ProductType constant and throws
		// IllegalArgumentException for any other name.
		config.setProductFromApp(ProductType.valueOf(System.getProperty("product", "MUG")));

		// The host starts the SDK; Robolectric, as Android, then opens the screen the SDK asked for.
		Activity sdk = Robolectric.buildActivity(PIOActivity.class, new Intent().putExtra("PIO_CONFIG", config))
				.create().get();
		// Robolectric records the intent PIOActivity starts but does not open it, so the product
		// details screen is built from that intent here.
		Activity screen = Robolectric.buildActivity(ActivityProductDetails.class,
				shadowOf(sdk).getNextStartedActivity()).setup().get();

		TextView name = screen.findViewById(R.id.textview_product_name);
		// Runs the main looper's pending work and waits for the product name, up to 500 rounds of
		// 20 ms (about 10 seconds). If the name stays empty, the screen is printed as it is.
		for (int i = 0; i < 500 && name.getText().length() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		View root = screen.getWindow().getDecorView();
		print(root);

		// createBitmap throws when the laid-out width or height is 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
	}

	/**
	 * Prints the texts depth-first in child order. A view that is not VISIBLE is skipped together
	 * with all its children.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
