package print.io;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import print.io.beans.Country;
import print.io.beans.Product;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.piopublic.ProductType;

import unnamed.ApiRequests;
import unnamed.Utils;
import unnamed.BatchRequest;
import unnamed.CustomStep;
import unnamed.Dialogs;
import unnamed.Logger;
import unnamed.ApiCallback;
import unnamed.Analytics;
import unnamed.StepCallbacks;
import unnamed.StepsAdvisor;
import unnamed.StepsAdvisors;
import unnamed.StringUtil;

/**
 * Hosts a flow of custom steps for one product; a position shows one or more steps, and steps are
 * kept in the order they were added so a step's index also picks its position from the steps
 * advisor.
 */
public class ActivityCustomSteps extends ActivitySideMenu {

    static final Logger log = new Logger(ActivityCustomSteps.class);

    /**
     * Main container for all custom step views.
     */
    private LinearLayout stepsContainer;

    /**
     * Animations for changing steps in custom flow.
     */
    private Animation slideOutLeft, slideInLeft, slideOutRight, slideInRight;

    /**
     * Batch request fetching the product data.
     */
    BatchRequest fetchTask;

    /**
     * Whether the product data has been fetched already.
     */
    boolean dataLoaded;

    /**
     * Product fetched by background API call.
     */
    Product product;

    /**
     * Product variants fetched by background API call.
     */
    List<ProductVariant> variants;

    /**
     * Product options fetched by background API call.
     */
    List<ProductOption> productOptions;

    /**
     * Product build options fetched by background API call.
     */
    private List<ProductBuildOption> buildOptions;

    /**
     * All steps are defined and managed in steps advisor (one per product type).
     */
    private StepsAdvisor stepsAdvisor;

    /**
     * Current custom steps.
     */
    private List<CustomStep> steps;

    /**
     * Map between steps and their views (a view is wrapped with a separator when it is not the first one at its
     * position).
     */
    private AbstractMap<CustomStep, View> stepViews;

    // mapping steps with their selected options
    private AbstractMap<CustomStep, List<Option>> stepOptions;

    // mapping steps with their selected values
    private AbstractMap<CustomStep, String> stepValues;

    // mapping positions with the steps shown at them
    private AbstractMap<Integer, List<CustomStep>> stepsByPosition;

    // keep track of currently selected position
    private int currentPosition;

    // SKU of the selected product variant
    private String sku;

    // Callbacks through which the steps and the steps advisor reach this activity.
    private StepCallbacks callbacks = new StepCallbacks() {

        // Drops every step after the given one, walking from the end so the indexes still to visit
        // stay valid while the list shrinks; if the step is not in the list, indexOf gives -1 and
        // all steps are removed.
        private void removeStepsFrom(CustomStep step) {
            int lastIndex = steps.size() - 1;
            int stepIndex = steps.indexOf(step);
            for (int i = lastIndex; i > stepIndex; i--) {
                CustomStep stepToRemove = steps.get(i);
                stepOptions.remove(stepToRemove);
                stepValues.remove(stepToRemove);
                steps.remove(stepToRemove);
                stepsContainer.removeView(stepViews.remove(stepToRemove));
                // A step is kept under one position only, so the search stops at the first list
                // that held it.
                for (Integer positionKey : stepsByPosition.keySet()) {
                    if (stepsByPosition.get(positionKey).remove(stepToRemove)) {
                        break;
                    }
                }
            }
        }

        @Override
        public int getStepIndex(CustomStep step) {
            return steps.indexOf(step);
        }

        @Override
        public List<Option> getSelectedOptions() {
            // prepare the full list of options
            List<Option> allOptions = new ArrayList<Option>(stepOptions.size() * 2);
            for (List<Option> value : stepOptions.values()) {
                allOptions.addAll(value);
            }
            return allOptions;
        }

        @Override
        public List<Option> getOptionsForStep(int position) {
            CustomStep step = steps.get(position);
            return stepOptions.get(step);
        }

        // Build steps come after all option steps, so the next build step is picked by how many
        // build values exist so far.
        @Override
        public void onBuildOptionSelected(CustomStep step, String value) {
            // remove all steps that follow this step
            removeStepsFrom(step);

            // put value for this step
            stepValues.put(step, value);

            // With 3 option steps and 2 build steps, a fourth value-less step is added only while
            // fewer than 5 steps exist.
            if (steps.size() < stepsAdvisor.getBuildStepCount() + stepsAdvisor.getOptionStepCount()) {
                addStep(stepsAdvisor.getBuildStep(stepValues.size()));
            }
        }

        @Override
        public void onOptionsSelected(CustomStep step, Option... options) {
            // remove all steps that follow this step
            removeStepsFrom(step);

            // put new options
            stepOptions.put(step, Arrays.asList(options));

            // Option steps come first, so the count of current steps is also the index of the next
            // option step.
            if (steps.size() < stepsAdvisor.getOptionStepCount()) {
                // add the next step
                addStep(stepsAdvisor.getOptionStep(steps.size()));
            }
        }

        @Override
        public void onSkuSelected(String sku) {
            ActivityCustomSteps.this.sku = sku;
            // fetch layout templates
            ApiRequests.getProductBuildInfo(sku, ActivityCustomSteps.this, new
                    ApiCallback<ProductBuildInfoResponse>() {

                        @Override
                        public void onResponse(ProductBuildInfoResponse response) {
                            buildOptions = response.getOptions();
                            // A SKU with no build options cannot go on; the flow stops here with
                            // an error dialog.
                            if (buildOptions.size() == 0) {
                                Dialogs.showError(ActivityCustomSteps.this);
                                log.error("Failed to fetch product layout templates.");
                                return;
                            }
                            // Skips the build steps when the advisor has none, or when exactly one
                            // build option exists and the advisor asks for at most one build step.
                            if (stepsAdvisor.getBuildStepCount() == 0 || !(buildOptions.size() > 1 || (buildOptions.size() == 1 && stepsAdvisor.getBuildStepCount() > 1))) {
                                // there is nothing left for the user to choose, so we can go to the next screen
                                if (variants.size() == 1 && buildOptions.size() == 1) {
                                    // close current activity because it is no longer needed
                                    finish();
                                }
                                Intent i = new Intent();
                                i.putExtra("PRODUCT_ID", product.getId());
                                i.putExtra("PRODUCT_VARIANT_SKU", ActivityCustomSteps.this.sku);
                                ArrayList<String> buildOptionNames=new ArrayList<String>();
                                buildOptionNames.add(buildOptions.get(0).getName());
                                i.putExtra("PRODUCT_BUILD_OPTION_NAMES", buildOptionNames);
                                PIOActivity.launchPhotoSelection(ActivityCustomSteps.this, i);
                                return;
                            } else if (stepValues.size() == 0 || (steps
                                    .size() == stepsAdvisor
                                    .getOptionStepCount())) {
                                // if no step values are defined yet
                                // or
                                // if all options are already selected, we add the first build step
                                addStep(stepsAdvisor.getBuildStep(0));
                                return;
                            }
                        }
                    });
        }

        @Override
        public List<String> getSelectedBuildOptionNames() {
            // Values come in the order their steps were added, because stepValues is a
            // LinkedHashMap.
            return new ArrayList<String>(stepValues.values());
        }

        @Override
        public boolean isLastStepOfPosition(CustomStep step) {
            int stepIndex = steps.indexOf(step);
            // Compares the position of this step with that of the step after it; the advisor
            // decides what the index past the last step maps to.
            if (stepsAdvisor.getPosition(stepIndex) != stepsAdvisor.getPosition(stepIndex + 1)) {
                return true;
            }
            return false;
        }

        @Override
        public int getOptionStepCount() {
            return stepsAdvisor.getOptionStepCount();
        }

        @Override
        public void onStepsCompleted() {
            // collect the non-empty values in the order the steps were added
            Iterator<Map.Entry<CustomStep, String>> it = stepValues.entrySet().iterator();
            // Empty or missing values are left out, so the list can be shorter than the number of
            // build steps.
            ArrayList<String> buildOptionNames = new ArrayList<String>(stepValues.size());
            String nextStepValue = null;
            while (it.hasNext()) {
                Map.Entry<CustomStep, String> entry = it.next();
                nextStepValue = entry.getValue();
                if (StringUtil.isNotEmpty(nextStepValue)) {
                    buildOptionNames.add(nextStepValue);
                }
            }
            Intent i = new Intent();
            i.putExtra("PRODUCT_ID", product.getId());
            i.putExtra("PRODUCT_VARIANT_SKU", sku);
            i.putExtra("PRODUCT_BUILD_OPTION_NAMES", buildOptionNames);
            PIOActivity.launchPhotoSelection(ActivityCustomSteps.this, i);
        }

        @Override
        public FragmentActivity getActivity() {
            return ActivityCustomSteps.this;
        }

        @Override
        public Country getCountry() {
            return ActivityCustomSteps.this.getSelectedCountry();
        }

        @Override
        public int getBuildStepCount() {
            return stepsAdvisor.getBuildStepCount();
        }

        @Override
        public Product getProduct() {
            return product;
        }

        @Override
        public List<ProductVariant> getProductVariants() {
            return variants;
        }

        @Override
        public List<ProductOption> getProductOptions() {
            return productOptions;
        }

        @Override
        public List<ProductBuildOption> getProductBuildOptions() {
            return buildOptions;
        }
    };

    private View wrapWithSeparator(View view) {
        LinearLayout outerLayout = new LinearLayout(this);
        outerLayout.setOrientation(LinearLayout.VERTICAL);
        outerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View separator = this.layoutInflater.inflate(R.layout.item_custom_step_separator, stepsContainer, false);
        outerLayout.addView(separator);
        outerLayout.addView(view);
        return outerLayout;
    }

    /**
     * Moving to a higher position slides the content to the left; moving back slides it to the
     * right.
     */
    private void showStep(int position) {
        boolean next = position > currentPosition;
        currentPosition = position;

        stepsContainer.startAnimation(next ? slideOutLeft : slideOutRight);

        // first we hide the views of the previous position
        stepsContainer.removeAllViews();

        // now we forget all steps that belong to positions after the new one
        for (Integer key : stepsByPosition.keySet()) {
            if (key.intValue() <= position) {
                continue;
            }
            for (CustomStep stepToDelete : stepsByPosition.get(key)) {
                steps.remove(stepToDelete);
                // clear values for this step
                stepOptions.remove(stepToDelete);
                stepValues.remove(stepToDelete);
                stepViews.remove(stepToDelete);
            }
            // clear current array
            stepsByPosition.get(key).clear();
        }

        // show steps at this position
        List<CustomStep> stepsForPosition = stepsByPosition.get(currentPosition);
        // A position that has no steps yet shows an empty container until addStep fills it.
        if (stepsForPosition != null) {
            for (CustomStep step : stepsForPosition) {
                stepsContainer.addView(stepViews.get(step));
                step.onShown();
            }
        }

        stepsContainer.startAnimation(next ? slideInRight : slideInLeft);
    }

    /**
     * A null step means the advisor has no more steps, so nothing is added.
     */
    private void addStep(CustomStep step) {
        if (step == null) {
            return;
        }
        // find the position this step belongs to
        int position = stepsAdvisor.getPosition(steps.size());

        // if the step belongs to another position, switch to that position first
        if (currentPosition != position) {
            showStep(position);
        }

        steps.add(step);

        List<CustomStep> stepsForPosition = stepsByPosition.get(position);
        if (stepsForPosition == null) {
            stepsForPosition = new ArrayList<CustomStep>(5);
            stepsByPosition.put(position, stepsForPosition);
        }

        stepsForPosition.add(step);

        View stepView = step.createView(stepsContainer);
        // Only steps after the first one at a position are wrapped with a separator.
        if (stepsForPosition.size() > 1) {
            stepView = wrapWithSeparator(stepView);
        }
        stepViews.put(step, stepView);

        stepsContainer.addView(stepView);

        // notify step that it was shown
        step.onShown();
    }

    /**
     * Fetches the product, its variants and options unless they were fetched already.
     */
    private void loadProductData() {
        // Data is fetched once per intent; onNewIntent clears the flag so a new product is loaded.
        if (dataLoaded) {
            return;
        }
        Utils.runInBackground(new ProductDataLoader(this));
    }

    /**
     * Runs after the batch fetch has set product, variants and productOptions, and rebuilds all
     * step state from empty.
     */
    final void initSteps() {
        // define what product type is required
        ProductType productType = Utils.getProductType(product.getId());

        // fetch correct step advisor for followup steps
        stepsAdvisor = StepsAdvisors.create(productType, callbacks);
        if (stepsAdvisor == null) {
            // this must never happen
            log.error("StepsAdvisor is not defined for product: "+productType.name());
            finish();
            return;
        }

        // initialize components
        steps.clear();
        stepViews.clear();
        stepsByPosition.clear();
        stepOptions.clear();
        stepValues.clear();
        stepsContainer.removeAllViews();

        // reset position
        currentPosition = 0;

        // With one variant there is nothing to choose among options, so the flow goes straight to
        // the build info for its SKU.
        if (variants.size() == 1) {
            // with a single variant its SKU is already known
            callbacks.onSkuSelected(variants.get(0).getSku());
        } else
        // add first step
        {
            addStep(stepsAdvisor.getOptionStep(0));
        }

        Analytics.trackScreen(this,
                String.format("Steps - %s", product.getName()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result of the request code used by PIOActivity ends this flow; other
        // results keep the user here.
        if (requestCode == 49153 && resultCode == RESULT_OK) {

            // the flow was completed, pass the result on
            setResult(RESULT_OK);

            // so we finish here as well
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Position 0 leaves the activity; any other position goes back one position and drops the
        // steps after it.
        if (currentPosition == 0) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            showStep(currentPosition - 1);
        }
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_steps);
        stepsContainer = (LinearLayout) findViewById(R.id.linerlayout_steps_container);

        // initialize animations
        slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        slideOutRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);

        steps = new ArrayList<CustomStep>(10);
        stepsByPosition = new LinkedHashMap<Integer, List<CustomStep>>(5);
        stepOptions = new LinkedHashMap<CustomStep, List<Option>>(10);
        stepValues = new LinkedHashMap<CustomStep, String>(5);
        stepViews = new LinkedHashMap<CustomStep, View>(10);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // make sure that data will be fetched again
        dataLoaded = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pending fetch is cancelled when the activity is paused; the batch then finishes the
        // activity.
        if (fetchTask != null) {
            fetchTask.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // load product data unless it is loaded already
        loadProductData();
    }

    /**
     * Loads the product data for the PRODUCT_ID in the intent as one batch request.
     */
    private static class ProductDataLoader implements Runnable {
        int productId;
        final ActivityCustomSteps activity;

        ProductDataLoader(ActivityCustomSteps activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            this.activity.showLoading();
            // A batch still running from an earlier load is cancelled before a new one replaces it.
            if (this.activity.fetchTask != null) {
                this.activity.fetchTask.cancel();
            }
            this.activity.cancelPendingRequests();
            this.productId = this.activity.getIntent().getIntExtra("PRODUCT_ID", -1);
            // A missing id (-1) or an id with no known product type ends the activity before any
            // request is made.
            if (this.productId == -1 || Utils.getProductType(this.productId) == null) {
                ActivityCustomSteps.log.error("Product ID must be defined for this activity.");
                this.activity.finish();
                return;
            }
            this.activity.fetchTask = new ProductDataBatch(this, this.activity);
            // Both requests are queued on the batch before execute, so onFinished runs once
            // after both.
            ApiRequests.getProducts(this.activity.fetchTask, this.activity, new ProductsCallback(this));
            ApiRequests.getProductVariants(this.productId, this.activity.fetchTask, this.activity, new VariantsCallback(this));
            this.activity.fetchTask.execute();
            this.activity.hideLoading();
        }
    }

    /**
     * Ends the batch fetch of the product, its variants and options, and starts the steps only when
     * all three arrived.
     */
    private static class ProductDataBatch extends BatchRequest {
        final ProductDataLoader loader;

        @Override
        public void onFinished() {
            // An empty list of variants or options counts as a failed fetch, the same as a missing
            // product.
            if (loader.activity.product == null || Utils.isEmpty(loader.activity.variants) || Utils.isEmpty(loader.activity.productOptions)) {
                Dialogs.showError(loader.activity);
                ActivityCustomSteps.log.error("Something was not fetched by batch API call.");
                return;
            }
            ActivityCustomSteps.log.info("Data fetched successfully.");
            loader.activity.dataLoaded = true;
            loader.activity.initSteps();
        }

        @Override
        public void onFailed() {
            // A cancelled fetch, as when the activity is paused, closes the activity.
            loader.activity.finish();
        }

        ProductDataBatch(ProductDataLoader loader, ActivitySideMenu menu) {
            super(menu);
            this.loader = loader;
        }
    }

    /**
     * Picks the product with the requested id out of all fetched products.
     */
    private static class ProductsCallback extends ApiCallback<ProductsResponse> {
        final ProductDataLoader loader;

        @Override
        public void onResponse(ProductsResponse response) {
            // Leaves product as found by Product.findById; the batch end treats null as a failed
            // fetch.
            loader.activity.product = Product.findById(response.getProducts(), loader.productId);
        }

        ProductsCallback(ProductDataLoader loader) {
            super();
            this.loader = loader;
        }
    }

    private static class VariantsCallback extends ApiCallback<ProductVariantsResponse> {
        final ProductDataLoader loader;

        /**
         * Stores the variants and options; with exactly one variant its build info is also queued in
         * the same batch.
         */
        @Override
        public void onResponse(ProductVariantsResponse response) {
            loader.activity.variants = response.getProductVariants();
            loader.activity.productOptions = response.getProductOptions();
            // The null check keeps a missing variants list from failing here; the batch end reports it
            // instead.
            if (loader.activity.variants != null && loader.activity.variants.size() == 1) {
                ApiRequests.getProductBuildInfo(loader.activity.variants.get(0).getSku(), loader.activity.fetchTask, loader.activity, new UnusedBuildInfoCallback(this));
            }
        }

        VariantsCallback(ProductDataLoader loader) {
            super();
            this.loader = loader;
        }
    }

    /**
     * The build info fetched in the batch for a single variant is not used here; onSkuSelected fetches
     * it again.
     */
    private static class UnusedBuildInfoCallback extends ApiCallback<ProductBuildInfoResponse> {
        final VariantsCallback variantsCallback;

        @Override
        public void onResponse(ProductBuildInfoResponse response) {
        }

        UnusedBuildInfoCallback(VariantsCallback variantsCallback) {
            super();
            this.variantsCallback = variantsCallback;
        }
    }
}
