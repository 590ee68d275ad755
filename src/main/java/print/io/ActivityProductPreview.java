/*
 * Shows a 3D preview of a product over a background image and lets the user order the pending item
 * held in CheckoutConfirm.cartItem. Only the mug product id gets a renderer; for other ids
 * rendererSet stays false, so pause and resume leave the surface alone. Ordering either replaces
 * the cart item at CART_ITEM_POSITION, keeping that item's quantity, or appends the pending item,
 * and then clears the shared cartItem.
 */
package print.io;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.cart.CartItem;

import unnamed.CheckoutConfirm;
import unnamed.ProductPreviewRenderer;

public class ActivityProductPreview extends ActivitySideMenu {

	private ImageView backgroundImage;
	private GLSurfaceView previewSurface;
	/**
	 * -1 means the order appends a new cart item instead of replacing one.
	 */
	private int cartItemPosition;
	// The GL surface has a render thread to pause and resume only once a renderer is set.
	private boolean rendererSet;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_preview);

		backgroundImage = (ImageView) findViewById(R.id.imageview_background);
		previewSurface = (GLSurfaceView) findViewById(R.id.glsurfaceview_product_preview);
		// The surface is drawn on top with 8-bit RGBA, a 16-bit depth buffer and no stencil in an
		// RGBA_8888 format, so transparent pixels show the background image; this setup must come
		// before setRenderer in loadPreview.
		previewSurface.setZOrderOnTop(true);
		previewSurface.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		previewSurface.getHolder().setFormat(PixelFormat.RGBA_8888);

		cartItemPosition = getIntent().getIntExtra("CART_ITEM_POSITION", -1);

		loadPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (rendererSet) {
			previewSurface.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (rendererSet) {
			previewSurface.onResume();
		}
	}

	@Override
	public void onBackPressed() {
		// Clearing the shared item on back keeps it from being added to the cart later.
		CheckoutConfirm.cartItem = null;
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void onClickBack(final View sender) {
		onBackPressed();
	}

	public void onClickOrder(final View sender) {
		if (cartItemPosition != -1) {
			// The replaced item's quantity is copied onto the pending item before it takes the
			// same position.
			final CartItem item = getCart().removeItem(cartItemPosition);
			CheckoutConfirm.cartItem.setQuantity(item.getQuantity());
			getCart().addItem(CheckoutConfirm.cartItem, cartItemPosition);
			cartItemPosition = -1;
		} else {
			getCart().addItem(CheckoutConfirm.cartItem);
		}
		refreshShoppingCart();
		CheckoutConfirm.cartItem = null;
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private void loadPreview() {
		final int productId = getIntent().getIntExtra("PRODUCT_ID", -1);
		final ArrayList<String> previewImages = getIntent().getStringArrayListExtra("PRODUCT_PREVIEW_IMAGES_3D");

		if (productId == Constants.ProductIds.MUG) {
			// Mug product
			showPreview(previewImages);
		}
	}

	private void showPreview(final List<String> previewImages) {
		backgroundImage.setImageResource(R.drawable.mug);
		previewSurface.setRenderer(new ProductPreviewRenderer(this, previewImages));
		rendererSet = true;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK for request code 49153 is passed on as this activity's result and closes it.
		if (requestCode == 49153) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
