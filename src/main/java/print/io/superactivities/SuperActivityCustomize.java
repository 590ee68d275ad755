package print.io.superactivities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.ActivityCaseColorStyle;
import print.io.ActivityImageUpload;
import print.io.ActivityProductPreview;
import print.io.ActivitySideMenu;
import print.io.Constants;
import print.io.R;
import print.io.beans.CustomizeProduct;
import print.io.beans.GenericPhoto;
import print.io.beans.Product;
import print.io.beans.cart.CartItem;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.Space;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.view.CustomizeProductView;

import unnamed.StringUtil;
import unnamed.ConfirmationDialog;
import unnamed.Dialogs;
import unnamed.ApiCallback;
import unnamed.Logger;
import unnamed.Analytics;
import unnamed.PhotoLoader;
import unnamed.PreviewImageStorage;
import unnamed.CheckoutConfirm;
import unnamed.BatchRequest;
import unnamed.Utils;
import unnamed.AnalyticsEvent;
import unnamed.AlertMessageDialog;
import unnamed.ApiRequests;
import unnamed.CompletionListener;
import unnamed.BaseDialog;

/**
 * This class implements the main product customization screen. It is supposed to be subclassed by other classes that
 * implement the necessary UI adapters for different types of products.
 */
@SuppressLint("ClickableViewAccessibility")
public abstract class SuperActivityCustomize extends ActivitySideMenu {

    /** Class logger */
    protected static final Logger logger = new Logger(SuperActivityCustomize.class);

    /** Reference to the product display */
    private CustomizeProductView productView;

    /** The original cart item that is being edited. */
    private CartItem cartItem;

    /** Position of the edited item in the cart, or -1 when a new design is created. */
    private int cartItemPosition;

    /** Reference to being loaded product. */
    Product product;

    /** Reference to selected product variant. */
    ProductVariant productVariant;

    /** List of product variant for the product */
    List<ProductVariant> productVariants;

    /** Customized product of interest */
    private CustomizeProduct customizeProduct;

    /** User selected product color. */
    private int selectedColor = -2;

    /** Product preview bitmap URL */
    private String productPreviewUrl;

    /** Data fetcher from which the product information and different product variants/options are fetched. */
    BatchRequest batchFetcher;

    /** Number of the current page number */
    private int currentPage;

    /** Number of the pages in this customized product */
    private int totalPages;

    /** Product build options */
    List<ProductBuildOption> buildOptions;

    /** Checks whether photos need to be auto arranged or not. */
    private boolean blockAutoArrange;

    /** Loader for the photos selected by the user. */
    private PhotoLoader photoLoader;

    /** Whether some photo could not be loaded and the photos need a refresh. */
    private boolean needsRefresh;

    /** List of the photos on which we are working on */
    private List<GenericPhoto> allPhotos;

    /** The list of photos which are added to the product so far */
    private List<GenericPhoto> selectedPhotos;

    /** Counter to keep a track of how many photos are pending to be loaded. */
    private int pendingPhotoCount;

    /** Latch for keeping track of all the photos selected by the user are loaded or not. */
    private CountDownLatch photoLoadLatch;

    /** Layout for showing different build options of the products */
    private View productOptionsLayout;

    /** Spinner for showing different product page titles */
    private Spinner pageTitleSpinner;

    /** Root layout of the screen */
    private RelativeLayout rootLayout;

    /** Layout that displays a tooltip */
    private View tooltipLayout;

    /** Flag to preserve whether the tooltip has been dismissed or not */
    private boolean tooltipDismissed;

    /** Flag to preserve whether the product data has been initialized or not */
    private boolean productDataInitialized;

    /** Flag that preserves whether the design is submitting or not */
    private boolean designSubmitting;

    /** Layer load listener for when layers needs to be loaded with a picture */
    private CompletionListener layerLoadListener = new CompletionListener() {
        @Override
        public void onComplete(boolean result) {
            hideLoading();
            if (result) {
                productView.postInvalidate();
            }
        }
    };

    /** Lazy loaded primary tools listener */
    private CustomizeProductView.PrimaryTools primaryTools;

    /** Lazy loaded overlay listener */
    private CustomizeProductView.OverlayListener overlayListener;

    /** Lazy loaded touch listener */
    private OnTouchListener touchListener;

    /** Panel listener */
    private CustomizeProductView.PanelListener panelListener;

    /** Directory where all the photos need to be saved. */
    private File imageDirectory;

    /**
     * Sets up the product view and its listener.
     */
    private void bindCustomizeListener() {
        // Communicate with the product view via activity for showing loading bars.
        productView.setup(this, rootLayout);

        // Set click listeners and other handlers.
        productView.setCustomizeProductViewListener(new CustomizeProductView.Listener() {

            /** Dialog for show download progress */
            private BaseDialog dialog;

            @Override
            public void onDownloadFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only one alert is shown for repeated failures. Dismissing it closes the
                        // screen.
                        if (dialog == null) {
                            dialog = Dialogs.showAlert(SuperActivityCustomize.this,
                                    getString(R.string.problem_downloading_product_details),
                                    new AlertMessageDialog.Listener() {
                                        @Override
                                        public void onDismiss(boolean result) {
                                            dialog = null;
                                            finish();
                                        }
                                    });
                        }
                    }
                });
            }

            @Override
            public void onDesignLoaded() {
                // Perform background tasks after design has been loaded and ready.
                Utils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // First wait for all the photos to be loaded
                        try {
                            // The layer previews are loaded only after every pending photo has
                            // been loaded, or after onDestroy releases the latch.
                            photoLoadLatch.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Load layer previews with images
                        loadLayerPreviews();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Hide progress loading dialog
                                hideLoading();

                                // Delegate to the subclass to perform its actions when design is ready
                                onDesignReady();
                            }
                        });
                    }
                });
            }

            @Override
            public CustomizeProductView.PrimaryTools getPrimaryTools() {
                if (primaryTools == null) {
                    primaryTools = createPrimaryTools();
                }

                return primaryTools;
            }

            @Override
            public CustomizeProductView.PanelListener getPanelListener() {
                if (panelListener == null) {
                    panelListener = createPanelListener();
                }

                return panelListener;
            }

            @Override
            public CustomizeProductView.OverlayListener getOverlayListener() {
                if (overlayListener == null) {
                    overlayListener = createOverlayListener();
                }

                return overlayListener;
            }

            @Override
            public OnTouchListener getTouchListener() {
                if (touchListener == null) {
                    touchListener = createTouchListener();
                }

                return touchListener;
            }
        });
    }

    /**
     * Loads the design screen with product details and customize preview.
     */
    private void loadDesignScreen() {
        // Data is read from the cart item or intent only once. When the state was restored with
        // the initialized flag set, the restored values are kept.
        if (!productDataInitialized) {
            initializeFromIntent();
        }
        refreshCurrentPage();
        loadPendingPhotos();
        onLayoutChanged();
    }

    /**
     * Fetches the product data either for the edited cart item or for a new product.
     */
    private void fetchProductData() {
        if (cartItem != null) {
            fetchProductDetails();
        } else {
            loadNewProduct();
        }
    }

    /**
     * Fetches the product details and loads the current layout with it.
     */
    private void fetchProductDetails() {
        Utils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Loading is hidden right after execute; results arrive later through onFinished.
                showLoading();

                if (batchFetcher != null) {
                    batchFetcher.cancel();
                }
                cancelPendingRequests();

                batchFetcher = new BatchRequest(SuperActivityCustomize.this) {
                    @Override
                    public void onFinished() {
                        // Only variants and build options are fetched here; the product and
                        // variant themselves come from the cart item in initializeFromIntent.
                        if (Utils.isEmpty(productVariants) || Utils.isEmpty(buildOptions)) {
                            Dialogs.showError(SuperActivityCustomize.this);
                            logger.error("Something was not fetched by batch API call.");
                        } else {
                            logger.info("Data fetched successfully.");
                            loadDesignScreen();
                        }
                    }

                    @Override
                    public void onFailed() {
                        finish();
                    }
                };

                // Get product variants to select from the list of product variants
                ApiRequests.getProductVariants(cartItem.getProductId(), batchFetcher,
                        SuperActivityCustomize.this, new ApiCallback<ProductVariantsResponse>(){
                            @Override
                            public void onResponse(ProductVariantsResponse productVariantsResponse) {
                                productVariants = productVariantsResponse.getProductVariants();
                            }
                        });

                // Get the build options of the cart item's product variant
                ApiRequests.getProductBuildInfo(cartItem.getProductVariant().getSku(), batchFetcher,
                        SuperActivityCustomize.this, new ApiCallback<ProductBuildInfoResponse>(){
                            @Override
                            public void onResponse(ProductBuildInfoResponse productBuildInfoResponse) {
                                buildOptions = productBuildInfoResponse.getOptions();
                            }
                        });

                batchFetcher.execute();
                hideLoading();
            }
        });
    }

    private void loadNewProduct() {
        Utils.runInBackground(new Runnable() {
            @Override
            public void run() {
                showLoading();

                if (batchFetcher != null) {
                    batchFetcher.cancel();
                }
                cancelPendingRequests();

                final boolean optionsSkipped = getIntent().getBooleanExtra("PRODUCT_OPTIONS_SKIPPED", false);

                // Missing the product id, or missing the variant SKU when options were not
                // skipped, ends the activity before any request is made.
                final int productId = getIntent().getIntExtra("PRODUCT_ID", -1);
                if (productId == -1) {
                    logger.error("Product ID must be defined for this activity.");
                    finish();
                    return;
                }
                final String variantSku = getIntent().getStringExtra("PRODUCT_VARIANT_SKU");
                if (!optionsSkipped && StringUtil.isEmpty(variantSku)) {
                    logger.error("Product variant SKU must be defined.");
                    finish();
                    return;
                }

                batchFetcher = new BatchRequest(SuperActivityCustomize.this) {
                    @Override
                    public void onFinished() {
                        if (product == null || productVariant == null || Utils.isEmpty(productVariants)
                                || Utils.isEmpty(buildOptions)) {
                            Dialogs.showError(SuperActivityCustomize.this);
                            logger.error("Something was not fetched by batch API call.");
                        } else {
                            logger.info("Data fetched successfully.");
                            loadDesignScreen();
                        }
                    }

                    @Override
                    public void onFailed() {
                        finish();
                    }
                };

                // Fetch the product itself
                ApiRequests.getProducts(batchFetcher, SuperActivityCustomize.this, new ApiCallback<ProductsResponse>() {
                    @Override
                    public void onResponse(ProductsResponse data) {
                        product = Product.findById(data.getProducts(), productId);
                    }
                });

                // Fetch the list of variants and pick the requested one, or the first one as default.
                ApiRequests.getProductVariants(productId, batchFetcher,
                        SuperActivityCustomize.this, new ApiCallback<ProductVariantsResponse>(){
                            @Override
                            public void onResponse(ProductVariantsResponse productVariantsResponse) {
                                // With an empty variant list, nothing is set and onFinished shows
                                // a request error.
                                if (!productVariantsResponse.getProductVariants().isEmpty()) {
                                    productVariants = productVariantsResponse.getProductVariants();

                                    if (StringUtil.isNotEmpty(variantSku)) {
                                        productVariant = ProductVariant.findBySku(
                                                productVariantsResponse.getProductVariants(),
                                                variantSku);
                                    } else {
                                        // When options were skipped and no SKU was given, the
                                        // first variant is used as the default.
                                        productVariant = productVariantsResponse.getProductVariants().get(0);
                                    }

                                    // Fetch the build options of the selected variant with the same batch.
                                    if (productVariant != null) {
                                        ApiRequests.getProductBuildInfo(productVariant.getSku(), batchFetcher,
                                                SuperActivityCustomize.this, new ApiCallback<ProductBuildInfoResponse>(){
                                                    @Override
                                                    public void onResponse(ProductBuildInfoResponse productBuildInfoResponse) {
                                                        buildOptions = productBuildInfoResponse.getOptions();
                                                    }
                                                });
                                    }
                                }
                            }
                        });

                batchFetcher.execute();
                hideLoading();
            }
        });
    }

    /**
     * Initializes the activity after relevant product details have been extracted. At this point, the selected
     * product configuration can be loaded into the product view.
     */
    private void initializeFromIntent() {
        final Intent intent = getIntent();
        if (cartItem != null) {
            product = cartItem.getProduct();
            productVariant = cartItem.getProductVariant();
            customizeProduct = cartItem.getCustomizeProduct();
            selectedColor = cartItem.getSelectedColor();
            // This takes the preview URL from the cart item, so the edited copy shows its existing
            // image.
            customizeProduct.setProductPreviewBitmapUrl(cartItem.getProductImage());
        } else {
            // Selected product color
            selectedColor = Utils.getDefaultColor(product.getId(), productVariant);

            // Selected product build options
            customizeProduct = Utils.createCustomizeProduct(product.getId(), productVariant,
                    buildOptions, intent.getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"),
                    intent.getIntExtra("PRODUCT_COASTERS_TYPE", 1));
        }

        // At this point, all the product details are initialized
        productDataInitialized = true;

        // Count the pages and track the screen
        totalPages = customizeProduct.getSpaces().size();
        // getSummaryFormat must hold one string placeholder, which receives the product name.
        Analytics.trackScreen(this, String.format(getSummaryFormat(), product.getName()));
    }

    /**
     * When a user selects a photo and returns to this activity, first we remove the images which have been deleted.
     */
    private void removeDeletedPhotos() {
        // An explicit iterator is used so that entries can be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<GenericPhoto> removeIter = selectedPhotos.iterator();
        while (removeIter.hasNext()) {
            final GenericPhoto photo = removeIter.next();
            if (!allPhotos.contains(photo)) {
                removeIter.remove();
                // Removing a photo leaves an empty slot, so auto-arranging is allowed again.
                blockAutoArrange = false;
                productView.getSpace().removePhoto(photo);
                onPhotoRemoved(photo);
            }
        }
    }

    /**
     * Saves the customized product and refreshes the current page.
     */
    private void setCustomizeProductAndRefresh(final CustomizeProduct customizeProduct) {
        this.customizeProduct = customizeProduct;
        if (cartItem != null) {
            cartItem.setCustomizeProduct(this.customizeProduct);
        }
        refreshCurrentPage();
        onProductOptionsClosed(true);
    }

    /**
     * Reloads the updated photos or the ones, that could not be loaded for some reason on the previous run.
     */
    private void loadPendingPhotos() {
        // Ensure we don't have pending photos to load
        if (!photoLoader.isLoading()) {
            showLoading();
            removeDeletedPhotos();
            needsRefresh = false;

            // Load the pending photos which need to be generated on the first run.
            final List<GenericPhoto> photosToLoad = new ArrayList<GenericPhoto>(this.allPhotos);
            // Only photos not yet placed are loaded again; removeDeletedPhotos has already dropped
            // any that were removed from the bundle.
            photosToLoad.removeAll(this.selectedPhotos);

            // A new latch is created on every load pass. onDesignLoaded waits on it in the
            // background and onDestroy counts it down, so the waiting thread is released even when
            // loading never finishes.
            photoLoadLatch = new CountDownLatch(1);

            // Add new photos that are needed to be loaded.
            if (photosToLoad.size() == 0) {
                onAllPhotosLoaded();
                return;
            }

            // The count is added to rather than assigned, so photos still pending from an earlier
            // pass keep counting. onPhotoSelected fires onAllPhotosLoaded only when it falls back
            // to zero.
            pendingPhotoCount += photosToLoad.size();
            photoLoader.loadPhotos(photosToLoad);
        }
    }

    /**
     * This method is supposed to be called after all images have been loaded completely and product view can be
     * safely updated.
     */
    private void onAllPhotosLoaded() {
        photoLoadLatch.countDown();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideTooltipLater();
                hideLoading();
                onPhotosLoaded(needsRefresh);
            }
        });
    }

    /**
     * Hides the double-tap tooltip after the configured time interval.
     */
    private void hideTooltipLater() {
        // A setting of -1 keeps the tooltip visible. Any other value hides it after that many
        // seconds.
        if (getCustomization().getDoubleTapBalloonVisibilityTime() != -1 && tooltipLayout != null) {
            tooltipLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tooltipDismissed = true;
                    Utils.hideView(SuperActivityCustomize.this, tooltipLayout);
                }
            }, 1000 * getCustomization().getDoubleTapBalloonVisibilityTime());
        }
    }

    /**
     * Generates a shuffled list of photo indices, one for each image layer, so that the photos are placed on the
     * layers in a random order.
     *
     * @return A shuffled list of indices of the selected photos
     */
    private List<Integer> shuffledPhotoIndices() {
        // Extract size of both the image layer and the provided layer list.
        final int photosSize = selectedPhotos.size();
        final int layerSize = productView.getSpace().getImageLayersCount();
        // The capacity covers the larger of the two counts. The list is then trimmed or padded to
        // exactly the layer count. For example, with 5 photos and 3 layers, a shuffled [3,0,4,1,2]
        // becomes [3,0,4]. With 2 photos and 4 layers, [1,0] grows to something like [1,0,0,1].
        final int size = Math.max(layerSize, photosSize);
        final List<Integer> shuffledList = new ArrayList<Integer>(size);

        // The order is only populated when photos are selected.
        if (photosSize > 0) {
            for (int i = 0; i < photosSize; ++i) {
                shuffledList.add(i);
            }
            Collections.shuffle(shuffledList);

            // Either shorten the layer order or extend it if there are extra photos selected than the available
            // layers. Same photo can be assigned to more that one image layer.
            while (shuffledList.size() > layerSize) {
                shuffledList.remove(shuffledList.size() - 1);
            }
            while (shuffledList.size() < layerSize) {
                // The padding value is picked at random from the entries already in the list, so
                // one photo can fill several layers.
                shuffledList.add(shuffledList.get((int) (shuffledList.size() * Math.random())));
            }
        }

        return shuffledList;
    }

    /**
     * Refreshes the current page with pages specified by the {@link #currentPage} variable.
     */
    private void refreshCurrentPage() {
        productView.clearCache();

        // Disassociate the bitmap image and make it eligible for GC collection.
        customizeProduct.stripBitmaps();

        // Get the current space
        final Space space = customizeProduct.getSpaces().get(currentPage);
        // Entries in the space list may be null. In that case the view is left on the previous
        // space.
        if (space != null) {
            showLoading();
            productView.loadSpace(space, selectedColor);
            onSpaceChanged();

            // An empty space gets a blank background.
            if (productView.getSpace().isEmpty()) {
                productView.drawEmptyBackground();
            }
        }
    }

    /**
     * Loads relevant layers with pictures from the gallery.
     */
    private void loadLayerPreviews() {
        for (Layer layer : getProductView().getSpace().getLayers()) {
            if (layer.getType() == Layer.LayerType.IMAGE) {
                showLoading();
                layer.loadPreview(SuperActivityCustomize.this, productView.getGlobalScale(), layerLoadListener);
            }
        }
    }

    /**
     * Method to ensure user want's to leave the image customization screen before any progress is lost.
     */
    private void confirmLeave() {
        Dialogs.showConfirmation(this, getString(R.string.confirm_leaving_design), new ConfirmationDialog.Listener() {
            @Override
            public void onConfirmResult(boolean ok) {
                if (ok) {
                    // If the cart item was null, that means the this activity was started for editing a new
                    // design, as opposed to updating it.
                    if (cartItem == null) {
                        openImageUpload(false);
                    } else {
                        SuperActivityCustomize.super.onBackPressed();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                }
            }
        });
    }

    /**
     * When this method is called, the product states are saved and cart is updated with it.
     */
    private void saveDesignAndFinish() {
        // Set product preview image URLs if the product is ready
        customizeProduct.setProductPreviewBitmapUrl(productPreviewUrl);

        // Save 3D preview images if the product has them
        List<String> images;
        if (Utils.hasPreview3d(product.getId())) {
            // Extract image bitmaps from the product view
            final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
            productView.collectPreviewBitmaps(bitmaps);

            images = null;
            try {
                images = PreviewImageStorage.save3dPreviewImages(this, bitmaps, product.getId());
                logger.info("3D product preview image saved.");
            } catch (IOException e) {
                logger.exception("Failed to save 3D product preview image.", e);
            }
        } else {
            images = null;
        }

        productView.clearCache();

        // Disassociate the bitmap image and make it eligible for GC collection.
        customizeProduct.stripBitmaps();

        // Save the current space so that they will be added to the shopping cart
        // The space being edited replaces its entry, so the cart gets the view's current state of
        // this page.
        customizeProduct.getSpaces().set(currentPage, productView.getSpace());

        // Coaster products of the default coasters type get a quantity of 4
        if (Utils.isCoasters(this.product.getId())) {

            // A coasters type of 1 is also the default when the extra is missing.
            if (getIntent().getIntExtra("PRODUCT_COASTERS_TYPE", 1)
                    == 1) {
                this.productView.getSpace().setQuantity(4);
            }

        }

        // Add this product to cart
        CartItem cartItem = new CartItem(product, productVariant, customizeProduct, selectedColor,
                customizeProduct.getProductPreviewBitmapUrl(), 1, productVariant.getPriceInfo().getPrice(), 1);

        Bundle photoBundle = getIntent().getBundleExtra("PHOTOS");

        List<String> selectedPhotosKeys = new ArrayList<>();
        List<String> selectedPhotosJson = new ArrayList<>();

        if (photoBundle != null) {
            for (String key : photoBundle.keySet()) {
                selectedPhotosKeys.add(key);
                selectedPhotosJson.add(((GenericPhoto)photoBundle.getParcelable(key)).toJson().toString());
            }
        }

        if (selectedPhotosKeys.size() != 0) {
            cartItem.setSelectedPhotosNames(selectedPhotosKeys);
            cartItem.setSelectedPhotosJson(selectedPhotosJson);
        }

        // The flow finishes here when the product has no 3D preview or no preview images were
        // saved. Otherwise the item is passed to ActivityProductPreview, and this activity
        // finishes when that returns RESULT_OK.
        if (!Utils.hasPreview3d(product.getId())|| !Utils.isNotEmpty(images)) {
            if (cartItemPosition != -1) {
                // When an existing item is edited, it is removed and re-inserted at the same
                // position, keeping the quantity the user had chosen.
                int quantity = getCart().removeItem(cartItemPosition).getQuantity();
                cartItem.setQuantity(quantity);
                getCart().addItem(cartItem, cartItemPosition);
                cartItemPosition = -1;
            } else {
                getCart().addItem(cartItem);
            }
            refreshShoppingCart();
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // Temporarily store the cart item and handover preview generation to the next activity
            CheckoutConfirm.cartItem = cartItem;
            final Intent intent = new Intent(this, ActivityProductPreview.class);
            intent.putExtra("PRODUCT_ID", product.getId());
            intent.putStringArrayListExtra("PRODUCT_PREVIEW_IMAGES_3D", new ArrayList<>(images));
            intent.putExtra("CART_ITEM_POSITION", cartItemPosition);
            startActivityForResult(intent, 49153);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        designSubmitting = false;
    }

    /**
     * Handles a photo that the photo loader has finished with.
     *
     * @param photo The loaded photo
     * @param photoSelected Whether the photo was loaded successfully
     */
    private void onPhotoSelected(final GenericPhoto photo, final boolean photoSelected) {
        if (photoSelected) {
            selectedPhotos.add(photo);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onPhotoAdded(photo, photoSelected);
            }
        });

        --pendingPhotoCount;
        // One failed photo is enough to keep the refresh flag set until the next loadPendingPhotos
        // pass clears it.
        needsRefresh |= !photoSelected;

        // Only the callback that brings the count to exactly zero releases the latch and notifies
        // the subclass.
        if (pendingPhotoCount == 0) {
            onAllPhotosLoaded();
        }
    }

    /**
     * Calls {@link ActivityImageUpload} with relevant parameters. If the {@code addMore} parameter is set to
     * {@code false}, this activity will finish.
     *
     * @param addMore {@code true} if adding more photos. {@code false} otherwise.
     */
    private void openImageUpload(final boolean addMore) {
        // The activity finishes without opening upload only when photo sources are disabled,
        // photos are not being added, and customize-screen sources are off.
        if (getCustomization().isPhotosourcesDisabled() && !addMore && !getCustomization().isPhotoSourcesEnabledInCustomizeProduct()) {
            this.finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            final Intent intent = new Intent(this, ActivityImageUpload.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(getIntent());
            intent.putExtra("ADD_MORE_PHOTOS", addMore);
            intent.putExtra("PRODUCT_COASTERS_TYPE", 1);

            if (addMore) {
                // We need to specify which variant is supposed to be loaded for upload
                intent.putExtra("PRODUCT_VARIANT_SKU", productVariant.getSku());

                // Save customization state
                Bundle state = new Bundle();
                saveState(state);
                intent.putExtra("INSTANCE_STATE", state);
            }

            startActivityForResult(intent, 49153);
            // The source activity is finished only when leaving the design. When adding photos it
            // stays, and the upload screen is expected to bring it back, given the clear-top and
            // single-top flags.
            if (!addMore) {
                this.finish();
            }
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Lazy loads primary tools for a given view once the layout is ready.
     *
     * @return Primary tools for managing the look of a space
     */
    abstract protected CustomizeProductView.PrimaryTools createPrimaryTools();

    /**
     * Lazy loads overlay listener for a given view once the layout is ready.
     *
     * @return Overlay listener for the product view
     */
    abstract protected CustomizeProductView.OverlayListener createOverlayListener();

    /**
     * Lazy loads touch listener for a given view once the layout is ready.
     *
     * @return Touch listener for the product view
     */
    abstract protected OnTouchListener createTouchListener();

    /**
     * Lazy loads panel listener for a given view once the layout is ready.
     *
     * @return Panel listener for the product view
     */
    abstract protected CustomizeProductView.PanelListener createPanelListener();

    /**
     * Creates adapter for different product options to be displayed.
     *
     * @param buildOptions Product build options.
     * @return {@link BaseAdapter} linked with {@link GridView}.
     */
    abstract protected BaseAdapter createOptionsAdapter(final List<ProductBuildOption> buildOptions);

    /**
     * Returns the summary format to be shown for the different products as page title in the summary card.
     *
     * @return The summary card string format.
     */
    abstract protected String getSummaryFormat();

    /**
     * This is called when the layout has just been changed.
     */
    abstract protected void onLayoutChanged();

    /**
     * Delegate call for subclasses to perform custom change after render has been completed.
     */
    abstract protected void onRenderComplete();

    /**
     * Delegate call for subclasses to perform custom change after the layout page has been changed.
     */
    abstract protected void onSpaceChanged();

    /**
     * This is called on the UI thread when the design is completed without any pending images to process.
     */
    abstract protected void onDesignReady();

    /**
     * Called when the photos have been loaded.
     *
     * @param refreshNeeded Whether the images need to be refreshed or not.
     */
    abstract protected void onPhotosLoaded(final boolean refreshNeeded);

    /**
     * Called with {@code true} after the customized product has been replaced.
     *
     * @param optionChosen Whether a build option was chosen and the customized product replaced.
     */
    abstract protected void onProductOptionsClosed(final boolean optionChosen);

    /**
     * Adds the photo to the product view that has been used in preview.
     *
     * @param photo The newly selected photo to be included in the product
     * @param added Whether the photo was successfully added to the product
     */
    abstract protected void onPhotoAdded(final GenericPhoto photo, final boolean added);

    /**
     * Removes the photo from the product view that has been deleted from the gallery
     *
     * @param photo The photo that has been removed
     */
    abstract protected void onPhotoRemoved(final GenericPhoto photo);

    /**
     * Returns the layout to be associated with this activity. Different subclasses should provide different layouts.
     *
     * @return Layout resource ID for this activity.
     */
    abstract protected int getLayoutId();

    /**
     * Restores the state of the activity from a saved state.
     *
     * @param state Saved state of the activity.
     */
    public void restoreState(final Bundle state) {
        currentPage = state.getInt("CURRENT_PAGE");
        totalPages = state.getInt("TOTAL_PAGES");
        selectedColor = state.getInt("SELECTED_COLOR");
        customizeProduct = state.getParcelable("CUSTOMIZE_PRODUCT");
        product = state.getParcelable("PRODUCT");
        productPreviewUrl = state.getString("PRODUCT_PREVIEW_IMAGE_URL");
        productVariant = state.getParcelable("PRODUCT_VARIANT");
        productDataInitialized = state.getBoolean("IS_PRODUCT_DATA_INITIALIZED");
        // The spinner must already be bound. onPostCreate runs after onCreate has set it up.
        Utils.setVisible(state.getBoolean(
                "IS_SPINNER_PRODUCT_PAGE_TITLES_VISIBLE"), getPageTitleSpinner());
    }

    /**
     * Saves the state of the activity into a bundle.
     *
     * @param state Bundle for storing activity states.
     */
    public void saveState(final Bundle state) {
        state.putInt("CURRENT_PAGE", currentPage);
        state.putInt("TOTAL_PAGES", totalPages);
        state.putInt("SELECTED_COLOR", selectedColor);

        // Strip bitmap out of the preview so that it doesn't gets carried forward to the parcel.
        if (customizeProduct != null) {
            customizeProduct.stripBitmaps();
        }
        state.putParcelable("CUSTOMIZE_PRODUCT", customizeProduct);
        state.putParcelable("PRODUCT", product);
        state.putString("PRODUCT_PREVIEW_IMAGE_URL", productPreviewUrl);
        state.putParcelable("PRODUCT_VARIANT", productVariant);
        state.putBoolean("IS_PRODUCT_DATA_INITIALIZED", productDataInitialized);
        // This reads the spinner's current visibility, so the views must already be bound from
        // onCreate.
        state.putBoolean("IS_SPINNER_PRODUCT_PAGE_TITLES_VISIBLE", getPageTitleSpinner().isShown());
    }

    /**
     * Renders the current layout as a preview image.
     *
     * @param renderListener Optional render listener.
     */
    protected void renderPreview(final CompletionListener renderListener) {
        showLoading();

        // Prepare the product view for rendering.
        productView.invalidate();
        productView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        productView.buildDrawingCache();

        Utils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = productView.getDrawingCache();
                    // The URL is cleared before saving, so a failed save reports false to the
                    // listener instead of returning the previous preview's URL.
                    productPreviewUrl = null;
                    productPreviewUrl = PreviewImageStorage.savePreviewImage(SuperActivityCustomize.this, bitmap, product.getId());
                } catch (IOException e) {
                    e.printStackTrace();
                    Dialogs.showMessage(SuperActivityCustomize.this, getString(R.string.complete_design));
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            if (renderListener != null) {
                                renderListener.onComplete(productPreviewUrl != null);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Displays the product options on the screen.
     */
    public void showProductOptions() {
        final GridView grid = (GridView)findViewById(R.id.gridview_product_options);
        grid.setAdapter(createOptionsAdapter(buildOptions));

        // The adapter is replaced on every call, but the click listener is attached only once.
        if (grid.getOnItemClickListener() == null) {
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // At this point the customization product has been saved to apply product pages
                    final ProductBuildOption option = (ProductBuildOption)parent.getItemAtPosition(position);
                    // For products with one layout per page, only the current page takes the
                    // chosen option's layout. Otherwise the whole product is rebuilt and the view
                    // returns to page 0.
                    if (Utils.hasLayoutPerPage(product.getId())) {
                        CustomizeProduct customizeProductAux = new CustomizeProduct(option.getSpaceResponses());
                        customizeProduct.getSpaces().set(currentPage, customizeProductAux.getSpaces().get(currentPage));
                    } else {
                        customizeProduct = new CustomizeProduct(option.getSpaceResponses());

                        // Recreate number of pages for the current customization
                        totalPages = customizeProduct.getSpaces().size();
                        onLayoutChanged();


                        // For the new page definition, the layout options must also be refreshed so that they can
                        // be used for next time.
                        if (cartItem == null) {
                            ArrayList<String> names = getIntent().getStringArrayListExtra(
                                    "PRODUCT_BUILD_OPTION_NAMES");
                            // Without option names from the intent, the first build option's name
                            // is used for every page, so the list length matches totalPages.
                            if (names == null) {
                                names = new ArrayList<>(totalPages);
                                String name = buildOptions.get(0).getName();
                                for (int i = 0; i < totalPages; ++i) {
                                    names.add(name);
                                }
                            }
                            getIntent().putExtra("PRODUCT_BUILD_OPTION_NAMES", names);
                        }

                        // Render new pages of the customization
                        currentPage = 0;
                    }

                    // Hide the layout and force a page refresh
                    productOptionsLayout.setVisibility(View.GONE);
                    setCustomizeProductAndRefresh(customizeProduct);
                }
            });
        }
        Utils.setVisible(true, productOptionsLayout);
    }

    /**
     * Returns whether there is a page after the current one.
     *
     * @return Whether there is a page after the current one.
     */
    protected boolean hasNextPage() {
        if (currentPage < totalPages - 1) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether all the required spaces for the product has been setup or not. If some page is found empty
     * somewhere during the customization process, it's flagged as the current page. Otherwise, all these modified
     * spaces are added to the shopping cart as a product.
     */
    protected void submitDesign() {
        // This guard stops a second tap from submitting the design twice. It is reset when an
        // incomplete page is found, or at the end of saveDesignAndFinish.
        if (!designSubmitting) {
            designSubmitting = true;
            boolean pageEmptyFound = false;
            for (int p = 0; p < this.customizeProduct.getSpaces().size(); ++p) {
                // If any of the pages is not full, inform user and set the current page as that page
                if (!this.customizeProduct.getSpaces().get(p).isFull()) {
                    pageEmptyFound = true;
                    Dialogs.showMessage(this, getString(R.string.complete_design));
                    // This jumps to the first page that is not full. Pages after it are not
                    // checked until the next submit.
                    goToPage(p);
                    designSubmitting = false;
                    return;
                }
            }

            if (!pageEmptyFound) {
                saveDesignAndFinish();
            }
        }
    }

    /**
     * Switches current page number to the new position specified.
     *
     * @param position The destination page number.
     */
    public void goToPage(final int position) {
        if (position >= 0 && position < totalPages && position != this.currentPage) {
            // A page change leaving a page other than the first refreshes at once. Leaving page 0
            // renders the preview first, and that preview image becomes the cart thumbnail.
            if (this.currentPage != 0) {
                this.currentPage = position;
                this.refreshCurrentPage();
            } else {
                renderPreview(new CompletionListener() {
                    @Override
                    public void onComplete(boolean success) {
                        currentPage = position;
                        refreshCurrentPage();
                    }
                });
            }
        }
    }

    /**
     * Moves to the previous page that has image layers, if {@link #currentPage} is not 0.
     */
    public void previousPage() {
        if (this.currentPage > 0) {
            --this.currentPage;
            // Pages without image layers are skipped going back. The loop stops at page 0 even if
            // page 0 has no image layer.
            while (this.customizeProduct.getSpaces().get(this.currentPage).getImageLayersCount() == 0) {
                if (this.currentPage > 0) {
                    this.currentPage--;
                } else {
                    break;
                }
            }
            refreshCurrentPage();
        }
    }

    /**
     * Moves to the next page if {@link #currentPage} is not the final page of the preview.
     */
    public void nextPage() {
        if (this.currentPage < this.totalPages - 1) {

            // For pillows, the user may copy the front page's layers to the back. Each layer is
            // cloned, so edits on one side do not affect the other.
            if (product.getId() == Constants.ProductIds.PILLOW) {
                    Dialogs.showConfirmation(this, getString(R.string.same_look_for_back_side_pillow), new ConfirmationDialog.Listener() {
                    @Override
                    public void onConfirmResult(boolean ok) {
                        if (ok) {
                            List<Layer> currentLayers = customizeProduct.getSpaces().get(currentPage).getLayers();
                            List<Layer> nextPageLayers = customizeProduct.getSpaces().get(currentPage + 1).getLayers();

                            nextPageLayers.clear();

                            for (Layer l : currentLayers) {
                                nextPageLayers.add(l.clone());
                            }
                        }

                        // The page moves forward whether or not the copy was accepted, but only
                        // after the dialog is answered.
                        currentPage++;
                        refreshCurrentPage();
                    }
                });
            } else {
                this.currentPage++;
                // Pages without image layers are skipped going forward. The loop stops on the last
                // page even if it has no image layer.
                while (this.customizeProduct.getSpaces().get(this.currentPage).getImageLayersCount() == 0) {
                    if (this.currentPage < this.totalPages - 1) {
                        this.currentPage++;
                    } else {
                        break;
                    }
                }
                refreshCurrentPage();
            }
        }
    }

    /**
     * Places the selected photos on the image layers of the current page in a random order.
     */
    public void renderPhotos() {
        productView.prepareForPhotos();

        // If there are no uploaded images just end the process right away.
        if (selectedPhotos.isEmpty()) {
            onRenderComplete();
            return;
        }

        showLoading();

        // Add more photos if possible
        final CountDownLatch latch = new CountDownLatch(productView.getSpace().getImageLayersCount());

        // For cases when the image load listener does not get called, the image loading indicator will show for a
        // longer than necessary period of time. This will ensure that the process is always in an end state.
        Utils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The wait is 2 seconds per image layer with a floor of 10 seconds. For
                    // example, 3 layers wait 10 s and 8 layers wait 16 s. After that, rendering
                    // completes even if some callbacks never arrived.
                    int timeout = Math.max(
                            2 * productView.getSpace().getImageLayersCount(), 10);
                    latch.await(timeout, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // At this point, we stop the progress bar and let the subclass finish the rendering
                hideLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRenderComplete();
                    }
                });
            }
        });

        // Callback interface for when an image layer is complete. Each completed layer counts down the latch.
        CompletionListener renderListenerAux = new CompletionListener() {
            @Override
            public void onComplete(boolean success) {
                hideLoading();
                if (success) {
                    productView.postInvalidate();
                }
                latch.countDown();
            }
        };

        // In order to generate a unique layout each time, the layers should be selected with different orders.
        int layerIter = 0;
        List<Integer> photoIndices = shuffledPhotoIndices();
        for (Layer layer : productView.getSpace().getLayers(Layer.LayerType.IMAGE)) {
            showLoading();
            // This relies on shuffledPhotoIndices returning exactly one entry per image layer.
            int imageIndex = photoIndices.get(layerIter++);
            layer.populateLayerWithImage(
                    this, selectedPhotos.get(imageIndex), productView.getGlobalScale(), renderListenerAux);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 49159 is the color style screen. Its result marks the layout as blocked
        // from auto-arranging and may switch the variant to the returned SKU.
        if (requestCode == 49159) {
            if (resultCode == RESULT_OK) {
                getIntent().putExtra("BLOCK_AUTO_ARRANGE", true);
                selectedColor = data.getIntExtra("PRODUCT_COLOR", -2);
                if (StringUtil.isNotEmpty(data.getStringExtra("PRODUCT_VARIANT_SKU"))) {
                    productVariant = ProductVariant.findBySku(
                            productVariants,
                            data.getStringExtra("PRODUCT_VARIANT_SKU"));
                    getIntent().putExtra("PRODUCT_VARIANT_SKU",
                            data.getStringExtra("PRODUCT_VARIANT_SKU"));
                }
            }
        } else if (requestCode == 49153) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page first. The leave confirmation appears only on page 0.
        if (this.currentPage != 0) {
            previousPage();
        } else {
            confirmLeave();
        }
    }

    /**
     * When back arrow button is pressed, user is asked whether he wants to leave the screen or not.
     *
     * @param view Back arrow button.
     */
    public void onClickBack(View view) {
        onBackPressed();
    }

    /**
     * When more photos are added from the customize product screen, first an image selection activity is
     * launched and then a list of selected photos is passed onto this activity as extras.
     *
     * @param v Add more photo button.
     */
    public void onClickAddMorePhotos(View v)
    {
        Analytics.sendEvent(this, new AnalyticsEvent(
                "Customization Screen Buttons",
                "Customize Screen - Add More Photos",
                "Customize Screen - Add More Photos",
                0));

        addMorePhotos();
    }

    /**
     * When more photos are added from the customize product screen, first an image selection activity is
     * launched and then a list of selected photos is passed onto this activity as extras.
     */
    public void addMorePhotos() {
        openImageUpload(true);
    }

    /**
     * Creates a new activity for choosing color style for phone cases.
     */
    public void openColorStyle() {
        if (!Utils.supportsColorStyle(product.getId())) {
            Toast.makeText(getApplicationContext(), R.string.feature_not_available, Toast.LENGTH_SHORT).show();
            return;
        }

        final Intent intent = new Intent(this, ActivityCaseColorStyle.class);
        intent.putExtra("PRODUCT_ID", product.getId());
        intent.putExtra("PRODUCT_VARIANT_SKU", productVariant.getSku());
        intent.putExtra("PRODUCT_COLOR", selectedColor);
        startActivityForResult(intent, 49159);
    }

    /**
     * Creates a dialog where all the different variations of the product can be selected.
     */
    public void showLayoutOptions() {
        // Check if product can have multiple layouts
        if (!Utils.supportsLayouts(getProduct().getId())) {
            Toast.makeText(getApplicationContext(), R.string.feature_not_available, Toast.LENGTH_SHORT).show();
            return;
        }

        // Check if the selected product has more than one layout
        if (buildOptions.size() <= 1) {
            Toast.makeText(getApplicationContext(), R.string.single_layout_information, Toast.LENGTH_SHORT).show();
            return;
        }

        // At this point we can show different layouts for this product
        showProductOptions();
    }

    /**
     * Returns the reference to the product view.
     *
     * @return The reference to the product view.
     */
    public CustomizeProductView getProductView() {
        return productView;
    }

    /**
     * Returns whether the automatic arrangement of the photos is blocked.
     *
     * @return Whether the automatic arrangement of the photos is blocked.
     */
    public boolean isBlockAutoArrange() {
        return blockAutoArrange;
    }

    /**
     * Returns product information.
     *
     * @return Product information specific to this product.
     */
    public Product getProduct() {
        return product;
    }

    /**
     * Returns the customizable version of the current product.
     *
     * @return The customizable version of the current product.
     */
    public CustomizeProduct getCustomizeProduct() {
        return this.customizeProduct;
    }

    /**
     * Returns all the photos selected for this customization.
     *
     * @return All the photos selected for this customization.
     */
    public List<GenericPhoto> getSelectedPhotos() {
        return selectedPhotos;
    }

    /**
     * Returns the root view for the product options layout.
     *
     * @return The root view for the product options layout.
     */
    public View getProductOptionsLayout() {
        return productOptionsLayout;
    }

    /**
     * Returns the spinner used for showing different product page titles.
     *
     * @return The spinner used for showing different product page titles.
     */
    public Spinner getPageTitleSpinner() {
        return pageTitleSpinner;
    }

    /**
     * Returns the current page number of the product that is being displayed.
     *
     * @return The current page.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Returns the total number of pages that the product has.
     *
     * @return The total number of pages.
     */
    public int getTotalPages() {
        return totalPages;
    }

    @Override
    @SuppressLint({"HandlerLeak", "UseSparseArrays"})
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // Bind relevant fields for the side menu activity
        imageDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        rootLayout = (RelativeLayout)findViewById(R.id.root_layout);
        pageTitleSpinner = (Spinner)findViewById(R.id.spinner_product_page_titles);
        productOptionsLayout = findViewById(R.id.layout_product_options);
        tooltipLayout = findViewById(R.id.layout_tooltip);

        // Get reference to the product layout
        productView = (CustomizeProductView)findViewById(R.id.customize_product_view);
        bindCustomizeListener();

        allPhotos = new ArrayList<GenericPhoto>();
        selectedPhotos = new ArrayList<GenericPhoto>();
        currentPage = 0;

        photoLoader = new PhotoLoader(this, imageDirectory);
        photoLoader.setListener(new PhotoLoader.Listener() {
            @Override
            public void onProgress(GenericPhoto photo, int count) {
            }

            @Override
            public void onPhotoLoaded(GenericPhoto photo, boolean success) {
                onPhotoSelected(photo, success);
            }

            @Override
            public void onFinished() {
            }
        });

        // Retrieve the position of the item being edited.
        cartItemPosition = getIntent().getIntExtra("CART_ITEM_POSITION", -1);
        // The item is cloned before editing, so changes made on this screen do not touch the
        // stored cart entry until the design is saved and the entry at this position is replaced.
        cartItem = cartItemPosition == -1 ? null
                : getCart().getItems().get(cartItemPosition).clone();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (photoLoader != null) {
            photoLoader.release();
            // Counting the latch down releases any background thread still waiting on photos after
            // the loader is released.
            if (photoLoadLatch != null) {
                photoLoadLatch.countDown();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one, so onResume reads the newly delivered photos and
        // extras.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancel all the requests which could be cached for the moment as otherwise, the progress bar will not
        // be hidden.
        if (batchFetcher != null) {
            // An unfinished batch is cancelled when the screen pauses, so its loading indicator
            // does not stay visible.
            batchFetcher.cancel();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A null saved state means a fresh start; the state handed over by the add-more-photos
        // flow is then used once and removed, so a later recreation does not restore it again.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getBundleExtra("INSTANCE_STATE");
            getIntent().removeExtra("INSTANCE_STATE");
        }
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Check which photos need to be loaded originally
        this.blockAutoArrange = this.getIntent().getBooleanExtra("BLOCK_AUTO_ARRANGE", false);

        // Select all the uploaded images
        Bundle photoBundle = getIntent().getBundleExtra("PHOTOS");

        // When editing a cart item without a photo bundle, the bundle is rebuilt from stored names
        // and JSON in matching index order. Entries whose JSON fails to parse are skipped.
        if (photoBundle == null && cartItem != null) {
            Bundle newPhotoBundle = new Bundle();
            for (int i = 0; i < cartItem.getSelectedPhotosNames().size(); i++) {
                try {
                    newPhotoBundle.putParcelable(cartItem.getSelectedPhotosNames().get(i),
                            new GenericPhoto(new JSONObject(cartItem.getSelectedPhotosJson().get(i))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.getIntent().putExtra("PHOTOS", newPhotoBundle);
            photoBundle = newPhotoBundle;
        }

        // The list is rebuilt on every resume, then sorted by photo index so that the order does
        // not depend on the bundle's key order.
        allPhotos.clear();
        if (photoBundle != null) {
            for (String key : photoBundle.keySet()) {
                allPhotos.add((GenericPhoto)photoBundle.getParcelable(key));
            }
        }

        Collections.sort(allPhotos, new Comparator() {
            public int compareByIndex(GenericPhoto a, GenericPhoto b) {
                return a.getIndexOfPhoto() - b.getIndexOfPhoto();
            }

            @Override
            public int compare(Object a, Object b) {
                return compareByIndex((GenericPhoto) a, (GenericPhoto) b);
            }
        });

        // If the tooltip has been dismissed before, we remain dismissed.
        if (tooltipDismissed) {
            tooltipLayout.setVisibility(View.GONE);
        }

        // Fetch the product data from the server.
        fetchProductData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        saveState(outState);
        super.onSaveInstanceState(outState);
    }
}
