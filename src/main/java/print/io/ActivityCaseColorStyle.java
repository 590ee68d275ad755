/*
 * Lets the user pick a color and, for products that have one, a Matte or Glossy style, then
 * returns the color and the matching variant SKU to the caller. On each resume, a background task
 * fetches the product list and that product's variants in one batch request, keyed by the
 * PRODUCT_ID and PRODUCT_VARIANT_SKU intent extras. Once both are found, dataLoaded is set and the
 * views are filled from them and from an optional PRODUCT_COLOR extra. Each click updates
 * selectedColor or, through selectVariantForStyle, the chosen variant, and then calls
 * returnResultIfReady. That method finishes with RESULT_OK once data is loaded, a color is set
 * and, where the style step is shown, a style is known.
 */
package print.io;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import print.io.beans.Product;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;

import unnamed.ApiRequests;
import unnamed.BatchRequest;
import unnamed.ColorPickerDialog;
import unnamed.Dialogs;
import unnamed.Logger;
import unnamed.MessageDialog;
import unnamed.ApiCallback;
import unnamed.Analytics;
import unnamed.StringUtil;
import unnamed.Utils;

public class ActivityCaseColorStyle extends ActivitySideMenu
{
    static final Logger logger = new Logger(ActivityCaseColorStyle.class);
    // -2 means no color has been selected yet.
    private int selectedColor = -2;
    /**
     * Holds the value of the variant's "Case Style" option, or the style last clicked after data
     * has loaded; it stays null until then, or when the variant has no such option, and a null
     * value keeps returnResultIfReady from finishing while the style step is shown.
     */
    private String caseStyle;
    /**
     * Set by applyProductState from the PRODUCT_ID extra alone; it is false for the four product
     * ids that have no style step, which lets a color alone complete the choice.
     */
    private boolean caseStyleVisible;

    private ImageView whiteIcon;
    private ImageView grayIcon;
    private ImageView blackIcon;
    private ImageView purpleIcon;
    private ImageView greenLightIcon;
    private ImageView blueLightIcon;
    private ImageView yellowLightIcon;
    private ImageView orangeIcon;
    private ImageView blueIcon;
    private ImageView redLightIcon;
    private ImageView yellowIcon;
    private ImageView redDarkIcon;
    private ImageView greenIcon;
    private ImageView blueDarkIcon;
    private ImageView plusIcon;
    private TextView stepThreeText;
    private TextView stepFourText;
    /**
     * Kept in a field so the color callback can dismiss the dialog that invoked it.
     */
    private ColorPickerDialog colorPickerDialog;
    /**
     * Cached in onCreate; every drawable swap below reads from it, so it must be set before any
     * click handler or populateViews runs.
     */
    private Resources resources;

    /**
     * The next four fields are shared with the batch callbacks: product and variant are each
     * filled by one response, variants holds the full list searched by selectVariantForStyle, and
     * dataLoaded becomes true only when onFinished finds both product and variant.
     */
    Product product;
    ProductVariant variant;
    List<ProductVariant> variants;
    boolean dataLoaded;
    /**
     * Kept so that a newer load or onPause can cancel a batch that is still running.
     */
    BatchRequest batchCallback;


    /**
     * Replaces variant with the first sibling that has the same phone or tablet model and whose
     * Case Style equals style, so the returned SKU reflects the chosen style. Example: if variant
     * has model X and style Glossy, clicking Matte picks the first entry of variants with model X
     * and style Matte.
     */
    private void selectVariantForStyle(String style)
    {
        // Nothing is switched before the data has loaded; caseStyle is null when the variant has
        // no "Case Style" option.
        if (!dataLoaded || style.equalsIgnoreCase(caseStyle))
        {
            /* No data yet, or this style is already selected. */
            return;
        }

        // Set before the search, so caseStyle changes even if no sibling matches; in that case
        // variant keeps its previous SKU.
        caseStyle = style;

        // Get the phone model attribute value for the current product variant.
        String phoneModelOptionName;
        // Tablet cases name their model option differently, so the option name to look up depends
        // on the product.
        if (product.getId() == Constants.ProductIds.TABLET_CASES)
        {
            phoneModelOptionName = "Tablet Model for Case";
        }
        else
        {
            phoneModelOptionName = "Phone Model for Case";
        }

        String selectedPhoneModelOptionValue = null;
        for (Option option : variant.getOptions())
        {
            String name = option.getName();
            if (name.equalsIgnoreCase(phoneModelOptionName))
            {
                selectedPhoneModelOptionValue = option.getValue();
                break;
            }
        }

        // variants is set to null in populateViews for blankets, curtains and pillows, and a
        // variant without a model option yields no value; either case leaves variant unchanged.
        if (variants != null && selectedPhoneModelOptionValue != null)
        {
            for (ProductVariant productVariant : variants)
            {
                // A candidate is rejected only by a model or style option whose value differs;
                // options with other names are ignored, and a candidate that lacks either option
                // is not rejected for that reason.
                boolean all = true;
                for (Option o : productVariant.getOptions())
                {
                    String name = o.getName();
                    if (name.equalsIgnoreCase(phoneModelOptionName))
                    {
                        if (!o.getValue().equalsIgnoreCase(selectedPhoneModelOptionValue))
                        {
                            all = false;
                            break;
                        }
                    }
                    else if (name.equalsIgnoreCase("Case Style"))
                    {
                        if (!o.getValue().equalsIgnoreCase(style))
                        {
                            all = false;
                            break;
                        }
                    }
                }
                if (all)
                {
                    // Update the selected variant.
                    variant = productVariant;
                    return;
                }
            }
        }
    }


    /**
     * Returns at once once data has loaded, so repeated onResume calls do no work until
     * onNewIntent clears dataLoaded.
     */
    private void loadProductData()
    {
        if (dataLoaded)
        {
            return;
        }

        Utils.runInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                showLoading();

                // A batch left from an earlier load is cancelled before a new one replaces it in
                // batchCallback.
                if (batchCallback != null)
                {
                    batchCallback.cancel();
                }

                cancelPendingRequests();

                // -1 is the default returned for a missing extra; without a product id nothing can
                // be fetched, so the activity closes.
                final int prodId = getIntent().getIntExtra("PRODUCT_ID", -1);
                if (prodId == -1)
                {
                    logger.error("Product ID must be defined for this activity.");
                    finish();
                    return;
                }
                final String prodVarSKU = getIntent().getStringExtra("PRODUCT_VARIANT_SKU");
                if (StringUtil.isEmpty(prodVarSKU))
                {
                    logger.error("Product variant SKU must be defined.");
                    finish();
                    return;
                }

                // onFinished sets dataLoaded only when both responses produced a match; otherwise
                // dataLoaded stays false and the next onResume starts a new load. onFailed closes
                // the activity.
                batchCallback = new BatchRequest(ActivityCaseColorStyle.this)
                {
                    @Override
                    public void onFinished()
                    {
                        if (product == null || variant == null)
                        {
                            logger.error("Something was not fetched by batch API call.");
                        }
                        else
                        {
                            logger.info("Data fetched successfully.");
                            dataLoaded = true;
                            populateViews();
                        }
                    }


                    @Override
                    public void onFailed()
                    {
                        finish();
                    }
                };

                // Both requests are attached to batchCallback before execute is called; this one
                // picks the product from the full list by id.
                ApiRequests.getProducts(batchCallback, ActivityCaseColorStyle.this, new ApiCallback<ProductsResponse>()
                {
                    @Override
                    public void onResponse(ProductsResponse prodResp)
                    {
                        product = Product.findById(prodResp.getProducts(), prodId);
                    }
                });

                // Keeps the whole list for style switching, and takes the entry whose SKU matches
                // the extra as the current variant.
                ApiRequests.getProductVariants(prodId, batchCallback, ActivityCaseColorStyle.this, new ApiCallback<ProductVariantsResponse>()
                {
                    @Override
                    public void onResponse(ProductVariantsResponse prodVarResp)
                    {
                        variants = prodVarResp.getProductVariants();
                        variant = ProductVariant.findBySku(prodVarResp.getProductVariants(), prodVarSKU);
                    }
                });

                batchCallback.execute();
                hideLoading();
            }
        });
    }


    /**
     * Shows or hides the style step based only on the PRODUCT_ID extra, so it can run in onCreate
     * and onNewIntent before any data has loaded.
     */
    private void applyProductState()
    {
        int prodId = getIntent().getIntExtra("PRODUCT_ID", -1);
        if (prodId == Constants.ProductIds.WOVEN_BLANKET || prodId == Constants.ProductIds.FLEECE_BLANKET || prodId == Constants.ProductIds.SHOWER_CURTAIN || prodId == Constants.ProductIds.THROW_PILLOW)
        {
            caseStyleVisible = false;
            hideCaseStyleSteps();
        }
        else
        {
            caseStyleVisible = true;
            showCaseStyleSteps();
        }
    }


    /**
     * Runs from onFinished once product and variant are set; it preselects the color passed as
     * PRODUCT_COLOR and the variant's style, and numbers the step labels for each product.
     */
    final void populateViews()
    {
        Analytics.trackScreen(this, String.format("Case Color Style - %s", product.getName()));
        // A missing extra gives the -2 sentinel, which leaves every color icon unhighlighted.
        selectedColor = getIntent().getIntExtra("PRODUCT_COLOR", -2);
        caseStyle = getCaseStyleValue();
        int prodId = product.getId();
        // Default label for cases, numbered 3; the branches below replace it for products whose
        // step differs, for example a shower curtain's label is numbered 2 and a throw pillow's 4.
        stepThreeText.setText(Html.fromHtml(getString(R.string.step_choose_case_background_color, 3)));

        if (prodId == Constants.ProductIds.WOVEN_BLANKET)
        {
            stepThreeText.setText(Html.fromHtml(getString(R.string.step_choose_background_border, 3)));
        }
        else if (prodId == Constants.ProductIds.FLEECE_BLANKET)
        {
            stepThreeText.setText(Html.fromHtml(getString(R.string.step_choose_background_border, 3)));
        }
        else if (prodId == Constants.ProductIds.SHOWER_CURTAIN)
        {
            stepThreeText.setText(Html.fromHtml(getString(R.string.step_choose_background_border, 2)));
        }
        else if (prodId == Constants.ProductIds.THROW_PILLOW)
        {
            stepThreeText.setText(Html.fromHtml(getString(R.string.step_choose_pillow_back_pillow, 4)));
        }

        // Always set, although for the four products without a style step applyProductState keeps
        // this label hidden.
        stepFourText.setText(Html.fromHtml(getString(R.string.step_choose_case_style, 4)));

        // Clearing the list makes any later style click leave variant unchanged for these
        // products.
        if (prodId == Constants.ProductIds.FLEECE_BLANKET || prodId == Constants.ProductIds.WOVEN_BLANKET || prodId == Constants.ProductIds.SHOWER_CURTAIN ||
                prodId == Constants.ProductIds.THROW_PILLOW)
        {
            variants = null;
        }

        // Each case constant is the same value that the matching onClick handler stores, so a
        // PRODUCT_COLOR produced by one of those handlers highlights the same icon again. Any
        // value outside the palette counts as a custom pick and highlights the plus icon.
        switch (selectedColor)
        {
            case Color.BLACK:
                blackIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_black_selected));
                break;
            case -16744003:
                blueDarkIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_blue_dark_selected));
                break;
            case -15030339:
                blueIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_blue_selected));
                break;
            case -15024996:
                greenLightIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_green_light_selected));
                break;
            case -15024848:
                greenIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_green_selected));
                break;
            case -14507811:
                blueLightIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_blue_light_selected));
                break;
            case -10920602:
                grayIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_gray_selected));
                break;
            case -10261850:
                purpleIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_purple_selected));
                break;
            case -4374460:
                redDarkIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_red_dark_selected));
                break;
            case -2521980:
                redLightIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_red_light_selected));
                break;
            case -2504849:
                yellowIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_yellow_selected));
                break;
            case -224206:
                orangeIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_orange_selected));
                break;
            case -75470:
                yellowLightIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_yellow_light_selected));
                break;
            // The no-color sentinel leaves every icon as it is.
            case -2:
                break;
            case Color.WHITE:
                whiteIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_white_selected));
                break;
            default:
                plusIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_add_selected));
                break;
        }

        // A null style, or any value other than Matte or Glossy, leaves both style icons
        // unchanged.
        if ("Matte".equalsIgnoreCase(caseStyle))
        {
            ((TextView) findViewById(R.id.textview_matte)).setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.material_type_matte_selected, 0, 0);
            ((TextView) findViewById(R.id.textview_glossy)).setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.material_type_glossy_default, 0, 0);
        }
        else if ("Glossy".equalsIgnoreCase(caseStyle))
        {
            ((TextView) findViewById(R.id.textview_glossy)).setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.material_type_glossy_selected, 0, 0);
            ((TextView) findViewById(R.id.textview_matte)).setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.material_type_matte_default, 0, 0);
        }
    }


    /**
     * Hides the step-4 label, the style container and view_dummy_3 together; showCaseStyleSteps
     * makes these same three views visible again.
     */
    private void hideCaseStyleSteps()
    {
        View caseStyleStep = findViewById(R.id.textview_step_4);
        caseStyleStep.setVisibility(View.GONE);
        View caseStyleContainer = findViewById(R.id.linearLayoutForCaseStyle);
        caseStyleContainer.setVisibility(View.GONE);
        View dummyView3 = findViewById(R.id.view_dummy_3);
        dummyView3.setVisibility(View.GONE);
    }


    private void showCaseStyleSteps()
    {
        View caseStyleStep = findViewById(R.id.textview_step_4);
        caseStyleStep.setVisibility(View.VISIBLE);
        View caseStyleContainer = findViewById(R.id.linearLayoutForCaseStyle);
        caseStyleContainer.setVisibility(View.VISIBLE);
        View dummyView3 = findViewById(R.id.view_dummy_3);
        dummyView3.setVisibility(View.VISIBLE);
    }


    /**
     * Returns null when variant is not set or has no "Case Style" option.
     */
    private String getCaseStyleValue()
    {
        String caseStyle = null;

        if (variant != null)
        {
            Option styleOption = Option.findByName(variant.getOptions(), "Case Style");
            if (styleOption != null)
            {
                caseStyle = styleOption.getValue();
            }
        }

        return caseStyle;
    }


    /**
     * Puts all fifteen icons back to their default drawables; each color handler calls it first,
     * so only the tapped icon stays highlighted.
     */
    private void resetColorIcons()
    {
        whiteIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_white_default));
        grayIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_gray_default));
        blackIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_black_default));
        purpleIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_purple_default));
        greenLightIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_green_light_default));
        blueLightIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_blue_light_default));
        yellowLightIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_yellow_light_default));
        orangeIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_orange_default));
        blueIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_blue_default));
        redLightIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_red_light_default));
        yellowIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_yellow_default));
        redDarkIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_red_dark_default));
        greenIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_green_default));
        blueDarkIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_blue_dark_default));
        plusIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_color_add_default));
    }


    /**
     * Finishes with RESULT_OK, the color and the current variant's SKU once all conditions hold;
     * otherwise the activity stays open.
     */
    public void returnResultIfReady()
    {
        // A style is required only while the style step is shown, so blankets, curtains and
        // pillows return after a color alone.
        boolean ready = caseStyle != null || !caseStyleVisible;
        // -2 is the "nothing picked" sentinel; -1 is a real choice (white), so the check must
        // compare against -2 exactly. The color buttons are clickable before the batch request
        // completes, and variant is null until then, so nothing is returned before the data loads.
        if (dataLoaded && selectedColor != -2 && ready)
        {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("PRODUCT_COLOR", selectedColor);
            // The SKU is read from variant at this moment, so a style switched by
            // selectVariantForStyle is what the caller receives.
            returnIntent.putExtra("PRODUCT_VARIANT_SKU", variant.getSku());
            setResult(RESULT_OK, returnIntent);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        else if (caseStyleVisible)
        {
            // The choice is not ready but the product has a style step, so that step is shown
            // again for the user to complete.
            showCaseStyleSteps();
        }
    }


    @Override
    public void onBackPressed()
    {
        // Uses the same slide transition as the RESULT_OK path, while the result stays the
        // RESULT_CANCELED set in onCreate.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    public void onClickBack(View pv_View)
    {
        onBackPressed();
    }


    /**
     * The color handlers share one pattern: clear all highlights, highlight the tapped icon, store
     * its color value, then try to finish. Picking a color before a style keeps the activity open
     * until a style is tapped.
     */
    public void onClickBlack(View pv_View)
    {
        resetColorIcons();
        ((ImageView) pv_View).setImageDrawable(resources.getDrawable(R.drawable.icon_color_black_selected));
        selectedColor = Color.BLACK;
        returnResultIfReady();
    }


    public void onClickBlue(View pv_View)
    {
        resetColorIcons();
        ((ImageView) pv_View).setImageDrawable(resources.getDrawable(R.drawable.icon_color_blue_selected));
        selectedColor = -15030339;
        returnResultIfReady();
    }


    public void onClickBlueDark(View pv_View)
    {
        resetColorIcons();
        ((ImageView) pv_View).setImageDrawable(resources.getDrawable(R.drawable.icon_color_blue_dark_selected));
        selectedColor = -16744003;
        returnResultIfReady();
    }


    public void onClickBlueLight(View pv_View)
    {
        resetColorIcons();
        ((ImageView) pv_View).setImageDrawable(resources.getDrawable(R.drawable.icon_color_blue_light_selected));
        selectedColor = -14507811;
        returnResultIfReady();
    }


    /**
     * Highlights Glossy at once, even before data loads, but selectVariantForStyle ignores the
     * click until then, so caseStyle changes only after loading.
     */
    public void onClickGlossy(View pv_View)
    {
        ((TextView) pv_View).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.material_type_glossy_selected, 0, 0);
        TextView matte = ((TextView)findViewById(R.id.textview_matte));
        matte.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.material_type_matte_default, 0, 0);
        selectVariantForStyle("Glossy");
        returnResultIfReady();
    }


    public void onClickGray(View pv_View)
    {
        resetColorIcons();
        ((ImageView) pv_View).setImageDrawable(resources.getDrawable(R.drawable.icon_color_gray_selected));
        selectedColor = -10920602;
        returnResultIfReady();
    }


    public void onClickGreen(View pv_View)
    {
        resetColorIcons();
        ((ImageView) pv_View).setImageDrawable(resources.getDrawable(R.drawable.icon_color_green_selected));
        selectedColor = -15024848;
        returnResultIfReady();
    }


    public void onClickGreenLight(View pv_View)
    {
        resetColorIcons();
        ((ImageView) pv_View).setImageDrawable(resources.getDrawable(R.drawable.icon_color_green_light_selected));
        selectedColor = -15024996;
        returnResultIfReady();
    }


    /**
     * Picks the help text by PRODUCT_ID; for any other id, message is still null when it is passed
     * to the dialog.
     */
    @Override
    public void onClickHelp(View pv_View)
    {
        String helpTitle = getString(R.string.select_color_title);
        String message = null;
        int prodId = getIntent().getIntExtra("PRODUCT_ID", -1);
        if (prodId == Constants.ProductIds.TABLET_CASES)
        {
            message = getString(R.string.help_product_tablet_cases_step_3_4);
        }
        else if (prodId == Constants.ProductIds.PHONE_CASES)
        {
            message = getString(R.string.help_product_phone_case_step_3_4);
        }
        else if (prodId == Constants.ProductIds.WOVEN_BLANKET)
        {
            message = getString(R.string.help_product_woven_blanket_step_3_4);
        }
        else if (prodId == Constants.ProductIds.SHOWER_CURTAIN)
        {
            message = getString(R.string.help_product_shower_curtain_step_3_4);
        }
        else if (prodId == Constants.ProductIds.ACRYLIC_BLOCK)
        {
            message = getString(R.string.help_product_acrilic_block_step_3_4);
        }
        else if (prodId == Constants.ProductIds.FLEECE_BLANKET)
        {
            message = getString(R.string.help_product_fleece_blanket_step_1_2);
        }
        else if (prodId == Constants.ProductIds.THROW_PILLOW)
        {
            message = getString(R.string.help_select_color_throw_pillow);
        }
        Dialogs.showHelpDialog(this, message, helpTitle);
    }


    /**
     * Mirrors onClickGlossy for the Matte style.
     */
    public void onClickMatte(View pv_View)
    {
        ((TextView) pv_View).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.material_type_matte_selected, 0, 0);
        TextView glossy = ((TextView)findViewById(R.id.textview_glossy));
        glossy.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.material_type_glossy_default, 0, 0);
        selectVariantForStyle("Matte");
        returnResultIfReady();
    }


    public void onClickOrange(View pv_View)
    {
        resetColorIcons();
        ((ImageView) pv_View).setImageDrawable(resources.getDrawable(R.drawable.icon_color_orange_selected));
        selectedColor = -224206;
        returnResultIfReady();
    }


    /**
     * Custom color: the instruction dialog appears first, and the picker opens only if that dialog
     * was closed without cancelling; selectedColor keeps its earlier value until a color is
     * picked.
     */
    public void onClickPlus(View pv_View)
    {
        resetColorIcons();
        ((ImageView) pv_View).setImageDrawable(resources.getDrawable(R.drawable.icon_color_add_selected));
        Dialogs.showMessageDialog(this, getString(R.string.drag_finger_to_select_color), getString(
                R.string.custom_color_instructions), new MessageDialog.OnCloseListener()
        {
            @Override
            public void onClose(boolean pb_IsCancel)
            {
                if (!pb_IsCancel)
                {
                    colorPickerDialog = new ColorPickerDialog(ActivityCaseColorStyle.this,
                            new ColorPickerDialog.OnColorSelectedListener()
                            {
                                @Override
                                public void onColorSelected(int color)
                                {
                                    // Stored exactly as picked; if this value comes back as
                                    // PRODUCT_COLOR, populateViews highlights the plus icon,
                                    // because it is outside the fixed palette.
                                    selectedColor = color;
                                    if (colorPickerDialog != null)
                                    {
                                        colorPickerDialog.dismiss();
                                    }
                                    //Apply color picked to the image view
                                    findViewById(R.id.image_view_plus).setBackgroundColor(color);
                                    returnResultIfReady();
                                }
                            }, Color.BLACK);
                    // Both dimensions are set before show so that the picker fills the screen.
                    colorPickerDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    colorPickerDialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    colorPickerDialog.show();
                }
            }
        });
    }


    public void onClickPurple(View pv_View)
    {
        resetColorIcons();
        ((ImageView) pv_View).setImageDrawable(resources.getDrawable(R.drawable.icon_color_purple_selected));
        selectedColor = -10261850;
        returnResultIfReady();
    }


    public void onClickRedDark(View pv_View)
    {
        resetColorIcons();
        ((ImageView) pv_View).setImageDrawable(resources.getDrawable(R.drawable.icon_color_red_dark_selected));
        selectedColor = -4374460;
        returnResultIfReady();
    }


    public void onClickRedLight(View pv_View)
    {
        resetColorIcons();
        ((ImageView) pv_View).setImageDrawable(resources.getDrawable(R.drawable.icon_color_red_light_selected));
        selectedColor = -2521980;
        returnResultIfReady();
    }


    public void onClickWhite(View pv_View)
    {
        resetColorIcons();
        ((ImageView) pv_View).setImageDrawable(resources.getDrawable(R.drawable.icon_color_white_selected));
        selectedColor = Color.WHITE;
        returnResultIfReady();
    }


    public void onClickYellow(View pv_View)
    {
        resetColorIcons();
        ((ImageView) pv_View).setImageDrawable(resources.getDrawable(R.drawable.icon_color_yellow_selected));
        selectedColor = -2504849;
        returnResultIfReady();
    }


    public void onClickYellowLight(View pv_View)
    {
        resetColorIcons();
        ((ImageView) pv_View).setImageDrawable(resources.getDrawable(R.drawable.icon_color_yellow_light_selected));
        selectedColor = -75470;
        returnResultIfReady();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Binds the icons and step labels, caches resources and applies the product's step layout;
        // data loading is left to onResume.
        setContentView(R.layout.activity_case_color_style);

        whiteIcon = (ImageView) findViewById(R.id.image_view_icon_case_white);
        grayIcon = (ImageView) findViewById(R.id.image_view_icon_case_gray);
        blackIcon = (ImageView) findViewById(R.id.image_view_icon_case_black);
        purpleIcon = (ImageView) findViewById(R.id.image_view_icon_case_purple);
        greenLightIcon = (ImageView) findViewById(R.id.image_view_icon_case_green_light);
        blueLightIcon = (ImageView) findViewById(R.id.image_view_icon_case_blue_light);
        yellowLightIcon = (ImageView) findViewById(R.id.image_view_icon_case_yellow_light);
        orangeIcon = (ImageView) findViewById(R.id.image_view_icon_case_orange);
        blueIcon = (ImageView) findViewById(R.id.image_view_icon_case_blue);
        redLightIcon = (ImageView) findViewById(R.id.image_view_icon_case_red_light);
        yellowIcon = (ImageView) findViewById(R.id.image_view_icon_case_yellow);
        redDarkIcon = (ImageView) findViewById(R.id.image_view_icon_case_red_dark);
        greenIcon = (ImageView) findViewById(R.id.image_view_icon_case_green);
        blueDarkIcon = (ImageView) findViewById(R.id.image_view_icon_case_blue_dark);
        plusIcon = (ImageView) findViewById(R.id.image_view_plus_dummy);
        stepThreeText = (TextView) findViewById(R.id.textview_step_3);
        stepFourText = (TextView) findViewById(R.id.textview_step_4);

        resources = getResources();
        applyProductState();
        // Default result, so leaving by back or through onFailed reports RESULT_CANCELED to the
        // caller.
        setResult(RESULT_CANCELED);
    }


    @Override
    protected void onNewIntent(Intent intent)
    {
        // A new intent may name another product: setIntent makes later getIntent calls read the
        // new extras, and clearing dataLoaded makes the onResume that follows fetch the data
        // again.
        super.onNewIntent(intent);
        setIntent(intent);
        dataLoaded = false;
        applyProductState();
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        // Cancels an unfinished batch; because dataLoaded is still false in that case, the next
        // onResume starts a fresh load.
        if (batchCallback != null)
        {
            batchCallback.cancel();
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        loadProductData();
    }
}
