/*
 * Shows one product's details and starts its creation flow. On each resume it loads the product
 * list, the product's variants and a shipping estimate through one batch request, unless an
 * earlier load already succeeded. When the batch finishes with a product found, it fills the image
 * pager, price bars, description, details list and shipping text. The fields product,
 * productVariants and shipPriceEstimate are written by the request callbacks and read by
 * populateUi and startCreateFlow. Tapping create either asks coming-soon products for an email or
 * routes by product id to photo selection or custom steps.
 */
package print.io;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.Product;
import print.io.beans.ProductImage;
import print.io.beans.ProductInfo;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.beans.response.ShipPriceEstimateResponse;
import print.io.network.RestClient;
import print.io.view.CustomScrollView;

import unnamed.Analytics;
import unnamed.AnalyticsEvent;
import unnamed.ApiCallback;
import unnamed.ApiRequests;
import unnamed.BatchRequest;
import unnamed.CoastersTypeDialog;
import unnamed.Dialogs;
import unnamed.EmailDialog;
import unnamed.Holder;
import unnamed.ImagePagerAdapter;
import unnamed.ImagePreviewDialog;
import unnamed.InfoDialog;
import unnamed.Logger;
import unnamed.Utils;

/**
 * layoutInflater, getCustomization(), isActivityVisible(), showLoading() and hideLoading() are not
 * declared in this class and come from ActivitySideMenu or its ancestors.
 */
public class ActivityProductDetails extends ActivitySideMenu {

	final static Logger logger = new Logger(ActivityProductDetails.class);

	private ViewPager imagePager;
	private LinearLayout indicatorLayout;
	private CustomScrollView scrollView;

	// Bottom price container
	private View priceContainer;
	private TextView startingAtPrice;
	private TextView retailPrice;
	private View createItButton;

	// Sticky bottom price container
	private View stickyContainer;
	private TextView stickyStartingAtPrice;
	private TextView stickyRetailPrice;
	private View stickyCreateItButton;

	/**
	 * One animation instance is shared by both create buttons, so resetting it in
	 * hideCreateButtons affects both.
	 */
	private Animation pulseAnimation;
	/**
	 * Rebuilt by populateImages and read later by the click listener, which hands the same list to
	 * the preview dialog.
	 */
	private List<String> previewImageUrls;

	/**
	 * Never reset, so the scroll-down analytics event is sent at most once per activity instance.
	 */
	private boolean scrolledDown;
	/**
	 * Set true only in onFinished after a product is found, and cleared by onNewIntent; while
	 * true, fetchData returns at once, so a resume after a successful load keeps the views already
	 * shown.
	 */
	boolean dataLoaded;

	/**
	 * Stays null until the products response arrives, and is also null when no product in that
	 * response has the requested id.
	 */
	Product product;
	List<ProductVariant> productVariants;
	ShipPriceEstimateResponse shipPriceEstimate;

	/**
	 * Replaced on every fetch; any previous batch is cancelled before a new one is built and again
	 * in onPause.
	 */
	BatchRequest batchTask;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_details);

		imagePager = (ViewPager) findViewById(R.id.viewpager_product_images);
		final int viewPagerWidth = Utils.getScreenWidth(this);
		// The pager keeps a 7:5 width-to-height ratio; a 1080 px wide screen gives 1080 / 7 * 5 =
		// 771.43, truncated to 771 px.
		final int viewPagerHeight = (int) (viewPagerWidth / 7f * 5f);
		imagePager.setLayoutParams(new RelativeLayout.LayoutParams(viewPagerWidth, viewPagerHeight));
		indicatorLayout = (LinearLayout) findViewById(R.id.layout_images_dot_indicators);

		scrollView = (CustomScrollView) findViewById(R.id.scroll_view_info);

		priceContainer = findViewById(R.id.container_create_it);
		startingAtPrice = (TextView) priceContainer.findViewById(R.id.textview_price_starting_at);
		retailPrice = (TextView) priceContainer.findViewById(R.id.textview_retail_price);
		createItButton = priceContainer.findViewById(R.id.button_create_it);

		stickyContainer = findViewById(R.id.container_create_it_sticky);
		// Both bars use the same child ids, so each lookup is scoped to its own container; an
		// activity-wide findViewById would return only the first match in the tree.
		stickyCreateItButton = stickyContainer.findViewById(R.id.button_create_it);
		stickyStartingAtPrice = (TextView) stickyContainer.findViewById(R.id.textview_price_starting_at);
		stickyRetailPrice = (TextView) stickyContainer.findViewById(R.id.textview_retail_price);

		pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.pulse_anim);

		scrollView.setScrollViewChangedListener(new CustomScrollView.OnScrollChangedListener() {
			// Reused on every scroll callback instead of allocating a new Rect per event.
			Rect hitRect = new Rect();

			@Override
			public void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {

				if (!scrolledDown) {
					scrolledDown = true;
					final AnalyticsEvent event = new AnalyticsEvent("Product Details", "Product Details - Scroll Down", "Product Details - Scroll Down", 0L);
					Analytics.sendEvent(ActivityProductDetails.this, event);
				}

				// getLocalVisibleRect overwrites hitRect and returns whether any part of the pager
				// is on screen, so the sticky bar appears only once the pager has scrolled fully
				// out of view.
				scrollView.getHitRect(hitRect);
				final boolean isImagePagerVisible = imagePager.getLocalVisibleRect(hitRect);

				Utils.setVisible(!isImagePagerVisible, stickyContainer);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; the dataLoaded check inside fetchData prevents refetching after a
		// successful load.
		fetchData();
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// The new intent must be stored so that fetchData reads PRODUCT_ID from it, and clearing
		// dataLoaded makes the following onResume load the new product.
		setIntent(intent);

		dataLoaded = false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops the in-flight batch; because dataLoaded is still false unless onFinished already
		// ran, the next onResume starts a fresh batch.
		if (batchTask != null) {
			batchTask.cancel();
		}
	}

	/**
	 * Builds one batch holding three requests that share the product id from the intent; each
	 * callback stores its response in a field, and onFinished renders only when the product was
	 * found.
	 */
	private void fetchData() {
		if (dataLoaded) {
			return;
		}

		Utils.runInBackground(new Runnable() {
			// Held as a field of the runnable so the response callbacks created inside run() can
			// read it.
			int productId;

			@Override
			public void run() {
				showLoading();

				// Any earlier batch and pending requests are cancelled before the new batch is
				// built, so their callbacks do not run into the fields this load writes.
				if (batchTask != null) {
					batchTask.cancel();
				}

				cancelPendingRequests();

				// A missing PRODUCT_ID extra yields the default -1, which closes the activity
				// without any request.
				productId = getIntent().getIntExtra("PRODUCT_ID", -1);

				if (productId == -1) {
					logger.error("Product ID must be defined for this activity.");
					finish();
					return;
				}

				batchTask = new BatchRequest(ActivityProductDetails.this) {
					@Override
					public void onFinished() {
						// Only the product is checked here; productVariants and shipPriceEstimate
						// are read later by populateUi as they stand.
						if (product == null) {
							Dialogs.showError(ActivityProductDetails.this);
							logger.error("Something was not fetched by batch API call.");
							return;
						}

						logger.info("Data fetched successfully.");
						dataLoaded = true;
						populateUi();
					}

					@Override
					public void onFailed() {
						// Any batch failure closes the screen instead of showing partial data.
						ActivityProductDetails.this.finish();
					}
				};

				ApiRequests.getProducts(batchTask, ActivityProductDetails.this, new ApiCallback<ProductsResponse>() {
					@Override
					public void onResponse(final ProductsResponse response) {
						// findById picks the entry whose id matches productId from the full list;
						// no match leaves product null, which onFinished reports as an error.
						product = Product.findById(response.getProducts(), productId);
					}
				});

				ApiRequests.getProductVariants(productId, batchTask, ActivityProductDetails.this, new ApiCallback<ProductVariantsResponse>() {
					@Override
					public void onResponse(final ProductVariantsResponse response) {
						productVariants = response.getProductVariants();
					}
				});

				ApiRequests.getShipPriceEstimate(productId, batchTask, ActivityProductDetails.this, new ApiCallback<ShipPriceEstimateResponse>() {
					@Override
					public void onResponse(final ShipPriceEstimateResponse response) {
						shipPriceEstimate = response;
					}
				});

				// onFinished or onFailed is invoked by BatchRequest once the batch completes.
				batchTask.execute();

				hideLoading();
			}
		});
	}

	/**
	 * Called only from onFinished with a non-null product. The steps after it also read
	 * productVariants and shipPriceEstimate.
	 */
	protected void populateUi() {
		((TextView) findViewById(R.id.textview_product_name)).setText(product.getName());

		populateImages();
		updatePrices();
		populateDetails();
		populateShipping();
		startPulseAnimation();

		Analytics.trackScreen(this, String.format("Product Details - %s", product.getName()));
	}

	private void populateImages() {
		indicatorLayout.removeAllViews();
		// Capacity 5 is only the initial size; the list grows with the number of matching images.
		previewImageUrls = new ArrayList<String>(5);

		// A URL is added once for each of its type entries equal to "AppDetails", ignoring case;
		// images without that type are skipped.
		for (final ProductImage productImage : product.getProductImage()) {
			for (final String type : productImage.getTypes()) {
				if ("AppDetails".equalsIgnoreCase(type)) {
					previewImageUrls.add(productImage.getUrl());
				}
			}
		}

		// Dots are drawn only for two or more images; with zero or one, the indicator row stays
		// empty and onPageSelected loops over no children.
		if (previewImageUrls.size() > 1) {

			for (int i = 0; i < previewImageUrls.size(); i++) {
				final View inflatedLayout = layoutInflater.inflate(R.layout.item_indicator, indicatorLayout, false);

				final ImageView indicatorImage = (ImageView) inflatedLayout.findViewById(R.id.imageview_indicator);
				// The first dot starts selected to match the pager's initial page 0.
				final int indicatorId = i == 0 ? R.drawable.icon_dot_indicator_selected : R.drawable.icon_dot_indicator_default;
				indicatorImage.setBackgroundResource(indicatorId);

				indicatorLayout.addView(inflatedLayout);
			}
		}

		final OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(final View v) {

				final AnalyticsEvent event = new AnalyticsEvent("Product Details",
						"Product Details - Show Image Preview", "Product Details - Show Image Preview", 0L);
				Analytics.sendEvent(ActivityProductDetails.this, event);

				// The dialog opens on the pager's current page, and choosing an image there moves
				// the pager to that index.
				final ImagePreviewDialog imagePreviewFragment = new ImagePreviewDialog(previewImageUrls, imagePager.getCurrentItem());
				imagePreviewFragment.setOnImageSelectedListener(new ImagePreviewDialog.OnImageSelectedListener() {
					@Override
					public void onImageSelected(final int imageIndex) {
						imagePager.setCurrentItem(imageIndex);
					}
				});
				imagePreviewFragment.show(getSupportFragmentManager(), ActivityProductDetails.this.getClass().getName());
			}
		};

		final ImagePagerAdapter adapter = new ImagePagerAdapter(this, previewImageUrls, onClickListener);
		imagePager.setAdapter(adapter);
		imagePager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {

				final AnalyticsEvent event = new AnalyticsEvent("Product Details",
						"Product Details - Swipe Image", "Product Details - Swipe Image", 0L);
				Analytics.sendEvent(ActivityProductDetails.this, event);

				// Every dot is reset on each page change so that only the one at the new position
				// shows as selected.
				for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
					final ImageView indicatorImage = (ImageView) indicatorLayout.getChildAt(i).findViewById(R.id.imageview_indicator);
					final int indicatorId = i == position ? R.drawable.icon_dot_indicator_selected : R.drawable.icon_dot_indicator_default;
					indicatorImage.setBackgroundResource(indicatorId);
				}
			}

			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(final int state) {
			}
		});
	}

	private void updatePrices() {
		// When the customization hides the price title, the price holders keep their layout
		// visibility and no text is set.
		if (getCustomization().isPriceTitleHidden()) {
			return;
		}

		final View priceHolder = priceContainer.findViewById(R.id.linearlayout_price_holder);
		final View stickyPriceHolder = stickyContainer.findViewById(R.id.linearlayout_price_holder);
		Utils.setVisible(true, priceHolder, stickyPriceHolder);

		final int priceTextId;

		// Label choice: product ids for which Utils.isPricedEach returns true use price_each;
		// otherwise price_ is used when ProductVariant.haveSamePrice returns true, and
		// starting_at_ in all other cases.
		if (Utils.isPricedEach(product.getId())) {
			priceTextId = R.string.price_each;
		} else {
			if (ProductVariant.haveSamePrice(productVariants)) {
				priceTextId = R.string.price_;
			} else {
				priceTextId = R.string.starting_at_;
			}
		}

		// The same formatted product price fills the normal and sticky bars.
		final String priceText = getString(priceTextId, product.getPriceInfo().getFormattedPrice());
		startingAtPrice.setText(priceText);
		stickyStartingAtPrice.setText(priceText);

		// A product without a retail price hides both retail views and skips the strike-through.
		if (product.getRetailPrice() == null) {
			Utils.setVisible(false, retailPrice, stickyRetailPrice);
			return;
		}

		retailPrice.setText(getString(R.string.retail_price, product.getRetailPrice().getFormattedPrice()));
		// The strike-through flag is OR-ed into the existing paint flags so other flags stay set.
		retailPrice.setPaintFlags(retailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		stickyRetailPrice.setText(getString(R.string.retail_price, product.getRetailPrice().getFormattedPrice()));
		stickyRetailPrice.setPaintFlags(stickyRetailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		Utils.setVisible(true, retailPrice, stickyRetailPrice);
	}

	private void populateDetails() {
		final LinearLayout mainLayout = (LinearLayout) findViewById(R.id.container_product_details);
		// Both containers are cleared first so a reload after a new intent does not append
		// duplicate rows.
		mainLayout.removeAllViews();

		final View itemDetails = findViewById(R.id.item_details);
		final LinearLayout detailsLayout = (LinearLayout) itemDetails.findViewById(R.id.layout_list_items);
		detailsLayout.removeAllViews();

		final View inflatedDetailsLayout = layoutInflater.inflate(R.layout.item_product_details_description, mainLayout, false);
		final LinearLayout descriptionLayout = (LinearLayout) inflatedDetailsLayout.findViewById(R.id.layout_content_items);
		final TextView headerText = (TextView) inflatedDetailsLayout.findViewById(R.id.textview_content_name);

		headerText.setTextColor(getResources().getColor(R.color.product_details_header_1));
		headerText.setText(getString(R.string.description));

		// Text entries are counted first so the loop below can spot the last one; every Text entry
		// except the last gets a trailing newline. With three Text entries, the first two end in
		// "\n" and the third does not.
		int countOfTexts = 0;
		for (final ProductInfo productInfo : product.getInfo()) {
			if ("Text".equalsIgnoreCase(productInfo.getContentType())) {
				countOfTexts++;
			}
		}

		int i = 0;
		for (final ProductInfo productInfo : product.getInfo()) {
			if ("Text".equalsIgnoreCase(productInfo.getContentType())) {
				final View inflatedTextLayout = layoutInflater.inflate(R.layout.item_product_details_introduction, descriptionLayout, false);
				final String text;
				if (countOfTexts - 1 == i) {
					// Only the first content string of a Text entry is shown.
					text = productInfo.getContent()[0];
				} else {
					text = productInfo.getContent()[0] + "\n";
				}
				((TextView) inflatedTextLayout.findViewById(R.id.textview_introduction)).setText(text);
				descriptionLayout.addView(inflatedTextLayout);
				i++;
			}
		}

		mainLayout.addView(inflatedDetailsLayout);

		// Each List entry adds one row per content string, and every row repeats the entry's key;
		// a null key leaves the key view's text as inflated.
		for (final ProductInfo productInfo : product.getInfo()) {
			if ("List".equalsIgnoreCase(productInfo.getContentType())) {
				for (final String listItem : productInfo.getContent()) {
					final View inflatedItemLayout = layoutInflater.inflate(R.layout.item_product_details_text, detailsLayout, false);
					final TextView textKey = (TextView) inflatedItemLayout.findViewById(R.id.textview_details_key);
					if (productInfo.getKey() != null) {
						textKey.setText(productInfo.getKey());
					}
					final TextView textContent = (TextView) inflatedItemLayout.findViewById(R.id.textview_details_content);
					textContent.setText(listItem);
					detailsLayout.addView(inflatedItemLayout);
				}
			}
		}
	}

	private void populateShipping() {
		final View shippingLayout = findViewById(R.id.item_shipping_info);

		final TextView shippingArrivalDays = (TextView) shippingLayout.findViewById(R.id.textview_shipping_info_arrival_text_fill);
		// The estimated ship days are placed before the arrival text string with one space between
		// them.
		shippingArrivalDays.setText(shipPriceEstimate.getEstShipDays() + " " + getResources().getString(R.string.shipping_info_arrival_text));

		// Without a minimum price, the price view keeps whatever text it already had.
		if (shipPriceEstimate.getMinPrice() != null) {
			final TextView shippingPrice = (TextView) shippingLayout.findViewById(R.id.textview_shipping_info_price_text_fill);
			shippingPrice.setText(shipPriceEstimate.getMinPrice().getFormattedPrice());
		}
	}

	private void startPulseAnimation() {
		// The runnable sleeps 5000 ms and then posts to the UI thread, where views may be touched;
		// the visibility check skips the pulse if the activity is no longer visible. If the sleep
		// is interrupted, the trace is printed and the pulse is still posted.
		Utils.runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (final InterruptedException e) {
					e.printStackTrace();
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isActivityVisible()) {
							createItButton.startAnimation(pulseAnimation);
							stickyCreateItButton.startAnimation(pulseAnimation);
						}
					}
				});
			}
		});
	}

	/**
	 * Both create buttons are hidden and the shared pulse animation is reset.
	 */
	private void hideCreateButtons() {
		Utils.hideViews(createItButton, stickyCreateItButton);
		pulseAnimation.reset();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void onClickCreateIt(final View sender) {
		// The buttons are hidden before the null check, so they stay hidden even when no product
		// has loaded.
		hideCreateButtons();

		if (product == null) {
			return;
		}

		// For coming-soon products, a valid email passes the productReadyMail runnable to
		// Utils.runInBackground and closes the dialog; an invalid one shows a toast and leaves the
		// dialog open.
		if (product.isComingSoon()) {
			final EmailDialog dialog = new EmailDialog();
			dialog.setOnEmailEnteredListener(new EmailDialog.OnEmailEnteredListener() {
				@Override
				public void onEmailEntered(final String email) {
					if (Utils.isValidEmail(email)) {
						Utils.runInBackground(RestClient.productReadyMail(email, product));
						dialog.dismiss();
					} else {
						Toast.makeText(getApplicationContext(), R.string.not_valid_mail, Toast.LENGTH_SHORT).show();
					}
				}
			});
			dialog.show(getSupportFragmentManager(), ActivityProductDetails.class.getName());
		} else {
			startCreateFlow();
		}
	}

	@Override
	public void onClickShoppingCart(final View sender) {
		final Intent intent = new Intent(this, ActivityShoppingCart.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing cart activity in the task and removes the
		// activities above it, instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("REFERRAL", ActivityProductDetails.class.getName());
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void onClickBack(final View sender) {
		onBackPressed();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from the activity started with request code 49153 is passed on as this
		// activity's result and closes it, so the result travels back down the stack.
		if (requestCode == 49153) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	private void startCreateFlow() {
		// Variants are required because the SKU and the maximum image count below come from the
		// first variant.
		if (Utils.isEmpty(productVariants)) {
			Dialogs.showError(this, getString(R.string.error_fetching_product_variants));
			return;
		}

		// The Holder gives the dialog listeners below access to the intent built in this method.
		final Holder<Intent> intentRef = new Holder<Intent>();

		final int productId = product.getId();
		if (Utils.isPhotoProduct(productId)) {
			intentRef.value = new Intent();
			intentRef.value.putExtra("PRODUCT_ID", productId);
			intentRef.value.putExtra("PRODUCT_VARIANT_SKU", productVariants.get(0).getSku());

			if (productId == Constants.ProductIds.ACTIVITY_CASE) {
				PIOActivity.launchPhotoSelection(this, intentRef.value);
			} else if (productId == Constants.ProductIds.ACTIVITY_TABLET_CASE || productId == Constants.ProductIds.SQUARE_IMAGE_PRINT
					|| productId == Constants.ProductIds.SQUARE_ACRYLIC_PRINT) {

				// The photo-count dialog is shown only when photo sources are not disabled in the
				// customization; otherwise photo selection starts directly.
				final boolean countShownForPhotoProduct = !getCustomization().isPhotosourcesDisabled();

				if (countShownForPhotoProduct) {

					String dialogTitle = null;
					String dialogText = null;

					// For SQUARE_ACRYLIC_PRINT only a title is set and the dialog text stays null.
					if (productId == Constants.ProductIds.ACTIVITY_TABLET_CASE || productId == Constants.ProductIds.SQUARE_IMAGE_PRINT) {
						final int maxImages = productVariants.get(0).getMaxImages();
						dialogText = getString(R.string.number_photo_info, product.getName(), maxImages);
						dialogTitle = getString(R.string.number_photo_info_pt2);
					} else if (productId == Constants.ProductIds.SQUARE_ACRYLIC_PRINT) {
						dialogTitle = getString(R.string.number_photo_magnets);
					}

					Dialogs.showInfoDialog(this, dialogTitle, dialogText, new InfoDialog.OnCloseListener() {
						@Override
						public void onClose(final boolean isPositive) {
							// Photo selection starts only when the dialog closes with isPositive
							// false.
							if (!isPositive) {
								PIOActivity.launchPhotoSelection(ActivityProductDetails.this, intentRef.value);
							}
						}
					});
				} else {
					PIOActivity.launchPhotoSelection(this, intentRef.value);
				}
			} else {
				if (Utils.isCoasters(productId)) {
					final int coastersType = getCustomization().getCoastersType();

					// Coaster types 1 and 4 from the customization are used without asking; any
					// other value lets the user pick a type in a dialog.
					if (coastersType == 1 || coastersType == 4) {
						intentRef.value.putExtra("PRODUCT_COASTERS_TYPE", coastersType);
						PIOActivity.launchPhotoSelection(this, intentRef.value);
					} else {
						Dialogs.showCoastersTypeDialog(this, new CoastersTypeDialog.OnCoastersTypeSelectedListener() {
							@Override
							public void onCoastersTypeSelected(final int coastersType) {
								intentRef.value.putExtra("PRODUCT_COASTERS_TYPE", coastersType);
								PIOActivity.launchPhotoSelection(ActivityProductDetails.this, intentRef.value);
							}
						});
					}
				} else {
					PIOActivity.launchPhotoSelection(this, intentRef.value);
				}
			}
		} else {
			// Among non-photo products, only custom-steps products get an intent; all others end
			// at the not-supported toast.
			if (Utils.isCustomStepsProduct(productId)) {
				intentRef.value = new Intent(this, ActivityCustomSteps.class);
			}
			if (intentRef.value != null) {
				intentRef.value.putExtra("PRODUCT_ID", productId);
				PIOActivity.launch(this, intentRef.value);
			} else {
				Toast.makeText(getApplicationContext(), R.string.product_not_supported, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
