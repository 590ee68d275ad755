package print.io.beans.cart;

import java.util.ArrayList;
import java.util.List;

/**
 * The shopping cart: the items the user put in it. One cart lives for the app's process.
 */
public class ShoppingCart {

	/**
	 * Created when the class loads, so getInstance needs no locking. The item list has no
	 * synchronization of its own.
	 */
	private static final ShoppingCart INSTANCE = new ShoppingCart();

	private final List<CartItem> items = new ArrayList<CartItem>();

	private ShoppingCart() {
	}

	public static ShoppingCart getInstance() {
		return INSTANCE;
	}

	/**
	 * @return The live list of the items
	 */
	public List<CartItem> getItems() {
		return items;
	}

	public void addItem(CartItem item) {
		items.add(item);
	}

	public void addItem(CartItem item, int position) {
		// The position must be from 0 to the size. Otherwise IndexOutOfBoundsException is thrown.
		items.add(position, item);
	}

	/**
	 * @param position Position of the item
	 * @return The removed item
	 */
	public CartItem removeItem(int position) {
		// A position outside the list throws IndexOutOfBoundsException. The later items shift down
		// by one.
		return items.remove(position);
	}

	/**
	 * Removes every item (tests start with an empty cart).
	 */
	public void clear() {
		items.clear();
	}
}
