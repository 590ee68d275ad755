package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.util.Patterns;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import print.io.Constants;
import print.io.beans.CustomizeProduct;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.Space;
import print.io.beans.productvariants.ProductVariant;
import print.io.piopublic.ProductType;

/**
 * Helpers of the SDK: list checks, background work, views, and the rules of the products.
 */
public final class Utils {

	/**
	 * The pool that runs the background work; its threads are daemons, so they never keep the
	 * process alive.
	 */
	private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(new ThreadFactory() {
		// Only read and written inside the synchronized newThread, so every thread gets a distinct
		// number.
		private int count;

		@Override
		public synchronized Thread newThread(Runnable r) {
			// Threads are named pio-background-1, pio-background-2, and so on, in creation order.
			Thread thread = new Thread(r, "pio-background-" + (++count));
			thread.setDaemon(true);
			return thread;
		}
	});

	private Utils() {
	}

	// ---------------------------------------------------------
	// Lists
	// ---------------------------------------------------------

	/**
	 * @return <code>true</code> when the list is null or empty.
	 */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * @return <code>true</code> when the list has at least one element.
	 */
	public static boolean isNotEmpty(List<?> list) {
		return !isEmpty(list);
	}

	// ---------------------------------------------------------
	// Threads and views
	// ---------------------------------------------------------

	/**
	 * Runs the work on a background thread.
	 */
	public static void runInBackground(Runnable runnable) {
		// A cached pool starts a new thread whenever all threads are busy, so the number of tasks
		// running at once is not bounded.
		BACKGROUND.execute(runnable);
	}

	/**
	 * @return the width of the screen in pixels.
	 */
	public static int getScreenWidth(Activity activity) {
		// Physical pixels of the current orientation, not dp.
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Shows the views (visible) or removes them from the layout (gone).
	 */
	public static void setVisible(boolean visible, View... views) {
		for (View view : views) {
			// GONE rather than INVISIBLE, so the layout gives up the view's space.
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Removes the views from the layout (gone).
	 */
	public static void hideViews(View... views) {
		setVisible(false, views);
	}

	/**
	 * Removes the view from the layout (gone) on the activity's UI thread.
	 */
	public static void hideView(Activity activity, final View view) {
		// Callable from any thread. The visibility change is posted to the UI thread, because
		// views may only be touched there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * @return <code>true</code> when the text is an email address.
	 */
	public static boolean isValidEmail(String email) {
		// matcher() does not accept null, so null is rejected first.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	// ---------------------------------------------------------
	// Products
	// ---------------------------------------------------------

	/**
	 * @return the product type of the product id, null when the id is no product type.
	 */
	public static ProductType getProductType(int productId) {
		for (ProductType productType : ProductType.values()) {
			// The first type whose id matches is returned.
			if (productType.getId(false) == productId) {
				return productType;
			}
		}
		return null;
	}

	/**
	 * Products sold by the piece, whose price is shown per item: the square prints, the magnets and the
	 * coasters.
	 */
	public static boolean isPricedEach(int productId) {
		return productId == Constants.ProductIds.SQUARE_IMAGE_PRINT
				|| productId == Constants.ProductIds.SQUARE_ACRYLIC_PRINT
				|| productId == Constants.ProductIds.COASTERS;
	}

	/**
	 * Products that go straight to the photo selection: every product except the custom-steps products.
	 */
	public static boolean isPhotoProduct(int productId) {
		// True for any product type except phone and tablet cases.
		return getProductType(productId) != null && !isCustomStepsProduct(productId);
	}

	public static boolean isCoasters(int productId) {
		return productId == Constants.ProductIds.COASTERS;
	}

	/**
	 * Phone and tablet cases: their model and build option are chosen in custom steps.
	 */
	public static boolean isCustomStepsProduct(int productId) {
		return productId == Constants.ProductIds.PHONE_CASE || productId == Constants.ProductIds.TABLET_CASE;
	}

	/**
	 * Products with a background colour (chosen on the colour and style screen): the cases, the blankets,
	 * the shower curtain, the pillow, the acrylic block and the two-page product.
	 */
	public static boolean supportsBackground(int productId) {
		return productId == Constants.ProductIds.PHONE_CASE || productId == Constants.ProductIds.TABLET_CASE
				|| productId == Constants.ProductIds.WOVEN_BLANKET
				|| productId == Constants.ProductIds.FLEECE_BLANKET
				|| productId == Constants.ProductIds.SHOWER_CURTAIN
				|| productId == Constants.ProductIds.THROW_PILLOW
				|| productId == Constants.ProductIds.ACRYLIC_BLOCK
				|| productId == Constants.ProductIds.TWO_PAGE_PRODUCT;
	}

	/**
	 * Products that open the colour and style screen: those it can return a result for, i.e. the
	 * cases (their variants have a "Case Style" option) and the blankets, curtain and pillow (no style step).
	 */
	public static boolean supportsColorStyle(int productId) {
		// The acrylic block and the two-page product have a background but never open this screen.
		return supportsBackground(productId) && productId != Constants.ProductIds.ACRYLIC_BLOCK
				&& productId != Constants.ProductIds.TWO_PAGE_PRODUCT;
	}

	/**
	 * Products whose layout (build option) can be changed on the customize screen: all but the
	 * custom-steps products (chosen in the steps) and the coasters (pages made by coasters type).
	 */
	public static boolean supportsLayouts(int productId) {
		// Ids that are no product type are excluded as well.
		return getProductType(productId) != null && !isCustomStepsProduct(productId) && !isCoasters(productId);
	}

	/**
	 * Products whose pages each take their own layout: the wall calendar's months. A photobook's template
	 * changes the whole book.
	 */
	public static boolean hasLayoutPerPage(int productId) {
		return productId == Constants.ProductIds.WALL_CALENDAR;
	}

	/**
	 * Products with a 3D preview: the mug.
	 */
	public static boolean hasPreview3d(int productId) {
		return productId == Constants.ProductIds.MUG;
	}

	/**
	 * The colour a new design starts with: white.
	 */
	public static int getDefaultColor(int productId, ProductVariant productVariant) {
		return Color.WHITE;
	}

	/**
	 * Builds the pages of a new design. The pages are those of the build option named first (the first
	 * option when no name is given); page i is taken from the option named names[i] where there is one.
	 * Coasters get one page (type 1) or four pages (type 4), each the first page of the option.
	 */
	public static CustomizeProduct createCustomizeProduct(int productId, ProductVariant productVariant,
			List<ProductBuildOption> buildOptions, ArrayList<String> names, int coastersType) {
		// buildOptions must hold at least one option. A null or empty names list picks the first
		// option. So does a first name no option has, through findOption.
		ProductBuildOption firstOption = isEmpty(names) ? buildOptions.get(0) : findOption(buildOptions,
				names.get(0));

		List<Space> spaces;
		if (isCoasters(productId)) {
			// Any type other than 4 gives one page; for example, type 2 gives one page.
			int count = coastersType == 4 ? 4 : 1;
			spaces = new ArrayList<Space>(count);
			for (int i = 0; i < count; i++) {
				spaces.add(firstOption.getSpaceResponses().get(0));
			}
		} else {
			spaces = firstOption.getSpaceResponses();
			if (names != null) {
				// Starts at 1 because page 0 already comes from the first option. Names beyond the
				// page count are ignored. For example, with names [A, B] and option A having 3
				// pages, page 1 is taken from B, and page 2 stays A's.
				for (int i = 1; i < names.size() && i < spaces.size(); i++) {
					ProductBuildOption option = findOption(buildOptions, names.get(i));
					// Identity comparison: when the name resolves to the first option, that option
					// already supplies the page.
					if (option != firstOption) {
						List<Space> optionSpaces = option.getSpaceResponses();
						// An option with fewer pages than i+1 leaves page i from the first option.
						if (i < optionSpaces.size()) {
							spaces.set(i, optionSpaces.get(i));
						}
					}
				}
			}
		}
		return new CustomizeProduct(spaces);
	}

	/**
	 * @return the build option with the name, the first one when none has it.
	 */
	private static ProductBuildOption findOption(List<ProductBuildOption> buildOptions, String name) {
		for (ProductBuildOption option : buildOptions) {
			// Exact, case-sensitive match. Options without a name never match.
			if (option.getName() != null && option.getName().equals(name)) {
				return option;
			}
		}
		// Throws when the list is empty.
		return buildOptions.get(0);
	}
}
