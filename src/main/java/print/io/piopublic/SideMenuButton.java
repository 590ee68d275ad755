package print.io.piopublic;

/**
 * The buttons at the top of the side menu.
 */
public enum SideMenuButton {

	/**
	 * Declaration order fixes ordinal() and values(). Keep it wherever those are stored or used
	 * for order.
	 */
	SEARCH_BAR,
	FEATURED_PRODUCTS,
	PRODUCTS,
	HELP,
	VIEW_CART
}
