package print.io.piopublic;

/**
 * The info buttons at the bottom of the side menu.
 */
public enum SideMenuInfoButton {

	/**
	 * Declaration order fixes ordinal() and values(). Keep it wherever those are stored or used
	 * for order.
	 */
	PRICING_CHART,
	SHARE_APP,
	LIKE_US_FB,
	RATE_APP,
	ABOUT,
	HOW_IT_WORKS,
	PAST_ORDERS
}
