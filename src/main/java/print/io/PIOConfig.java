package print.io;

import android.graphics.Color;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import print.io.photosource.PhotoSource;
import print.io.piopublic.PaymentOptionType;
import print.io.piopublic.ProductType;
import print.io.piopublic.Screen;
import print.io.piopublic.SideMenuButton;
import print.io.piopublic.SideMenuInfoButton;

import unnamed.Utils;

/**
 * The configuration of the SDK.
 * 
 */
public class PIOConfig implements Serializable {

	/**
	 * The unique identifier for the current version of this class.
	 */
	private static final long serialVersionUID = 5408920887024138702L;

	/**
	 * The <code>Braintree</code> public encryption key.
	 */
	private String braintreeEncryptionKey;

	/**
	 * The main support email.
	 */
	private String supportEmail;

	/**
	 * The <code>PayPal</code> client id.
	 */
	private String payPalClientId;

	/**
	 * The header color as an Android color (i.e. -65281).
	 */
	private int headerColor;

	/**
	 * The available product types.
	 */
	private List<ProductType> availableProducts;

	/**
	 * The available payment options.
	 */
	private List<PaymentOptionType> paymentOptions;

	/**
	 * The product type from the application.
	 */
	private ProductType productFromApp;

	/**
	 * The product sku from the application.
	 */
	private String productSkuFromApp;

	/**
	 * Send the user here from the application (just for sdk).
	 */
	private Screen jumpToScreen;

	/**
	 * The flags passed along with the jump to screen.
	 */
	private int jumpToScreenFlags;

	/**
	 * Close the widget activity from the shopping cart (just for sdk).
	 */
	private boolean closeWidgetFromShoppingCart;

	/**
	 * Show the country in the featured products.
	 */
	private boolean countryOnFeaturedProducts;

	/**
	 * Whether the image thumb was passed.
	 */
	private boolean passedImageThumb;

	/**
	 * Hide the "Search Bar" button from side menu.
	 */
	private boolean hideCategorySearchBar;

	/**
	 * Show the featured products activity instead of the category list activity.
	 */
	private boolean showFeaturedProductsByDefault;

	/**
	 * Hide coming soon products.
	 */
	private boolean hideComingSoonProducts;

	/**
	 * The support Url.
	 */
	private String helpUrl;

	/**
	 * The recipe IDs.
	 */
	private String recipeID;

	/**
	 * The regular font path from assets.
	 */
	private String fontPathInAssetsNormal;

	/**
	 * The title font path from assets.
	 */
	private String fontPathInAssetsTitle;

	/**
	 * The light font path from assets.
	 */
	private String fontPathInAssetsLight;

	/**
	 * The Bold font path from assets.
	 */
	private String fontPathInAssetsBold;

	/**
	 * The application icon id from the application (i.e. R.drawable.blaaard).
	 */
	private int applicationIconId;

	/**
	 * The partner name.
	 */
	private String partnerName;

	/**
	 * The Google Play application URL.
	 */
	private String googlePlayAppUrl;

	/**
	 * The Google Play rate application URL.
	 */
	private String googlePlayRateUrl;

	/**
	 * The API url.
	 */
	private String apiUrl;

	/**
	 * Facebook application id.
	 */
	private String facebookAppId;

	/**
	 * Facebook page Url.
	 */
	private String facebookPageUrl;

	/**
	 * The country code from the application.
	 */
	private String countryCode;

	/**
	 * The currency code from the application.
	 */
	private String currencyCode;

	// ---------------------------------------------------------
	// SideMenu
	// ---------------------------------------------------------

	/**
	 * The buttons at the top of the side menu.
	 */
	private List<SideMenuButton> sideMenuButtonsTop;

	/**
	 * The list of the buttons at the bottom of the side menu.
	 */
	private List<SideMenuInfoButton> sideMenuInfoButtons;

	/**
	 * The list of the image Uris.
	 */
	private List<String> imageUris;

	/**
	 * Hide the website version from the side menu.
	 */
	private boolean versionHiddenInSideMenu;

	/**
	 * Indicate if this is a live application or not.
	 */
	private boolean isLiveApplication;

	/**
	 * Indicate if this is a live testing application or not.
	 */
	private boolean isLiveTestingApplication;

	/**
	 * Hide status bar.
	 */
	private boolean hideStatusBar;

	/**
	 * Auto arrange if necessary.
	 */
	private boolean autoArrange;

	/**
	 * Is this a gear menu icon.
	 */
	private boolean menuIconGear;

	/**
	 * Enable the side menu.
	 */
	private boolean isSideMenuEnabled;

	/**
	 * The Google Analytics tracking id.
	 */
	private String googleAnalyticsTrackId;

	/**
	 * Allow tracking using BugSense.
	 */
	private String bugSenseKey;

	// ---------------------------------------------------------
	// Photo sources
	// ---------------------------------------------------------

	/**
	 * The list of the photo sources in side menu.
	 */
	private List<PhotoSource> photoSources;

	/**
	 * The Id of the default photo source.
	 */
	private Integer defaultPhotoSourceServiceId;

	/**
	 * Hide the photo sources from the side menu.
	 */
	private boolean photoSourcesHiddenInSideMenu;

	/**
	 * If photo sources are disabled.
	 */
	private boolean isPhotosourcesDisabled;

	// ---------------------------------------------------------
	// Optional configurations
	// ---------------------------------------------------------

	/**
	 * Hide the edit button in the shopping cart footer.
	 */
	private boolean hideEditButtonInShoppingCart;

	/**
	 * Hide the help button in the customize fragment footer.
	 */
	private boolean hideHelpButtonInCustomizeProduct;

	/**
	 * The splash screen timeout.
	 */
	private int splashScreenTimeout;

	// ---------------------------------------------------------
	// Country and currency
	// ---------------------------------------------------------

	/**
	 * <code>true</code> if the country can be changed.
	 */
	private boolean changeableCountry;

	/**
	 * <code>true</code> if the currency can be changed.
	 */
	private boolean changeableCurrency;

	// ---------------------------------------------------------
	// Language
	// ---------------------------------------------------------

	/**
	 * The language code from the application.
	 */
	private String languageCode;

	/**
	 * <code>true</code> if the language can be changed.
	 */
	private boolean changeableLanguage;

	// ---------------------------------------------------------
	// Coasters configuration
	// ---------------------------------------------------------

	/**
	 * The coasters type.
	 */
	private int coastersType;

	// ---------------------------------------------------------
	// Optional instructions configurations
	// ---------------------------------------------------------

	/**
	 * The time in seconds to show the hub double tap view.
	 */
	private int doubleTapBalloonVisibilityTimeSeconds;

	// ---------------------------------------------------------
	// Customize configurations
	// ---------------------------------------------------------
	/**
	 * Hide/show the photo selection in the customize screen.
	 */
	private boolean showPhotosInCustomize;

	/**
	 * Enable the photo sources in the customize screen.
	 */
	private boolean enablePhotoSourcesInCustomizeProduct;

	/**
	 * Hide/show the options in the customize screen.
	 */
	private boolean showOptionsInCustomize;

	// ---------------------------------------------------------
	// Crop configurations
	// ---------------------------------------------------------
	/**
	 * Allow crop rotation.
	 */
	private boolean rotateAllowedInCropScreen;

	/**
	 * Allow crop text.
	 */
	private boolean textAllowedInCropScreen;

	/**
	 * Effects are enabled in crop screen.
	 */
	private boolean effectsAllowedInCropScreen;

	/**
	 * If we should skip the product page details and go directly to the customize fragment.
	 */
	private boolean skipProductDetails;

	/**
	 * Show three buttons only style in the bottom of product details.
	 */
	private boolean threeButtonsBarStyle;

	/**
	 * Show right side menu.
	 */
	private boolean rightSideMenu;

	/**
	 * The host application activity.
	 */
	private String hostAppActivity;

	/**
	 * The price title will be hidden from the product buttons.
	 */
	private boolean priceTitleHidden;

	/**
	 * In SDK make the dashboard come from the right side.
	 */
	private boolean sdkAppearsFromRight;

	/**
	 * Is this Sdk demo application.
	 */
	private boolean sdkDemo;

	/**
	 * Whether the cart shows the entry for adding more products; true by default.
	 */
	private boolean showAddMoreProductsInShoppingCart;

	/**
	 * Whether the logo is removed from the payment screen; false by default.
	 */
	private boolean removeLogoFromPaymentScreen;

	/**
	 * The promo code from the application.
	 */
	private String promoCode;

	/**
	 * Whether the help button is shown; false by default.
	 */
	private boolean showHelp;

	/**
	 * Default constructor.
	 */
	public PIOConfig() {

		// All field values come from loadDefaults, so a default added there also applies to new
		// instances.
		loadDefaults();
	}

	// ---------------------------------------------------------
	// Private methods
	// ---------------------------------------------------------

	/**
	 * Gets the language code.
	 * 
	 * @return the language code.
	 */
	private String getLanguageCode() {

		// Null until set; loadDefaults clears it.
		return languageCode;
	}

	/**
	 * Gets the changeableLanguage flag.
	 * 
	 * @return the changeableLanguage
	 */
	private boolean isChangeableLanguage() {

		// True by default.
		return changeableLanguage;
	}

	/**
	 * Set the changeableLanguage flag.
	 * 
	 * @param changeableLanguage
	 *            the changeableLanguage to set
	 */
	private void setChangeableLanguage(boolean changeableLanguage) {

		this.changeableLanguage = changeableLanguage;
	}

	/**
	 * Sets the language code.
	 * 
	 * @param languageCode
	 *            the language code.
	 */
	private void setLanguageCode(String languageCode) {

		this.languageCode = languageCode;
	}

	// ---------------------------------------------------------
	// Public methods
	// ---------------------------------------------------------
	/**
	 * Set <code>true</code> to close the widget from the shopping cart. <code>default false</code>.
	 * 
	 * @param closeWidgetFromShoppingCart
	 */
	public void closeWidgetFromShoppingCart(boolean closeWidgetFromShoppingCart) {

		// The matching getter is isCloseWidgetFromShoppingCart.
		this.closeWidgetFromShoppingCart = closeWidgetFromShoppingCart;
	}

	/**
	 * Enable/disable photo sources inside customize product screen. <code>default: false</code>.
	 * 
	 * @param enablePhotoSourcesInCustomizeProduct
	 */
	public void enablePhotoSourcesInCustomizeProduct(boolean enablePhotoSourcesInCustomizeProduct) {

		// The matching getter is isPhotoSourcesEnabledInCustomizeProduct.
		this.enablePhotoSourcesInCustomizeProduct = enablePhotoSourcesInCustomizeProduct;
	}

	/**
	 * Gets the apiUrl.
	 * 
	 * @return the apiUrl
	 */
	public String getApiUrl() {

		return apiUrl;
	}

	/**
	 * Gets the application icon id.
	 * 
	 * @return the application icon id.
	 */
	public int getApplicationIconId() {

		return applicationIconId;
	}

	/**
	 * Gets the available products.
	 * 
	 * @return the available products.
	 */
	public List<ProductType> getAvailableProducts() {

		// Returns the held list itself, not a copy. The default list is fixed-size.
		return availableProducts;
	}

	/**
	 * Gets the Braintree encryption key.
	 * 
	 * @return the Braintree encryption key.
	 */
	public String getBraintreeEncryptionKey() {

		return braintreeEncryptionKey;
	}

	/**
	 * The Bugsense API key to allow tracking using BugSense.
	 * 
	 * @return the Bugsense API key.
	 */
	public String getBugSenseKey() {

		return bugSenseKey;
	}

	/**
	 * @return the coastersType
	 */
	public int getCoastersType() {

		return coastersType;
	}

	/**
	 * Gets the country code from the application.
	 * 
	 * @return the country code from the application.
	 */
	public String getCountryCode() {

		return countryCode;
	}

	/**
	 * Gets the currency code from the application.
	 * 
	 * @return the currency code from the application.
	 */
	public String getCurrencyCode() {

		return currencyCode;
	}

	/**
	 * Determine the default photo source.
	 * 
	 * @return the default photo source.
	 */
	public PhotoSource getDefaultPhotoSource() {

		// Returns null in three cases: no default service id is stored, the photo source list
		// is null or empty, or no source in the list has that id.
		if (defaultPhotoSourceServiceId == null || !Utils.isNotEmpty(photoSources))
			return null;

		// Scans in list order and returns the first match, so if two sources share a service id,
		// the earlier one wins.
		for (PhotoSource photoSource : photoSources) {
			// The stored Integer is unboxed here. That is only reached after the null check above,
			// so it cannot throw.
			if (photoSource.getServiceId() == defaultPhotoSourceServiceId.intValue())
				return photoSource;
		}

		return null;
	}

	/**
	 * The value is in seconds, matching setDoubleTapBalloonVisibilityTimeSeconds, even though this
	 * getter name omits the unit.
	 */
	public int getDoubleTapBalloonVisibilityTime() {

		return doubleTapBalloonVisibilityTimeSeconds;
	}

	/**
	 * the Facebook application id.
	 * 
	 * @return the application id.
	 */
	public String getFacebookAppId() {

		return facebookAppId;
	}

	/**
	 * Gets the Facebook page Url.
	 * 
	 * @return the Facebook page Url.
	 */
	public String getFacebookPageUrl() {

		return facebookPageUrl;
	}

	/**
	 * Gets the bold font path from assets.
	 * 
	 * @return the bold font path from assets.
	 */
	public String getFontPathInAssetsBold() {

		return fontPathInAssetsBold;
	}

	/**
	 * Gets the light font path from assets.
	 * 
	 * @return the light font path from assets.
	 */
	public String getFontPathInAssetsLight() {

		return fontPathInAssetsLight;
	}

	/**
	 * Gets the regular font path from assets. Set the path to assets/fonts directory and set the value with
	 * the font name. i.e.(fonts/steelfish.ttf)
	 * 
	 * @return the regular font path from assets.
	 */
	public String getFontPathInAssetsNormal() {

		return fontPathInAssetsNormal;
	}

	/**
	 * Gets the title font path from assets.
	 * 
	 * @return the title font path from assets.
	 */
	public String getFontPathInAssetsTitle() {

		return fontPathInAssetsTitle;
	}

	/**
	 * google id used for google analytics.
	 * 
	 * @return google id used for google analytics.
	 */
	public String getGoogleAnalyticsTrackId() {

		return googleAnalyticsTrackId;
	}

	/**
	 * Gets the Google Play application URL.
	 * 
	 * @return the Google Play application URL.
	 */
	public String getGooglePlayAppUrl() {

		return googlePlayAppUrl;
	}

	/**
	 * Gets the Google Play rate application URL.
	 * 
	 * @return the Google Play rate application URL.
	 */
	public String getGooglePlayRateUrl() {

		return googlePlayRateUrl;
	}

	/**
	 * Gets the header color.
	 * 
	 * @return the header color.
	 */
	public int getHeaderColor() {

		return headerColor;
	}

	/**
	 * Gets the helpUrl.
	 * 
	 * @return the helpUrl.
	 */
	public String getHelpUrl() {

		return helpUrl;
	}

	public String getHostAppActivity() {

		return hostAppActivity;
	}

	/**
	 * Gets the image uris.
	 * 
	 * @return the image uris.
	 */
	public List<String> getImageUris() {

		// Null unless setImageUris was called.
		return imageUris;
	}

	/**
	 * Gets Screen to jump to instead of splash dashboard (just for sdk).
	 * 
	 * @return Screen to jump to instead of splash dashboard (just for sdk).
	 */
	public Screen getJumpToScreen() {

		return jumpToScreen;
	}

	/**
	 * @return the jumpToScreenFlags
	 */
	public int getJumpToScreenFlags() {

		return jumpToScreenFlags;
	}

	/**
	 * Gets the partner name.
	 * 
	 * @return the partner name.
	 */
	public String getPartnerName() {

		return partnerName;
	}

	/**
	 * Gets the PayPal client id.
	 * 
	 * @return the PayPal client id.
	 */
	public String getPayPalClientId() {

		return payPalClientId;
	}

	/**
	 * Gets the payment options.
	 * 
	 * @return the payment options.
	 */
	public List<PaymentOptionType> getPaymentOptions() {

		return paymentOptions;
	}

	/**
	 * Gets the photo sources.
	 * 
	 * @return the photo sources.
	 */
	public List<PhotoSource> getPhotoSources() {

		// May be null, which is the default until setPhotoSources is called.
		return photoSources;
	}

	/**
	 * Gets the product type who wishes to be selected from the application).
	 * 
	 * @return the product type from the application.
	 */
	public ProductType getProductFromApp() {

		return productFromApp;
	}

	/**
	 * Gets the product id from the application.
	 * 
	 * @return the product id from the application.
	 */
	public int getProductIdFromApp() {

		// Returns -1 when no product was set. Otherwise the id depends on the live flags: it asks
		// for the live id when either the live or the live testing flag is set.
		return productFromApp == null ? -1 : productFromApp.getId(isLiveApplication || isLiveTestingApplication);
	}

	/**
	 * The sku of product to be selected from the application).
	 * 
	 * @return the sku.
	 */
	public String getProductSkuFromApp() {

		return productSkuFromApp;
	}

	public String getPromoCode() {

		return promoCode;
	}

	/**
	 * Gets the recipes IDs.
	 * 
	 * @return the recipes IDs.
	 */
	public String getRecipeID() {

		return recipeID;
	}

	/**
	 * Gets the side menu buttons for top.
	 * 
	 * @return the side menu buttons for top.
	 */
	public List<SideMenuButton> getSideMenuButtonsTop() {

		return sideMenuButtonsTop;
	}

	/**
	 * Gets the sideMenuInfoButtons.
	 * 
	 * @return the sideMenuInfoButtons.
	 */
	public List<SideMenuInfoButton> getSideMenuInfoButtons() {

		return sideMenuInfoButtons;
	}

	/**
	 * Gets the splashScreenTimeout.
	 * 
	 * @return the splashScreenTimeout.
	 */
	public int getSplashScreenTimeout() {

		return splashScreenTimeout;
	}

	/**
	 * Gets the support Email.
	 * 
	 * @return the support Email.
	 */
	public String getSupportEmail() {

		return supportEmail;
	}

	/**
	 * Hide the EDIT button in the shopping cart.
	 * 
	 * @param hideEditButtonInShoppingCart
	 */
	public void hideEditButtonInShoppingCart(boolean hideEditButtonInShoppingCart) {

		// The matching getter is isEditButtonHiddenInShoppingCart.
		this.hideEditButtonInShoppingCart = hideEditButtonInShoppingCart;
	}

	/**
	 * Hide the help button in the customize screen fragment.
	 * 
	 * @param hideHelpButtonInCustomizeProduct
	 */
	public void hideHelpButtonInCustomizeProduct(boolean hideHelpButtonInCustomizeProduct) {

		// The matching getter is isHelpButtonHiddenInCustomizeProduct.
		this.hideHelpButtonInCustomizeProduct = hideHelpButtonInCustomizeProduct;
	}

	/**
	 * Hides/shows photosources from side menu. <code>default: false</code>.
	 * 
	 * @param photoSourcesHiddenInSideMenu
	 */
	public void hidePhotoSourcesInSideMenu(boolean photoSourcesHiddenInSideMenu) {

		// The matching getter is isPhotoSourcesHiddenInSideMenu.
		this.photoSourcesHiddenInSideMenu = photoSourcesHiddenInSideMenu;
	}

	/**
	 * Auto arrange products
	 * 
	 * @return the autoArrange
	 */
	public boolean isAutoArrange() {

		return autoArrange;
	}

	public boolean isChangeableCountry() {

		return changeableCountry;
	}

	public boolean isChangeableCurrency() {

		return changeableCurrency;
	}

	/**
	 * Close the widget Activity from the shopping cart (just for sdk).
	 * 
	 * @return <code>true</code> if the widget is closed from the shopping cart.
	 */
	public boolean isCloseWidgetFromShoppingCart() {

		return closeWidgetFromShoppingCart;
	}

	public boolean isCountryOnFeaturedProducts() {

		return countryOnFeaturedProducts;
	}

	/**
	 * Is the edit button is hidden in the shopping cart.
	 * 
	 * @return <code>true</code> if the edit button is hidden in the shopping cart.
	 */
	public boolean isEditButtonHiddenInShoppingCart() {

		// Returns the hide flag directly, so true means the edit button is hidden.
		return hideEditButtonInShoppingCart;
	}

	/**
	 * Effects allowed in crop screen.
	 * 
	 * @return the effectsAllowedInCropScreen
	 */
	public boolean isEffectsAllowedInCropScreen() {

		return effectsAllowedInCropScreen;
	}

	/**
	 * Gets the hideHelpButtonInCustomizeProduct.
	 * 
	 * @return the hideHelpButtonInCustomizeProduct.
	 */
	public boolean isHelpButtonHiddenInCustomizeProduct() {

		// True means the help button is hidden.
		return hideHelpButtonInCustomizeProduct;
	}

	public boolean isHideCategorySearchBar() {

		return hideCategorySearchBar;
	}

	/**
	 * Hide coming soon products.
	 * 
	 * @return <code>true</code> if we should hide products with coming soon flag or <code>false</code>
	 *         otherwise.
	 */
	public boolean isHideComingSoonProducts() {

		return hideComingSoonProducts;
	}

	/**
	 * Hide status bar or not.
	 * 
	 * @return the hideStatusBar
	 */
	public boolean isHideStatusBar() {

		return hideStatusBar;
	}

	/**
	 * Gets if this is a live application.
	 * 
	 * @return True for live application and false otherwise.
	 */
	public boolean isLiveApplication() {

		return isLiveApplication;
	}

	/**
	 * @return the isLiveTestingApplication
	 */
	public boolean isLiveTestingApplication() {

		return isLiveTestingApplication;
	}

	/**
	 * @return if we should hide the logo from the payment screen or not
	 */
	public boolean isLogoRemovedFromPaymentScreen() {

		// True means the logo is removed.
		return removeLogoFromPaymentScreen;
	}

	/**
	 * Use the gear menu icon.
	 * 
	 * @return the menuIconGear
	 */
	public boolean isMenuIconGear() {

		return menuIconGear;
	}

	/**
	 * @return the passedImageThumb
	 */
	public boolean isPassedImageThumb() {

		return passedImageThumb;
	}

	/**
	 * Gets if the photo sources are enabled in the customize product screen.
	 * 
	 * @return the enablePhotoSourcesInCustomizeProduct
	 */
	public boolean isPhotoSourcesEnabledInCustomizeProduct() {

		// False by default.
		return enablePhotoSourcesInCustomizeProduct;
	}

	/**
	 * Gets the photo sources hidden in side menu.
	 * 
	 * @return the photoSourcesHiddenInSideMenu
	 */
	public boolean isPhotoSourcesHiddenInSideMenu() {

		// True means the photo sources are hidden in the side menu; false by default.
		return photoSourcesHiddenInSideMenu;
	}

	/**
	 * Gets if the photo sources are disabled.
	 * 
	 * @return the isPhotosourcesDisabled
	 */
	public boolean isPhotosourcesDisabled() {

		// Separate from the side menu hiding flag; both start false.
		return isPhotosourcesDisabled;
	}

	/**
	 * Show the price title or not.
	 * 
	 * @return the priceTitleHidden
	 */
	public boolean isPriceTitleHidden() {

		return priceTitleHidden;
	}

	/**
	 * @return the rightSideMenu
	 */
	public boolean isRightSideMenu() {

		return rightSideMenu;
	}

	/**
	 * @return the rotateAllowedInCropScreen
	 */
	public boolean isRotateAllowedInCropScreen() {

		return rotateAllowedInCropScreen;
	}

	/**
	 * In SDK make the dashboard come from the right side.
	 * 
	 * @return the sdkAppearsFromRight
	 */
	public boolean isSdkAppearsFromRight() {

		return sdkAppearsFromRight;
	}

	/**
	 * Determine if this is the SDK demo application.
	 * 
	 * @return <code>true</code> if the SDK demo Application
	 */
	public boolean isSdkDemo() {

		return sdkDemo;
	}

	/**
	 * Show featured products by default or category dashboard.
	 * 
	 * @return true if we should show the featured products fragment by default, <code>false</code> otherwise.
	 */
	public boolean isShowFeaturedProductsByDefault() {

		return showFeaturedProductsByDefault;
	}

	/**
	 * Determine if we should show the help button.
	 * 
	 * @return the showHelp
	 */
	public boolean isShowHelp() {

		return showHelp;
	}

	/**
	 * Show options in customize product screen.
	 * 
	 * @return <code>true</code> if options are shown in the customize product screen, <code>false</code>
	 *         otherwise
	 */
	public boolean isShowOptionsInCustomize() {

		return showOptionsInCustomize;
	}

	public boolean isShowPhotosInCustomize() {

		return showPhotosInCustomize;
	}

	/**
	 * Show add more products in shopping cart dashboard or not.
	 * 
	 * @return <code>true</code> to show add more input in shopping cart dashboard.
	 */
	public boolean isShownAddMoreProductsInShoppingCart() {

		// True by default.
		return showAddMoreProductsInShoppingCart;
	}

	/**
	 * @return the isSideMenuEnabled
	 */
	public boolean isSideMenuEnabled() {

		return isSideMenuEnabled;
	}

	/**
	 * If we should skip the product page details and go directly to the customize fragment.
	 * 
	 * @return <code>true</code> if we should skip the product page details and go directly to the customize
	 *         fragment.
	 */
	public boolean isSkipProductDetails() {

		return skipProductDetails;
	}

	/**
	 * @return the textAllowedInCropScreen
	 */
	public boolean isTextAllowedInCropScreen() {

		return textAllowedInCropScreen;
	}

	/**
	 * Show three buttons style.
	 * 
	 * @return the threeButtonsBarStyle boolean flag.
	 */
	public boolean isThreeButtonsBarStyle() {

		return threeButtonsBarStyle;
	}

	public boolean isVersionHiddenInSideMenu() {

		return versionHiddenInSideMenu;
	}

	/**
	 * Puts every setting back to its default, overwriting anything set earlier. The constructor
	 * calls it, so a new instance and a reset instance start in the same state. Defaults differ by
	 * kind: some strings start as "" (recipe ID, font paths, help URL) and others start as null,
	 * so callers must handle both.
	 */
	public void loadDefaults() {

		// The splash screen timeout starts at 0.
		this.splashScreenTimeout = 0;

		this.bugSenseKey = null;

		// Arrays.asList gives a fixed-size list, so adding to or removing from this default list
		// throws UnsupportedOperationException. It still allows set(). Replace the whole list
		// through setAvailableProducts instead.
		this.availableProducts = Arrays.asList(ProductType.values());

		this.productFromApp = null;

		this.productSkuFromApp = null;

		this.jumpToScreen = null;

		// Flags start at 0 together with a null jump screen.
		this.jumpToScreenFlags = 0;

		// The side menu is enabled by default, and the country, currency and language below start
		// as changeable.
		this.isSideMenuEnabled = true;

		// Resets the top side menu buttons to the fixed default order and discards any list set
		// earlier.
		setDefaultSideMenuButtonsTop();

		// The default is no photo source list, which also makes getDefaultPhotoSource return null
		// until a list is set.
		this.photoSources = null;

		// Clears the stored default id so a reset does not keep pointing at a source from an
		// earlier list.
		this.defaultPhotoSourceServiceId = null;

		// Resets the bottom info buttons to their fixed default order.
		setDefaultSideMenuInfoButtons();

		this.isPhotosourcesDisabled = false;

		this.countryCode = null;

		this.changeableCountry = true;

		this.currencyCode = null;

		this.changeableCurrency = true;

		this.languageCode = null;

		this.changeableLanguage = true;

		// Starts as an empty string rather than null, so a null check alone does not detect "not
		// set".
		this.recipeID = "";

		this.fontPathInAssetsNormal = "";

		this.fontPathInAssetsLight = "";

		this.fontPathInAssetsBold = "";

		this.fontPathInAssetsTitle = "";

		// 0 means no application icon resource has been given.
		this.applicationIconId = 0;

		this.partnerName = null;

		// Empty string, not null, like the font paths above.
		this.helpUrl = "";

		this.googlePlayAppUrl = null;

		this.googlePlayRateUrl = null;

		this.facebookAppId = null;

		this.facebookPageUrl = null;

		// Featured products show the country and are the default screen unless turned off.
		this.countryOnFeaturedProducts = true;

		this.passedImageThumb = false;

		this.hideCategorySearchBar = false;

		this.showFeaturedProductsByDefault = true;

		this.hideComingSoonProducts = false;

		this.sdkDemo = false;

		// -1 is the coasters type used until setCoastersType is called.
		this.coastersType = -1;

		this.hostAppActivity = null;

		this.skipProductDetails = false;

		this.threeButtonsBarStyle = false;

		this.rightSideMenu = false;

		this.menuIconGear = false;

		this.sdkAppearsFromRight = false;

		this.apiUrl = null;

		// Fixed-size list like the product default; it starts with every payment option type in
		// declaration order.
		this.paymentOptions = Arrays.asList(PaymentOptionType.values());

		this.braintreeEncryptionKey = null;

		this.payPalClientId = "YOUR_PAYPAL_CLIENT_ID";

		this.supportEmail = null;

		this.headerColor = Color.TRANSPARENT;

		this.imageUris = null;

		this.photoSourcesHiddenInSideMenu = false;

		this.versionHiddenInSideMenu = false;

		this.hideEditButtonInShoppingCart = false;

		this.hideHelpButtonInCustomizeProduct = false;

		this.isLiveApplication = false;

		this.isLiveTestingApplication = false;

		this.hideStatusBar = false;

		this.autoArrange = false;

		this.showHelp = false;

		// The double tap balloon stays visible for 10 seconds by default.
		this.doubleTapBalloonVisibilityTimeSeconds = 10;

		// The customize screen shows photos and options by default, but its photo sources start
		// disabled.
		this.showPhotosInCustomize = true;

		this.enablePhotoSourcesInCustomizeProduct = false;

		this.showOptionsInCustomize = true;

		// All three crop screen tools start allowed; setUpCropScreen changes them together.
		this.rotateAllowedInCropScreen = true;

		this.textAllowedInCropScreen = true;

		this.effectsAllowedInCropScreen = true;

		// The "add more products" entry is shown in the cart by default, while the payment logo is
		// kept.
		this.showAddMoreProductsInShoppingCart = true;

		this.removeLogoFromPaymentScreen = false;

		this.promoCode = null;

		this.googleAnalyticsTrackId = null;

		this.closeWidgetFromShoppingCart = false;

		this.priceTitleHidden = false;
	}

	/**
	 * Determine if we should remove the logo from the payment screen.
	 * 
	 * @param removeLogoFromPaymentScreen
	 *            true to remove the logo from the payment screen.
	 */
	public void removeLogoFromPaymentScreen(boolean removeLogoFromPaymentScreen) {

		// The matching getter is isLogoRemovedFromPaymentScreen.
		this.removeLogoFromPaymentScreen = removeLogoFromPaymentScreen;
	}

	/**
	 * Sets the apiUrl.
	 * 
	 * @param apiUrl
	 *            new value of apiUrl.
	 */
	public void setApiUrl(String apiUrl) {

		this.apiUrl = apiUrl;
	}

	/**
	 * Set the application icon id.
	 * 
	 * @param applicationIconId
	 */
	public void setApplicationIconId(int applicationIconId) {

		this.applicationIconId = applicationIconId;
	}

	/**
	 * Auto arrange products.
	 * 
	 * @param autoArrange
	 *            the autoArrange to set
	 */
	public void setAutoArrange(boolean autoArrange) {

		this.autoArrange = autoArrange;
	}

	/**
	 * Set the available products.
	 * 
	 * @param availableProducts
	 */
	public void setAvailableProducts(List<ProductType> availableProducts) {

		// Stores the given list itself, so later changes the caller makes to that list show up
		// here. A null argument replaces the default list with null.
		this.availableProducts = availableProducts;
	}

	/**
	 * Sets the Braintree encryption key.
	 * 
	 * @param braintreeEncryptionKey
	 *            the Braintree encryption key.
	 */
	public void setBraintreeEncryptionKey(String braintreeEncryptionKey) {

		this.braintreeEncryptionKey = braintreeEncryptionKey;
	}

	/**
	 * Set the Bugsense API key in order to allow tracking errors using BugSense.
	 * 
	 * @param bugSenseKey
	 *            The API key.
	 */
	public void setBugSenseKey(String bugSenseKey) {

		this.bugSenseKey = bugSenseKey;
	}

	/**
	 * Sets the changeableCountry.
	 * 
	 * @param changeableCountry
	 */
	public void setChangeableCountry(boolean changeableCountry) {

		this.changeableCountry = changeableCountry;
	}

	/**
	 * Sets the changeableCurrency.
	 * 
	 * @param changeableCurrency
	 */
	public void setChangeableCurrency(boolean changeableCurrency) {

		this.changeableCurrency = changeableCurrency;
	}

	/**
	 * @param coastersType
	 *            the coastersType to set
	 */
	public void setCoastersType(int coastersType) {

		// -1 is the default value; nothing in this class checks the range.
		this.coastersType = coastersType;
	}

	/**
	 * Sets the country code from the application.
	 * 
	 * @param countryCode
	 *            the country code from the application.
	 */
	public void setCountryCode(String countryCode) {

		this.countryCode = countryCode;
	}

	/**
	 * Determine if we should display the country in the featured products.
	 * 
	 * @param countryOnFeaturedProducts
	 *            <code>true</code> to display the country in the featured products
	 */
	public void setCountryOnFeaturedProducts(boolean countryOnFeaturedProducts) {

		this.countryOnFeaturedProducts = countryOnFeaturedProducts;
	}

	/**
	 * Sets the currency code from the application.
	 * 
	 * @param currencyCode
	 *            the currency code from the application.
	 */
	public void setCurrencyCode(String currencyCode) {

		this.currencyCode = currencyCode;
	}

	/**
	 * Set the default photo source.
	 * 
	 * @param source
	 *            the default photo source to set
	 */
	public void setDefaultPhotoSource(PhotoSource source) {

		// Stores only the service id, not the source object. The default is resolved later against
		// whatever list setPhotoSources holds then. A source that is not in that list, or a list
		// replaced afterwards, makes getDefaultPhotoSource return null. Passing null clears the
		// default.
		this.defaultPhotoSourceServiceId = (source == null ? null : source.getServiceId());
	}

	/**
	 * Set the default side menu buttons for top.
	 */
	public void setDefaultSideMenuButtonsTop() {
		// The default side menu buttons
		this.sideMenuButtonsTop = Arrays.asList(new SideMenuButton[] { SideMenuButton.SEARCH_BAR,
				SideMenuButton.FEATURED_PRODUCTS, SideMenuButton.PRODUCTS, SideMenuButton.HELP,
				SideMenuButton.VIEW_CART });
	}

	/**
	 * Sets the default side menu info buttons.
	 */
	public void setDefaultSideMenuInfoButtons() {
		// The default side menu info buttons
		this.sideMenuInfoButtons = Arrays.asList(new SideMenuInfoButton[] { SideMenuInfoButton.PRICING_CHART,
				SideMenuInfoButton.SHARE_APP, SideMenuInfoButton.LIKE_US_FB, SideMenuInfoButton.RATE_APP,
				SideMenuInfoButton.ABOUT, SideMenuInfoButton.HOW_IT_WORKS, SideMenuInfoButton.PAST_ORDERS, });
	}

	/**
	 * Sets the time for the double tap balloon visibility.
	 * 
	 * @param doubleTapBalloonVisibilityTimeSeconds
	 *            the time in seconds.
	 */
	public void setDoubleTapBalloonVisibilityTimeSeconds(int doubleTapBalloonVisibilityTimeSeconds) {

		// Stored as given; nothing here checks the range.
		this.doubleTapBalloonVisibilityTimeSeconds = doubleTapBalloonVisibilityTimeSeconds;
	}

	/**
	 * Effects allowed in crop screen.
	 * 
	 * @param effectsAllowedInCropScreen
	 *            the effectsAllowedInCropScreen to set
	 */
	public void setEffectsAllowedInCropScreen(boolean effectsAllowedInCropScreen) {

		this.effectsAllowedInCropScreen = effectsAllowedInCropScreen;
	}

	/**
	 * The facebook application id.
	 * 
	 * @param facebookAppId
	 *            the facebook application id.
	 */
	public void setFacebookAppId(String facebookAppId) {

		this.facebookAppId = facebookAppId;
	}

	/**
	 * Set the facebook page url.
	 * 
	 * @param facebookPageUrl
	 *            the facebookPageUrl
	 */
	public void setFacebookPageUrl(String facebookPageUrl) {

		this.facebookPageUrl = facebookPageUrl;
	}

	/**
	 * Sets the bold font path from assets.
	 * 
	 * @param fontPathInAssetsBold
	 *            the bold font path from assets.
	 */
	public void setFontPathInAssetsBold(String fontPathInAssetsBold) {

		this.fontPathInAssetsBold = fontPathInAssetsBold;
	}

	/**
	 * Sets the light font path from assets.
	 * 
	 * @param fontPathInAssetsLight
	 *            the light font path from assets.
	 */
	public void setFontPathInAssetsLight(String fontPathInAssetsLight) {

		this.fontPathInAssetsLight = fontPathInAssetsLight;
	}

	/**
	 * Sets the normal regular font path from assets.
	 * 
	 * @param fontPathInAssetsNormal
	 *            the normal regular font path from assets.
	 */
	public void setFontPathInAssetsNormal(String fontPathInAssetsNormal) {

		this.fontPathInAssetsNormal = fontPathInAssetsNormal;
	}

	/**
	 * Sets the title font path from assets.
	 * 
	 * @param fontPathInAssetsTitle
	 *            the title font path from assets.
	 */
	public void setFontPathInAssetsTitle(String fontPathInAssetsTitle) {

		this.fontPathInAssetsTitle = fontPathInAssetsTitle;
	}

	/**
	 * Set the google analytics track id.
	 * 
	 * @param googleAnalyticsTrackId
	 */
	public void setGoogleAnalyticsTrackId(String googleAnalyticsTrackId) {

		this.googleAnalyticsTrackId = googleAnalyticsTrackId;
	}

	/**
	 * Sets the Google Play application URL.
	 * <ul>
	 * <li>For free applications: https://play.google.com/store/apps/details?id=package.name
	 * <li>For paid applications:
	 * https://play.google.com/store/apps/details?id=product.detailpage.prefix&rdid=package.name
	 * </ul>
	 * 
	 * @param googlePlayAppUrl
	 *            the Google Play application URL.
	 */
	public void setGooglePlayAppUrl(String googlePlayAppUrl) {

		this.googlePlayAppUrl = googlePlayAppUrl;
	}

	/**
	 * Sets the Google Play rate application URL.
	 * 
	 * @param googlePlayRateUrl
	 *            the Google Play rate application URL.
	 */
	public void setGooglePlayRateUrl(String googlePlayRateUrl) {

		this.googlePlayRateUrl = googlePlayRateUrl;
	}

	/**
	 * Sets the header color in Android format eg. 0xFFFFFFFF in hexa-decimal.
	 * 
	 * @param headerColor
	 *            the header color in Android format eg. 0xFFFFFFFF in hexa-decimal.
	 */
	public void setHeaderColor(int headerColor) {

		// Stored as a packed Android color int, such as 0xFFFFFFFF for opaque white.
		this.headerColor = headerColor;
	}

	/**
	 * Sets the helpUrl.
	 * 
	 * @param helpUrl
	 *            new value of helpUrl.
	 */
	public void setHelpUrl(String helpUrl) {

		this.helpUrl = helpUrl;
	}

	/**
	 * Set if we should hide the category list search bar from side menu.
	 * 
	 * @param hideCategorySearchBar
	 */
	public void setHideCategorySearchBar(boolean hideCategorySearchBar) {

		this.hideCategorySearchBar = hideCategorySearchBar;
	}

	/**
	 * Hide coming soon products.
	 * 
	 * @param hideComingSoonProducts
	 *            <code>true</code> if we should hide products with coming soon flag or <code>false</code>
	 *            otherwise (default).
	 */
	public void setHideComingSoonProducts(boolean hideComingSoonProducts) {

		this.hideComingSoonProducts = hideComingSoonProducts;
	}

	/**
	 * Hide status bar or not.
	 * 
	 * @param hideStatusBar
	 */
	public void setHideStatusBar(boolean hideStatusBar) {

		this.hideStatusBar = hideStatusBar;
	}

	/**
	 * Sets the host application activity.
	 * 
	 * @param hostAppActivity
	 */
	public void setHostAppActivity(String hostAppActivity) {

		this.hostAppActivity = hostAppActivity;
	}

	/**
	 * Set the image uris.
	 * 
	 * @param imageUris
	 *            the image uris.
	 */
	public void setImageUris(List<String> imageUris) {

		// Stores the caller's list by reference; the default is null.
		this.imageUris = imageUris;
	}

	/**
	 * Set the jump to screen.
	 * 
	 * @param jumpToScreen
	 *            Screen to jump to instead of splash dashboard (just for sdk).
	 */
	public void setJumpToScreen(Screen jumpToScreen) {

		// Leaves jumpToScreenFlags unchanged, so flags from an earlier call stay attached to the
		// new screen.
		this.jumpToScreen = jumpToScreen;
	}

	/**
	 * Sets the jump to screen together with its flags.
	 * 
	 * @param jumpToScreen
	 *            Screen to jump to instead of splash dashboard (just for sdk).
	 * @param jumpToScreenFlags
	 *            the jumpToScreenFlags to set
	 */
	public void setJumpToScreen(Screen jumpToScreen, int jumpToScreenFlags) {

		// Sets the screen and its flags together. The one-argument overload keeps whatever flags
		// were set before.
		this.jumpToScreen = jumpToScreen;
		this.jumpToScreenFlags = jumpToScreenFlags;
	}

	/**
	 * Set screen flags.
	 * 
	 * @param jumpToScreenFlags
	 *            the jumpToScreenFlags to set
	 */
	public void setJumpToScreenFlags(int jumpToScreenFlags) {

		// Changes only the flags and leaves the jump screen as it is.
		this.jumpToScreenFlags = jumpToScreenFlags;
	}

	/**
	 * Sets if this is a live application.
	 * 
	 * @param isLiveApplication
	 */
	public void setLiveApplication(boolean isLiveApplication) {

		// Together with the live testing flag, this chooses which product id getProductIdFromApp
		// returns.
		this.isLiveApplication = isLiveApplication;
	}

	/**
	 * Sets if this is a live application testing application or not.
	 * 
	 * @param isLiveTestingApplication
	 *            the isLiveTestingApplication to set
	 */
	public void setLiveTestingApplication(boolean isLiveTestingApplication) {

		// Either this flag or the live flag makes getProductIdFromApp ask for the live id.
		this.isLiveTestingApplication = isLiveTestingApplication;
	}

	/**
	 * @param menuIconGear
	 *            the menuIconGear to set
	 */
	public void setMenuIconGear(boolean menuIconGear) {

		this.menuIconGear = menuIconGear;
	}

	/**
	 * Sets the partner name.
	 * 
	 * @param partnerName
	 *            the partner name.
	 */
	public void setPartnerName(String partnerName) {

		this.partnerName = partnerName;
	}

	/**
	 * Set if we passed the image thumb.
	 * 
	 * @param passedImageThumb
	 */
	public void setPassedImageThumb(boolean passedImageThumb) {

		this.passedImageThumb = passedImageThumb;
	}

	/**
	 * Sets the PayPal client id.
	 * 
	 * @param payPalClientId
	 *            the PayPal client id.
	 */
	public void setPayPalClientId(String payPalClientId) {

		this.payPalClientId = payPalClientId;
	}

	/**
	 * Sets the payment options.
	 * 
	 * @param paymentOptions
	 *            the payment options.
	 */
	public void setPaymentOptions(List<PaymentOptionType> paymentOptions) {

		// Stores the caller's list by reference, the same way as setAvailableProducts.
		this.paymentOptions = paymentOptions;
	}

	/**
	 * This is a setter for photo sources list.
	 * 
	 * @param photoSources
	 */
	public void setPhotoSources(List<PhotoSource> photoSources) {

		// Stores the list by reference. getDefaultPhotoSource searches whichever list is held when
		// it is called.
		this.photoSources = photoSources;
	}

	/**
	 * Sets if the photo sources disabled or enabled.
	 * 
	 * @param isPhotosourcesDisabled
	 *            <code>true</code> if the photo sources disabled and <code>false</code> otherwise.
	 */
	public void setPhotoSourcesDisabled(boolean isPhotosourcesDisabled) {

		// Only changes the disabled flag. The stored list and default id stay as they are.
		this.isPhotosourcesDisabled = isPhotosourcesDisabled;
	}

	/**
	 * Show the price title or not.
	 * 
	 * @param priceTitleHidden
	 *            the priceTitleHidden to set
	 */
	public void setPriceTitleHidden(boolean priceTitleHidden) {

		// False by default, so the price title is shown.
		this.priceTitleHidden = priceTitleHidden;
	}

	/**
	 * The product type to be selected from the application).
	 * 
	 * @param productFromApp
	 *            the product type from the application.
	 */
	public void setProductFromApp(ProductType productFromApp) {

		// Null clears the product, and getProductIdFromApp then returns -1.
		this.productFromApp = productFromApp;
	}

	/**
	 * The sku of product to be selected from the application).
	 * 
	 * @param productSkuFromApp
	 */
	public void setProductSkuFromApp(String productSkuFromApp) {

		this.productSkuFromApp = productSkuFromApp;
	}

	/**
	 * Set the promo code given by the application.
	 * 
	 * @param promoCode
	 */
	public void setPromoCode(String promoCode) {

		this.promoCode = promoCode;
	}

	/**
	 * Sets the recipes IDs.
	 * 
	 * @param recipeID
	 *            the recipes IDs.
	 */
	public void setRecipeID(String recipeID) {

		this.recipeID = recipeID;
	}

	public void setRightSideMenu(boolean rightSideMenu) {

		this.rightSideMenu = rightSideMenu;
	}

	/**
	 * @param rotateAllowedInCropScreen
	 *            the rotateAllowedInCropScreen to set
	 */
	public void setRotateAllowedInCropScreen(boolean rotateAllowedInCropScreen) {

		this.rotateAllowedInCropScreen = rotateAllowedInCropScreen;
	}

	/**
	 * In SDK make the dashboard come from the right side.
	 * 
	 * @param sdkAppearsFromRight
	 *            the sdkAppearsFromRight to set
	 */
	public void setSdkAppearsFromRight(boolean sdkAppearsFromRight) {

		this.sdkAppearsFromRight = sdkAppearsFromRight;
	}

	/**
	 * Set the SDK demo.
	 * 
	 * @param sdkDemo
	 *            <code>true</code> if this is SDK demo, <code>false</code> otherwise.
	 */
	public void setSdkDemo(boolean sdkDemo) {

		this.sdkDemo = sdkDemo;
	}

	/**
	 * Show add more products in shopping cart dashboard or not.
	 * 
	 * @param showAddMoreProductsInShoppingCart
	 *            the showAddMoreProductsInShoppingCart to set
	 */
	public void setShowAddMoreProductsInShoppingCart(boolean showAddMoreProductsInShoppingCart) {

		// The matching getter is isShownAddMoreProductsInShoppingCart.
		this.showAddMoreProductsInShoppingCart = showAddMoreProductsInShoppingCart;
	}

	/**
	 * Show featured products by default or category dashboard.
	 * 
	 * @param showFeaturedProductsByDefault
	 *            If true then show the featured products fragment otherwise show the category list fragment.
	 */
	public void setShowFeaturedProductsByDefault(boolean showFeaturedProductsByDefault) {

		this.showFeaturedProductsByDefault = showFeaturedProductsByDefault;
	}

	/**
	 * Determine if we should show the help button.
	 * 
	 * @param showHelp
	 */
	public void setShowHelp(boolean showHelp) {

		this.showHelp = showHelp;
	}

	/**
	 * Show options in customize product screen.
	 * 
	 * @param showOptionsInCustomize
	 */
	public void setShowOptionsInCustomize(boolean showOptionsInCustomize) {

		this.showOptionsInCustomize = showOptionsInCustomize;
	}

	/**
	 * Show photos in customize product screen.
	 * 
	 * @param showPhotosInCustomize
	 */
	public void setShowPhotosInCustomize(boolean showPhotosInCustomize) {

		this.showPhotosInCustomize = showPhotosInCustomize;
	}

	/**
	 * Sets the side menu buttons for top.
	 * 
	 * @param sideMenuButtonsTop
	 *            the side menu buttons for top.
	 */
	public void setSideMenuButtonsTop(List<SideMenuButton> sideMenuButtonsTop) {

		// Replaces the default top buttons; setDefaultSideMenuButtonsTop restores them.
		this.sideMenuButtonsTop = sideMenuButtonsTop;
	}

	/**
	 * @param isSideMenuEnabled
	 *            the isSideMenuEnabled to set
	 */
	public void setSideMenuEnabled(boolean isSideMenuEnabled) {

		this.isSideMenuEnabled = isSideMenuEnabled;
	}

	/**
	 * Sets the sideMenuInfoButtons.
	 * 
	 * @param sideMenuInfoButtons
	 *            the sideMenuInfoButtons.
	 */
	public void setSideMenuInfoButtons(List<SideMenuInfoButton> sideMenuInfoButtons) {

		// Replaces the default info buttons; setDefaultSideMenuInfoButtons restores them.
		this.sideMenuInfoButtons = sideMenuInfoButtons;
	}

	/**
	 * Sets the skipProductDetails.
	 * 
	 * @param skipProductDetails
	 */
	public void setSkipProductDetails(boolean skipProductDetails) {

		this.skipProductDetails = skipProductDetails;
	}

	/**
	 * Sets the splashScreenTimeout.
	 * 
	 * @param splashScreenTimeout
	 *            splashScreenTimeout.
	 */
	public void setSplashScreenTimeout(int splashScreenTimeout) {

		// Stored as given; nothing here checks the range.
		this.splashScreenTimeout = splashScreenTimeout;
	}

	/**
	 * Sets the support Email.
	 * 
	 * @param supportEmail
	 *            the support Email.
	 */
	public void setSupportEmail(String supportEmail) {

		this.supportEmail = supportEmail;
	}

	/**
	 * @param textAllowedInCropScreen
	 *            the textAllowedInCropScreen to set
	 */
	public void setTextAllowedInCropScreen(boolean textAllowedInCropScreen) {

		this.textAllowedInCropScreen = textAllowedInCropScreen;
	}

	/**
	 * Set various crop screen configurations.
	 * 
	 * @param rotateAllowedInCropScreen
	 *            <code>true</code> if the rotation allowed.
	 * @param textAllowedInCropScreen
	 *            <code>true</code> if the text allowed.
	 * @param effectsAllowedInCropScreen
	 *            <code>true</code> if the effects allowed.
	 */
	public void setUpCropScreen(boolean rotateAllowedInCropScreen, boolean textAllowedInCropScreen,
			boolean effectsAllowedInCropScreen) {

		// Sets all three crop flags at once. Each one can also be set alone through its own
		// setter.
		this.rotateAllowedInCropScreen = rotateAllowedInCropScreen;
		this.textAllowedInCropScreen = textAllowedInCropScreen;
		this.effectsAllowedInCropScreen = effectsAllowedInCropScreen;
	}

	/**
	 * Hide/unhide the website version from the side menu. versionHiddenInSideMenu <code>true</code> to hide the
	 * version from website.
	 */
	public void setVersionHiddenInSideMenu(boolean versionHiddenInSideMenu) {

		// False by default, so the version is shown.
		this.versionHiddenInSideMenu = versionHiddenInSideMenu;
	}

	/**
	 * Use three buttons only style for the bottom of product details.
	 * 
	 * @param threeButtonsBarStyle
	 */
	public void useThreeButtonsBarStyle(boolean threeButtonsBarStyle) {

		// The matching getter is isThreeButtonsBarStyle.
		this.threeButtonsBarStyle = threeButtonsBarStyle;
	}
}
