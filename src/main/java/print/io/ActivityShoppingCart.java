/*
 * Shows the items of the shared shopping cart in a list, with an empty-cart text in its place when
 * there are none. The adapter holds no copy of the items: every call reads
 * ShoppingCart.getInstance() through getCart(), so refreshItems only has to notify it and switch
 * the list and the empty text. Edit starts the item's customize screen for result with the item's
 * position, and on coming back onResume rebuilds the rows and, through the base class, the cart
 * count.
 */
package print.io;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import print.io.beans.cart.CartItem;

import unnamed.ImageLoaderHelper;

/**
 * The shopping cart: lists the cart's items with their preview, name, quantity and price. An item's
 * Edit opens its customize screen on that item; the list is refreshed whenever the screen resumes.
 */
public class ActivityShoppingCart extends ActivitySideMenu {

	private CartAdapter adapter;
	private ListView itemsList;
	private View emptyText;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);

		itemsList = (ListView) findViewById(R.id.listview_cart_items);
		emptyText = findViewById(R.id.textview_cart_empty);
		adapter = new CartAdapter();
		itemsList.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so changes made to the cart on other screens show
		// here.
		refreshItems();
	}

	private void refreshItems() {
		adapter.notifyDataSetChanged();
		// Exactly one of the list and the empty text is visible; for example with 0 items the list
		// is GONE and the text VISIBLE.
		final boolean empty = getCart().getItems().isEmpty();
		itemsList.setVisibility(empty ? View.GONE : View.VISIBLE);
		emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	/**
	 * Opens the customize screen of the item at the given position. An order there returns RESULT_OK;
	 * the list is refreshed in onResume.
	 */
	private void editItem(final int position) {
		final CartItem item = getCart().getItems().get(position);
		// Product id 2 (PHOTOBOOK) picks the photobook screen; every other id picks the generic
		// customize screen.
		final Class<?> screen = item.getProductId() == Constants.ProductIds.PHOTOBOOK ? ActivityCustomizePhotobook.class
				: ActivityCustomizeProduct.class;
		final Intent intent = new Intent(this, screen);
		intent.putExtra("CART_ITEM_POSITION", position);
		// 49153 is the same request code that ActivityImageUpload and PIOActivity.launch use for
		// customize screens.
		startActivityForResult(intent, 49153);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void onClickBack(final View sender) {
		onBackPressed();
	}

	/**
	 * One row per cart item.
	 */
	private class CartAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return getCart().getItems().size();
		}

		@Override
		public CartItem getItem(final int position) {
			return getCart().getItems().get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			final View view = convertView != null ? convertView : layoutInflater.inflate(R.layout.item_shopping_cart, parent, false);
			final CartItem item = getItem(position);

			final ImageView preview = (ImageView) view.findViewById(R.id.imageview_cart_item_preview);
			// Cleared first so a reused row does not show the previous item's preview while the
			// new one loads.
			preview.setImageBitmap(null);
			ImageLoaderHelper.loadImage(ActivityShoppingCart.this, item.getProductImage(), preview, 0,
					getResources().getDimensionPixelSize(R.dimen.cart_item_preview_size), null);

			((TextView) view.findViewById(R.id.textview_cart_item_name)).setText(item.getProduct().getName());
			((TextView) view.findViewById(R.id.textview_cart_item_quantity)).setText(getString(R.string.cart_item_quantity,
					item.getQuantity()));
			((TextView) view.findViewById(R.id.textview_cart_item_price)).setText(getString(R.string.price_,
					item.getProductVariant().getPriceInfo().getFormattedPrice()));

			final View editButton = view.findViewById(R.id.button_cart_item_edit);
			editButton.setVisibility(getCustomization().isEditButtonHiddenInShoppingCart() ? View.GONE : View.VISIBLE);
			// Set again on every bind because rows are reused; the listener captures this bind's
			// position.
			editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					editItem(position);
				}
			});
			return view;
		}
	}
}
