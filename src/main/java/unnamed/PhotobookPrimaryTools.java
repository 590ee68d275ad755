package unnamed;

import print.io.view.CustomizeProductView;

/**
 * Primary tools of the photobook customize screen. The product view asks the screen for them; they offer no
 * members of their own.
 */
public class PhotobookPrimaryTools implements CustomizeProductView.PrimaryTools {
}
