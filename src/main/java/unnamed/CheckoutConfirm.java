package unnamed;

import print.io.beans.cart.CartItem;

/**
 * Hands the cart item of a finished design from the customize screen to the product preview screen, which adds it to
 * the cart on order.
 */
public class CheckoutConfirm {

	/** The cart item waiting for the preview screen, or null */
	public static CartItem cartItem;
}
