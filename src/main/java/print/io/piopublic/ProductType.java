package print.io.piopublic;

import print.io.Constants;

/**
 * The products a host application can ask for, one per product id of {@link Constants.ProductIds}.
 */
public enum ProductType {

	/**
	 * Each constant takes the Constants.ProductIds entry of the same name. A new product needs an
	 * entry there as well as a constant here.
	 */
	MUG(Constants.ProductIds.MUG),
	PHOTOBOOK(Constants.ProductIds.PHOTOBOOK),
	WALL_CALENDAR(Constants.ProductIds.WALL_CALENDAR),
	SIX_SIDED_PRODUCT(Constants.ProductIds.SIX_SIDED_PRODUCT),
	TWO_PAGE_PRODUCT(Constants.ProductIds.TWO_PAGE_PRODUCT),
	PHONE_CASE(Constants.ProductIds.PHONE_CASE),
	TABLET_CASE(Constants.ProductIds.TABLET_CASE),
	ACTIVITY_CASE(Constants.ProductIds.ACTIVITY_CASE),
	ACTIVITY_TABLET_CASE(Constants.ProductIds.ACTIVITY_TABLET_CASE),
	SQUARE_IMAGE_PRINT(Constants.ProductIds.SQUARE_IMAGE_PRINT),
	SQUARE_ACRYLIC_PRINT(Constants.ProductIds.SQUARE_ACRYLIC_PRINT),
	WOVEN_BLANKET(Constants.ProductIds.WOVEN_BLANKET),
	FLEECE_BLANKET(Constants.ProductIds.FLEECE_BLANKET),
	SHOWER_CURTAIN(Constants.ProductIds.SHOWER_CURTAIN),
	THROW_PILLOW(Constants.ProductIds.THROW_PILLOW),
	ACRYLIC_BLOCK(Constants.ProductIds.ACRYLIC_BLOCK),
	COASTERS(Constants.ProductIds.COASTERS);

	/**
	 * The product id of the catalog.
	 */
	private final int id;

	private ProductType(int id) {
		this.id = id;
	}

	/**
	 * Gets the product id. The live and the test catalog use the same ids.
	 * 
	 * @param live
	 *            <code>true</code> for a live (or live testing) application.
	 * @return the product id.
	 */
	public int getId(boolean live) {
		// Live and test callers get the same id, so the argument has no effect on the result.
		return id;
	}
}
