/*
 * Runs the photobook customization screen as a subclass of SuperActivityCustomize. When the design
 * becomes ready on an empty first page that has not been filled yet, every image layer of every
 * space gets a randomly chosen selected photo on a background thread, and a shared countdown
 * clears the populating state and hides loading once the last layer reports. A bottom drawer swaps
 * the photo of one layer: the layer id is recorded, its current photo is preselected and
 * previewed, and the Replace click loads the newly selected photo into that layer. The drawer, the
 * layer id and the template-options panel are saved to the bundle and reapplied in onDesignReady.
 * The page spinner lists only pages that hold image layers, and save and next clicks are ignored
 * while layers are populating.
 */
package print.io;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import print.io.beans.GenericPhoto;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.Space;
import print.io.imageloader.MyImageView;
import print.io.superactivities.SuperActivityCustomize;
import print.io.view.CustomizeProductView;

import unnamed.Analytics;
import unnamed.AnalyticsEvent;
import unnamed.Logger;
import unnamed.CompletionListener;
import unnamed.Dialogs;
import unnamed.ImageLoaderHelper;
import unnamed.PageTitleAdapter;
import unnamed.PhotobookOverlayListener;
import unnamed.PhotobookPanelListener;
import unnamed.PhotobookPrimaryTools;
import unnamed.ProductOptionsAdapter;
import unnamed.ReplacePhotoAdapter;
import unnamed.Utils;

@SuppressLint("ClickableViewAccessibility")
public class ActivityCustomizePhotobook extends SuperActivityCustomize {
	protected static final Logger logger = new Logger(
			ActivityCustomizePhotobook.class);

	/**
	 * Id of the layer the drawer is replacing. prepareReplacePhoto sets it and
	 * hideReplacePhotoDrawer clears it to null; it is saved across state so onDesignReady can
	 * reselect the same layer.
	 */
	private String replacePhotoLayerId;

	private View saveToCartButton;
	private View forwardButtonLayout;

	private View customizeProductContainer;

	private ViewGroup replacePhotoDrawer;
	private Animation drawerShowAnimation;
	private Animation drawerHideAnimation;
	private ReplacePhotoAdapter<GenericPhoto> replacePhotoAdapter;

	private GridView replacePhotoGrid;

	private MyImageView currentImageView;

	/**
	 * Whether the product options panel was open. It is saved across state so onDesignReady can
	 * reopen the panel, and every close through onProductOptionsClosed resets it.
	 */
	private boolean changeBookTemplateShown;

	/**
	 * layersPopulating blocks a second random fill and the save and next clicks while photos load;
	 * layersPopulated records a finished fill so onDesignReady does not refill the book.
	 */
	private boolean layersPopulating, layersPopulated;

	@SuppressLint({ "HandlerLeak", "UseSparseArrays" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		saveToCartButton = findViewById(R.id.textview_save_to_cart);
		forwardButtonLayout = findViewById(R.id.layout_forward_button);

		customizeProductContainer = findViewById(R.id.customize_product_view_container);

		replacePhotoDrawer = (ViewGroup) findViewById(R.id.drawer_replace_photo);

		drawerShowAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_bottom);
		drawerHideAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_bottom);

		currentImageView = (MyImageView) findViewById(R.id.imageview_current_image);
		replacePhotoGrid = (GridView) replacePhotoDrawer
				.findViewById(R.id.gridview_drawer_replace_photo);
		replacePhotoAdapter = new ReplacePhotoAdapter<GenericPhoto>(this);
		replacePhotoGrid.setAdapter(replacePhotoAdapter);
		// A tap only moves the adapter's selection; the photo is swapped later, when
		// onClickReplace reads getSelectedPhoto.
		replacePhotoGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				replacePhotoAdapter.selectPosition(position);
			}
		});

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_customize_photobook;
	}

	/**
	 * Fills all image layers with random selected photos. The flag is set synchronously before the
	 * background work starts, so a repeated call made meanwhile returns at once.
	 */
	private void populateLayersWithRandomPhotos() {
		if (layersPopulating) {
			return;
		} else {
			layersPopulating = true;
		}
		getProductView().reset();
		Utils.runInBackground(new Runnable() {
			@Override
			public void run() {
				showLoading();
				// The margin dimension is counted for both sides: for example, a 12px margin gives
				// 24, so a container 1080 wide leaves 1056 for layout.
				int margins = Math.round(2 * getResources().getDimension(
						R.dimen.customize_product_view_margins));
				final int parentWidth = customizeProductContainer.getWidth()
						- margins;
				final int parentHeight = customizeProductContainer.getHeight()
						- margins;

				// The countdown starts at the total number of image layers across all spaces. For
				// example, spaces with 2, 4 and 0 image layers give 6, and the sixth completion
				// reaches zero.
				int imageLayersCount = 0;
				final List<Space> spaces = getCustomizeProduct().getSpaces();
				for (Space space : spaces) {
					imageLayersCount += space.getImageLayersCount();
				}
				final AtomicInteger imageLayersCountAtomic = new AtomicInteger(
						imageLayersCount);
				// All layer loads share this listener, and only the call that brings the counter
				// to 0 finishes the fill. The success flag is ignored, so a failed load still
				// counts down. postInvalidate is used because the callback is not tied to the UI
				// thread.
				CompletionListener layerListener = new CompletionListener() {
					@Override
					public void onComplete(boolean success) {
						if (imageLayersCountAtomic.decrementAndGet() == 0) {
							layersPopulating = false;
							layersPopulated = true;
							getProductView().postInvalidate();
							hideLoading();
						}
					}
				};
				// Fill every image layer with a randomly chosen selected photo
				for (Space space : spaces) {
					// The scale is derived from the available container size, stored on the space,
					// and passed to each image load so the photos are sized for that space.
					final float scale = space.calculateGlobalScale(
							parentWidth, parentHeight);
					space.setGlobalScale(scale);
					for (final Layer layer : space.getLayers()) {
						if (layer.getType() == Layer.LayerType.IMAGE) {
							// Math.random() is below 1, so the index stays in [0, size): with 5
							// photos, 0.93 gives 4.65, which truncates to 4. The same photo can
							// land in several layers.
							final int index = (int) (Math.random() * getSelectedPhotos()
									.size());
							final GenericPhoto photo = getSelectedPhotos().get(
									index);
							layer.populateLayerWithImage(
									ActivityCustomizePhotobook.this, photo,
									scale, layerListener);
						}
					}
				}
			}
		});
	}

	@Override
	protected BaseAdapter createOptionsAdapter(List<ProductBuildOption> options) {
		return new ProductOptionsAdapter(this, options, 0, 4, true);
	}

	@Override
	protected CustomizeProductView.PrimaryTools createPrimaryTools() {
		return new PhotobookPrimaryTools();
	}

	@Override
	protected CustomizeProductView.OverlayListener createOverlayListener() {
		return new PhotobookOverlayListener() ;
	}

	/**
	 * No touch listener is used here; this screen reacts through the overlay and panel listeners
	 * instead.
	 */
	@Override
	protected View.OnTouchListener createTouchListener() {
		return null;
	}

	@Override
	protected CustomizeProductView.PanelListener createPanelListener() {
		return new PhotobookPanelListener(this);
	}

	@Override
	public void saveState(final Bundle outState) {
		super.saveState(outState);
		outState.putString("REPLACE_PHOTO_LAYER_ID", replacePhotoLayerId);
		// Drawer visibility is read from isShown, so a drawer inside a hidden parent counts as not
		// shown.
		outState.putBoolean("IS_DRAWER_REPLACE_PHOTO_SHOWN",
				replacePhotoDrawer.isShown());
		outState.putBoolean("IS_CHANGE_BOOK_TEMPLATE_SHOWN",
				changeBookTemplateShown);
	}

	@Override
	public void restoreState(final Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		replacePhotoLayerId = savedInstanceState.getString("REPLACE_PHOTO_LAYER_ID");
		Utils.setVisible(savedInstanceState.getBoolean("IS_DRAWER_REPLACE_PHOTO_SHOWN"), replacePhotoDrawer);
		changeBookTemplateShown = savedInstanceState
				.getBoolean("IS_CHANGE_BOOK_TEMPLATE_SHOWN");
	}

	@Override
	protected void onPhotoRemoved(final GenericPhoto photo) {
		replacePhotoAdapter.getPhotos().remove(photo);
		replacePhotoAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPhotoAdded(final GenericPhoto photo, final boolean added) {
		replacePhotoAdapter.getPhotos().add(photo);
		replacePhotoAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPhotosLoaded(boolean photosMissing) {
		if(photosMissing) Dialogs.showMessage(this, getString(R.string.problem_downloading_some_photos));
	}

	@Override
	protected void onDesignReady() {
		// A random fill happens only on page 0 when no fill has completed and the current space is
		// empty. For example, if state is restored on page 0 with photos already placed, this
		// branch runs instead.
		if (layersPopulated
				|| !getProductView().getSpace().isEmpty()
				|| getCurrentPage() != 0) {
			// An empty space reached here, such as a later page, is filled by renderPhotos rather
			// than by the random fill.
			if (getProductView().getSpace().isEmpty()) {
				renderPhotos();
			}
			// Restore the contents of the replace photo drawer
			if (replacePhotoLayerId != null) {
				// Reselects the layer whose drawer was open before the state was saved.
				prepareReplacePhoto(getProductView().getSpace().getLayerById(replacePhotoLayerId));
			}
			if (changeBookTemplateShown) {
				showProductOptions();
			}
		} else {
			populateLayersWithRandomPhotos();
		}
	}

	@Override
	protected String getSummaryFormat() {
		return "Customize Photobook - %s";
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes the options panel, then the drawer, and only then leaves the screen.
		if (getProductOptionsLayout().isShown()) {
			Utils.setVisible(false, getProductOptionsLayout());
			// Passing false restores the buttons and the spinner without re-rendering photos.
			onProductOptionsClosed(false);
		} else if (replacePhotoDrawer.isShown()) {
			hideReplacePhotoDrawer();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onLayoutChanged() {
		
		PageTitleAdapter adapter = null;
		// Only the product with the id PHOTOBOOK gets a page spinner; for other products the
		// adapter stays null and the spinner is left untouched.
		if (getProduct().getId() == Constants.ProductIds.PHOTOBOOK) {
			final List<Pair<Integer, String>> titles = new ArrayList<Pair<Integer, String>>();
			
			for (final Space space : getCustomizeProduct().getSpaces()) {
				// Spaces without image layers get no spinner entry. Each entry pairs a page number
				// (space index minus 1) with the space's description, so space index 3 maps to
				// page 2.
				if (space.getImageLayersCount() != 0) {
					titles.add(Pair.create(space.getIndex() - 1,
							space.getDescription()));
				}
			}
			adapter = new PageTitleAdapter(this, titles, true);
		}
		
		if (adapter != null) {
			getPageTitleSpinner().setAdapter(adapter);
			// Because pages can be skipped, spinner positions differ from page numbers: if only
			// pages 0 and 2 are listed, page 2 sits at position 1. A result of -1 leaves the
			// current selection.
			if (adapter instanceof PageTitleAdapter) {
				int spinnerPosition = adapter
						.getPositionForPage(getCurrentPage());
				if (spinnerPosition != -1) {
					getPageTitleSpinner().setSelection(spinnerPosition);
				}
			} else {
				getPageTitleSpinner().setSelection(getCurrentPage());
			}
			getPageTitleSpinner()
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							final Object obj = parent
									.getItemAtPosition(position);
							// Each item is the Pair built above, and its first element is the page
							// number passed to goToPage.
							if (obj instanceof Pair<?, ?>
									&& ((Pair<?, ?>) obj).first instanceof Integer) {
								goToPage(((Integer) ((Pair<?, ?>) obj).first)
										.intValue());
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			Utils.setVisible(true, getPageTitleSpinner());
		}
	}

	/**
	 * The optionChosen flag only decides whether photos are re-rendered. Every call closes the options
	 * state and shows the cart and forward buttons again.
	 */
	@Override
	protected void onProductOptionsClosed(final boolean optionChosen) {
		changeBookTemplateShown = false;
		setSaveButtonsVisible(true);
		// The spinner is shown again only if onLayoutChanged installed an adapter for this
		// product.
		if (getPageTitleSpinner().getAdapter() != null) {
			Utils.setVisible(true, getPageTitleSpinner());
		}
		if (optionChosen) {
			renderPhotos();
		}
	}

	@Override
	protected void onSpaceChanged() {
		// The adapter is null for products that got no spinner, in which case nothing is selected.
		PageTitleAdapter adapter = (PageTitleAdapter) getPageTitleSpinner()
				.getAdapter();
		if (adapter != null) {
			int spinnerPosition = adapter.getPositionForPage(getCurrentPage());
			if (spinnerPosition != -1) {
				getPageTitleSpinner().setSelection(spinnerPosition);
			}
		}
	}
	
	@Override
	protected void onRenderComplete() {
		
	}
	
	/**
	 * Shows or hides the "Save To Cart" button and the forward button.
	 * 
	 * @param visible
	 *            if the buttons should be shown.
	 */
	private void setSaveButtonsVisible(final boolean visible) {
		Utils.setVisible(visible, saveToCartButton, forwardButtonLayout);
	}

	/**
	 * Ignored while layers are populating, and acts only when the current space is full. On page 0
	 * a preview is rendered first, and the submit runs in its callback whatever the success flag
	 * is.
	 */
	public void onClickSaveToCart(final View v) {
		if (layersPopulating) {
			return;
		}
		if (getProductView().getSpace().isFull()) {
			if (getCurrentPage() != 0) {
				submitDesign();
			} else {
				renderPreview(new CompletionListener() {
					@Override
					public void onComplete(boolean success) {
						submitDesign();
					}
				});
			}
		}
	}

	/**
	 * Same guards as saving, and additionally requires a following page. Page 0 renders its
	 * preview before moving on.
	 */
	public void onClickNext(final View v) {
		if (layersPopulating) {
			return;
		}
		if (getProductView().getSpace().isFull() && hasNextPage()) {
			if (getCurrentPage() != 0) {
				nextPage();
			} else {
				renderPreview(new CompletionListener() {
					@Override
					public void onComplete(boolean success) {
						nextPage();
					}
				});
			}
		}
	}

	@Override
	public void onClickAddMorePhotos(final View v) {
		Analytics.sendEvent(
				this,
				new AnalyticsEvent("Customize Photobook Screen Buttons",
						"Customize Photobook Screen - Add More Photos",
						"Customize Photobook Screen - Add More Photos", 0));
		addMorePhotos();
	}

	public void onClickCloseReplacePhotoDrawer(final View view) {
		hideReplacePhotoDrawer();
	}

	/**
	 * Loads the selected photo into the recorded layer at the product view's global scale and
	 * redraws only when the load succeeds. The drawer is hidden right away, without waiting for
	 * the load.
	 */
	public void onClickReplace(final View v) {
		final Layer layer = getProductView().getSpace().getLayerById(
				replacePhotoLayerId);
		layer.populateLayerWithImage(this, replacePhotoAdapter.getSelectedPhoto(),
				getProductView().getGlobalScale(), new CompletionListener() {
					@Override
					public void onComplete(boolean result) {
						if (result) {
							getProductView().postInvalidate();
						}
					}
				});
		hideReplacePhotoDrawer();
	}

	/**
	 * The id is cleared first, so a later saveState records no pending replacement.
	 */
	private void hideReplacePhotoDrawer() {
		replacePhotoLayerId = null;
		replacePhotoAdapter.clearSelection();
		replacePhotoDrawer.startAnimation(drawerHideAnimation);
		Utils.setVisible(false, replacePhotoDrawer);
	}

	/**
	 * The drawer is prepared before it animates in, so it opens already showing the layer's
	 * current photo.
	 */
	public void showReplacePhotoDrawer(final Layer layer) {
		prepareReplacePhoto(layer);
		replacePhotoDrawer.startAnimation(drawerShowAnimation);
		Utils.setVisible(true, replacePhotoDrawer);
	}

	/**
	 * Finds the adapter photo that matches the layer container's photoData and selects it. The
	 * previous bitmap is cleared so a stale image is not visible while the new one loads at half
	 * the screen width.
	 */
	private void prepareReplacePhoto(final Layer layer) {
		replacePhotoLayerId = layer.getId();
		final GenericPhoto currentPhoto = replacePhotoAdapter
				.findPhoto(layer.getContainer().photoData);
		replacePhotoAdapter
				.setSelectedPhoto(currentPhoto);
		currentImageView.setImageBitmap(null);
		ImageLoaderHelper.loadImage(this,
				currentPhoto.getImageUrl(), currentImageView,
				0, Utils.getScreenWidth(this) / 2,
				null);
	}

	public void onClickLayout(final View view) {
		Analytics.sendEvent(this, new AnalyticsEvent("Customize Photobook Screen Buttons",
				"Customize Photobook Screen - Change Layout",
				"Customize Photobook Screen - Change Layout", 0));
		showLayoutOptions();
	}

	/**
	 * The save buttons and spinner are hidden before the base call. The flag then records whether
	 * the options layout actually became visible.
	 */
	@Override
	public void showProductOptions() { 
		setSaveButtonsVisible(false);
		Utils.setVisible(false, getPageTitleSpinner());
		super.showProductOptions();
		changeBookTemplateShown = getProductOptionsLayout().isShown();
	}
}
