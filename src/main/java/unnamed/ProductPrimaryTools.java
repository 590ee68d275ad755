package unnamed;

import print.io.view.CustomizeProductView;

/**
 * Primary tools of the product customize screen. The product view asks the screen for them; they offer no
 * members of their own.
 */
public class ProductPrimaryTools implements CustomizeProductView.PrimaryTools {
}
