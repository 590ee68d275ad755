package unnamed;

import print.io.view.CustomizeProductView;

/**
 * Overlay listener of the photobook customize screen. The product view asks the screen for it; it offers no members
 * of its own.
 */
public class PhotobookOverlayListener implements CustomizeProductView.OverlayListener {
}
