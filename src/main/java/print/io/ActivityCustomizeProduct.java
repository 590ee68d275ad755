/*
 * Runs the general product customization screen. It shows a horizontal strip of photos that marks
 * the ones already placed, a tab bar with layout, options, text and effects tabs, and either a
 * next button or a cart button depending on whether another page follows. onCreate registers the
 * activity as Layer's layers-modified listener and onDestroy clears it, so each layer change
 * between the two re-marks the used photos. When the design is ready on an empty space, photos are
 * arranged directly for single-image-layer spaces or auto-arrange customizations; otherwise a
 * dialog asks. Tab clicks clear the tab highlight and close the other panel before acting, and
 * ordering requires a full space, with page 0 rendering a preview first.
 */
package print.io;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import print.io.beans.GenericPhoto;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.superactivities.SuperActivityCustomize;
import print.io.view.CustomizeProductView;

import unnamed.Analytics;
import unnamed.AnalyticsEvent;
import unnamed.ArrangePhotosDialog;
import unnamed.Logger;
import unnamed.CompletionListener;
import unnamed.Dialogs;
import unnamed.PageTitleAdapter;
import unnamed.PhotosAdapter;
import unnamed.ProductOptionsAdapter;
import unnamed.ProductPrimaryTools;
import unnamed.ProductTouchListener;
import unnamed.Utils;

@SuppressLint("ClickableViewAccessibility")
public class ActivityCustomizeProduct extends SuperActivityCustomize implements Layer.OnLayersModifiedListener{
	protected static final Logger logger = new Logger(
			ActivityCustomizeProduct.class);

	private View shoppingCartLayout;
	private View nextButtonLayout;

	private View tabBarLayout;
	private TextView effectsTabText;
	private TextView infoTextView;
	private TextView layoutTabText; 
	private TextView optionsTabText;
	private TextView textTabText; 

	private View editToolsLayout;
	/**
	 * The flag is true unless photo sources are disabled, and the customize-screen setting
	 * overrides that: with sources disabled and the override off it is false, and with the
	 * override on it is true.
	 */
	private boolean photoSourcesEnabled;
	private PhotosAdapter<GenericPhoto> photosAdapter;

	/**
	 * Non-null while the arrange dialog is open, which stops arrangePhotos from opening a second
	 * one; onDismiss resets it to null.
	 */
	private ArrangePhotosDialog arrangeDialog;
	
	private HListView photosListView;
	
	@Override
	protected void onPhotoRemoved(final GenericPhoto photo) {
		photosAdapter.getPhotos().remove(photo);
		photosAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPhotoAdded(final GenericPhoto photo, final boolean added) {
		photosAdapter.getPhotos().add(photo);
		photosAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClickAddMorePhotos(final View v) {
		Analytics.sendEvent(
				this,
				new AnalyticsEvent("Customization Screen Buttons",
						"Customize Screen - Add More Photos",
						"Customize Screen - Add More Photos", 0));
		addMorePhotos();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_customize_product;
	}

	@SuppressLint({ "HandlerLeak", "UseSparseArrays" })
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The registration is static on Layer, which is why onDestroy sets it back to null.
		Layer.setOnLayersModifiedListener(this);
		nextButtonLayout = findViewById(R.id.layout_next_button);
		shoppingCartLayout = findViewById(R.id.relativelayout_shopping_cart);
		infoTextView = (TextView) findViewById(R.id.textview_info_text);
		tabBarLayout = findViewById(R.id.tab_bar);
		textTabText = (TextView) tabBarLayout
				.findViewById(R.id.textview_text);
		effectsTabText = (TextView) tabBarLayout
				.findViewById(R.id.textview_effects); 
		layoutTabText = (TextView) tabBarLayout
				.findViewById(R.id.textview_layout);
		optionsTabText = (TextView) tabBarLayout
				.findViewById(R.id.textview_options);

		editToolsLayout = findViewById(R.id.edit_tools);

		// When options are not shown in customize, the tab bar is collapsed to a height of 1 pixel
		// rather than removed, so the view stays in the layout.
		if (!getCustomization().isShowOptionsInCustomize()) {
			RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)tabBarLayout.getLayoutParams();
			layoutParams.height = 1;
			tabBarLayout.setLayoutParams(layoutParams);
		}

		photoSourcesEnabled = ! getCustomization().isPhotosourcesDisabled()
				|| getCustomization().isPhotoSourcesEnabledInCustomizeProduct();

		photosListView = (HListView) findViewById(R.id.hlistview_photos);
		photosAdapter = new PhotosAdapter<GenericPhoto>(this, getProductView(),
				photoSourcesEnabled);
		photosListView.setAdapter(photosAdapter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the registration made in onCreate, so Layer keeps no destroyed screen.
		Layer.setOnLayersModifiedListener(null);
	}

	@Override
	protected BaseAdapter createOptionsAdapter(List<ProductBuildOption> options) {
		return new ProductOptionsAdapter(this, options, 0, 4, false);
	}

	@Override
	protected CustomizeProductView.PrimaryTools createPrimaryTools() {
		return new ProductPrimaryTools();
	}

	@Override
	protected void onPhotosLoaded(boolean photosMissing) {
		if(photosMissing) Dialogs.showMessage(this, getString(R.string.problem_downloading_some_photos));
	}

	/**
	 * Every call clears the tab selection. Arrangement runs only when optionChosen is true.
	 */
	@Override
	protected void onProductOptionsClosed(final boolean optionChosen) {
		// Choosing an option re-arranges the photos for the new layout; closing without a choice
		// keeps the current placement.
		if (optionChosen) {
			arrangePhotos();
		}
		clearTabSelection();
	}

	@Override
	protected CustomizeProductView.OverlayListener createOverlayListener() {
		return null;
	}

	@Override
	protected View.OnTouchListener createTouchListener() {
		return new ProductTouchListener(this);
	}

	@Override
	protected CustomizeProductView.PanelListener createPanelListener() {
		return null;
	}
	
	@Override
	protected String getSummaryFormat() {
		return "Customize Product - %s";
	}

	@Override
	protected void onLayoutChanged() {
		PageTitleAdapter adapter = null;

		// Wall calendars take their page titles from a string array, and six-sided products get
		// six numbered "side" titles. Any other product gets no adapter, and the spinner is left
		// as it was.
		if(getProduct().getId() == Constants.ProductIds.WALL_CALENDAR){
			adapter = new PageTitleAdapter(this, Arrays.asList(getResources().getStringArray(
					R.array.wall_calendars_page_titles)));
		}else
			if (getProduct().getId() == Constants.ProductIds.SIX_SIDED_PRODUCT) {
				final List<String> sideTitles = new ArrayList<String>(6);
				for (int i = 1; i <= 6; i++) {
					sideTitles.add(getString(R.string.side_number, i));
				}
				adapter = new PageTitleAdapter(this, sideTitles);
			} 

		if (adapter != null) {
			getPageTitleSpinner().setAdapter(adapter);
			// Here a spinner position equals a page number, so the selection uses the current page
			// directly and onItemSelected passes the position straight to goToPage.
			getPageTitleSpinner().setSelection(getCurrentPage());
			getPageTitleSpinner()
					.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							goToPage(position);
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			Utils.setVisible(true, getPageTitleSpinner());
		}
	}

	@Override
	protected void onSpaceChanged() {
		// Runs on every page change: it updates the next-or-cart button, the used-photo markers,
		// the info text, the spinner position and the change-background tool.
		showNextOrCartButton();
		refreshUsedPhotos();
		String infoText = null;
		int productId = getProduct().getId();
		if (productId == Constants.ProductIds.PHONE_CASE
				|| productId == Constants.ProductIds.TABLET_CASE) {
			infoText = getString(R.string.phone_tablet_customize_info_text);
		}
		// Only phone and tablet cases set info text; for other products this method leaves the
		// info view unchanged.
		if (infoText != null) {
			infoTextView.setText(infoText);
			Utils.setVisible(true, infoTextView);
		}
		if (getPageTitleSpinner().getAdapter() != null) { 
			getPageTitleSpinner().setSelection(getCurrentPage());
		}

		// Change background is hidden for products without background support, and also for the
		// two-page product when it has exactly 2 pages.
		if (Utils.supportsBackground(getProduct().getId())) {
			if (getProduct().getId() == Constants.ProductIds.TWO_PAGE_PRODUCT && getTotalPages() == 2) {
				Utils.setVisible(false, findViewById(R.id.edit_tools_change_background));
			}
		} else {
			Utils.setVisible(false, findViewById(R.id.edit_tools_change_background));
		}
	}

	@Override
	protected void onRenderComplete() {
		
	}

	@Override
	protected void onDesignReady() {
		// Automatic arrangement runs only when it is not blocked and the current space holds
		// nothing yet.
		if (!isBlockAutoArrange() && getProductView().getSpace().isEmpty()) {
			arrangePhotos();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the edit tools first, then the options panel, and only then leaves the
		// screen.
		if (editToolsLayout.isShown()) {
			clearTabSelection();
			hideEditTools();
		} else if (getProductOptionsLayout().isShown()) {
			clearTabSelection();
			hideProductOptions();
			onProductOptionsClosed(false);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Shows the next button when a page follows, the shopping cart button otherwise.
	 */
	private void showNextOrCartButton() {
		if (hasNextPage()) { 
			showNextButton();
		} else {
			showShoppingCartButton();
		}
	}

	/**
	 * The cart is refreshed before it becomes visible, so it shows current contents.
	 */
	private void showShoppingCartButton(){
		refreshShoppingCart(); 
		nextButtonLayout.setVisibility(View.GONE);
		shoppingCartLayout.setVisibility(View.VISIBLE);

	}

	private void showNextButton() {
		nextButtonLayout.setVisibility(View.VISIBLE);
		shoppingCartLayout.setVisibility(View.GONE);
	}

	/**
	 * Closes all panels, then requires a full space. Past page 0 it advances if a page follows and
	 * otherwise submits. On page 0 it first renders the preview and makes the same choice in the
	 * callback. A space that is not full gets a completion message instead.
	 */
	public void onClickOrder(final View v) {
		clearTabSelection();
		hideProductOptions();
		hideEditTools();

		if (getProductView().getSpace().isFull()) {
			if (getCurrentPage() != 0) {
				if (hasNextPage()) {
					nextPage();
				} else {
					submitDesign();
				}
			} else {
				renderPreview(new CompletionListener() {
					@Override
					public void onComplete(boolean success) {
						if (hasNextPage()) {
							nextPage(); 
						} else {
							submitDesign();
						}
					}
				});
			}
		} else {
			Dialogs.showMessage(this,
					getString(R.string.complete_design));
		}
	}

	public void onClickChangeBackground(final View view) {
		Analytics.sendEvent(
				this,
				new AnalyticsEvent("Customization Screen Buttons",
						"Customize Screen - Change Background",
						"Customize Screen - Change Background", 0));
		clearTabSelection();
		hideProductOptions();
		hideEditTools();
		openColorStyle();
	}

	public void onClickRandomize(final View view) {
		Analytics.sendEvent(
				this,
				new AnalyticsEvent("Customization Screen Buttons",
						"Customize Screen - Shuffle",
						"Customize Screen - Shuffle", 0));
		clearTabSelection();
		hideProductOptions();
		hideEditTools();
		renderPhotos();
	}

	public void onClickText(final View view) {
		Analytics.sendEvent(
				this,
				new AnalyticsEvent("Customization Screen Buttons",
						"Customize Screen - Text", "Customize Screen - Text", 0));
		clearTabSelection();
		hideProductOptions();
		hideEditTools();
		// Text, like Effects below, only shows a coming-soon toast after closing the panels.
		Toast.makeText(getApplicationContext(), R.string.coming_soon, Toast.LENGTH_SHORT).show();
	}

	public void onClickEffects(final View view) {
		Analytics.sendEvent(
				this,
				new AnalyticsEvent("Customization Screen Buttons",
						"Customize Screen - Effects",
						"Customize Screen - Effects", 0));
		clearTabSelection();
		hideProductOptions();
		hideEditTools();
		Toast.makeText(getApplicationContext(), R.string.coming_soon, Toast.LENGTH_SHORT).show();
	}

	public void onClickLayout(final View view) {
		Analytics.sendEvent(
				this,
				new AnalyticsEvent("Customization Screen Buttons",
						"Customize Screen - Layout",
						"Customize Screen - Layout", 0));
		clearTabSelection();
		hideEditTools();
		// clearTabSelection runs first, so the setSelected below is the only highlight left and
		// reflects whether the layout panel ends up open or closed.
		if (getProductOptionsLayout().isShown()) {
			view.setSelected(false);
			hideProductOptions();
			onProductOptionsClosed(false);
		} else {
			view.setSelected(true);
			showLayoutOptions();
		}
	}

	public void onClickOptions(final View view) {
		Analytics.sendEvent(
				this,
				new AnalyticsEvent("Customization Screen Buttons",
						"Customize Screen - Options",
						"Customize Screen - Options", 0));
		clearTabSelection();
		hideProductOptions();
		// Toggles the edit tools and highlights the tab to match, after closing the product
		// options.
		if (editToolsLayout.isShown()) {
			view.setSelected(false);
			editToolsLayout.setVisibility(View.GONE);
		} else {
			view.setSelected(true);
			editToolsLayout.setVisibility(View.VISIBLE);
		}
	}

	private void clearTabSelection(){
		textTabText.setSelected(false);
		effectsTabText.setSelected(false); 
		layoutTabText.setSelected(false);
		optionsTabText.setSelected(false);
	}

	/**
	 * Arranges the selected photos automatically, or asks the user how they
	 * should be arranged.
	 */
	private void arrangePhotos() {
		// Nothing happens while a dialog is already open or no photos are selected. A space with
		// one image layer offers no arrangement choice, so it renders directly, as auto-arrange
		// customizations do. The dialog is shown only while the activity is visible.
		if (arrangeDialog == null
				&& getSelectedPhotos().size() != 0) {
			if (getProductView().getSpace().getImageLayersCount() == 1) {
				renderPhotos();
			} else if (getCustomization().isAutoArrange()) {
				renderPhotos();
			} else if (isActivityVisible()) {
				arrangeDialog = Dialogs.showArrangePhotosDialog(this,
						new ArrangePhotosDialog.Listener() {
							@Override
							public void onManualArrange() {
								Analytics.sendEvent(
										ActivityCustomizeProduct.this,
										new AnalyticsEvent(
												"Customization Screen Buttons",
												"Customize Screen - Manual Drag and Drop",
												"Customize Screen - Manual Drag and Drop",
												0));
							}

							@Override
							public void onAutoArrange() {
								Analytics.sendEvent(
										ActivityCustomizeProduct.this,
										new AnalyticsEvent(
												"Customization Screen Buttons",
												"Customize Screen - Auto Random Arrange",
												"Customize Screen - Auto Random Arrange",
												0));
								// Only the auto choice renders photos; the manual choice just
								// logs, leaving placement to the user.
								renderPhotos();
							}

							@Override
							public void onDismiss() {
								arrangeDialog = null;
							}
						});
			}
		}
	}

	private void hideProductOptions() {
		if (getProductOptionsLayout().isShown()) {
			Utils.setVisible(false, getProductOptionsLayout());
		}
	}

	private void hideEditTools() { 

		if (editToolsLayout.isShown()) {
			Utils.setVisible(false, editToolsLayout);
		} 
	}

	@Override
	public void onLayersModified() {
		refreshUsedPhotos();
	}

	/**
	 * Rebuilds the used set from scratch from the current space, skipping non-image layers, empty
	 * containers and layers without a photo. The adapter notification is posted to the UI thread,
	 * as adapter changes must be announced there.
	 */
	private void refreshUsedPhotos() {
		photosAdapter.clearUsedPhotos();
		Iterator<Layer> l = getProductView().getSpace().getLayers().iterator();
		while(l.hasNext()){
			Layer layer = l.next();
			if(layer.getType() == Layer.LayerType.IMAGE){
				LayerImageContainer imageContainer = layer.getContainer();
				if(imageContainer != null){
					GenericPhoto photo = imageContainer.photoData;
					if(photo != null) photosAdapter.addUsedPhoto(photo);
				}
			}
		}
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				photosAdapter.notifyDataSetChanged();
			}
		});
	}
	
}
