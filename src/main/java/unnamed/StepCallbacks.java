package unnamed;

import android.support.v4.app.FragmentActivity;

import java.util.List;

import print.io.beans.Country;
import print.io.beans.Product;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;

/**
 * What the custom steps and their advisor may ask of the activity hosting them, and what they report back to it.
 */
public interface StepCallbacks {

    /**
     * Index of the step in the current flow, -1 when the step is not part of it.
     */
    int getStepIndex(CustomStep step);

    /**
     * Options chosen so far by all option steps, in the order of the steps.
     */
    List<Option> getSelectedOptions();

    /**
     * Options chosen by the step at the given index (null when it has chosen none).
     */
    List<Option> getOptionsForStep(int position);

    /**
     * A build step chose the build option with the given name.
     */
    void onBuildOptionSelected(CustomStep step, String value);

    /**
     * An option step chose the given options.
     */
    void onOptionsSelected(CustomStep step, Option... options);

    /**
     * The chosen options lead to the variant with the given SKU.
     */
    void onSkuSelected(String sku);

    /**
     * Names of the build options chosen so far, in the order of the build steps.
     */
    List<String> getSelectedBuildOptionNames();

    /**
     * Steps can share a position (see StepsAdvisor.getPosition). This asks about the step's place
     * among the steps at its own position.
     */
    boolean isLastStepOfPosition(CustomStep step);

    /**
     * Option steps take indices 0 to this count minus one. Build steps follow them.
     */
    int getOptionStepCount();

    /**
     * The last step was completed.
     */
    void onStepsCompleted();

    /**
     * The hosting activity, for steps that need a context or a fragment manager.
     */
    FragmentActivity getActivity();

    Country getCountry();

    /**
     * Number of build steps after the option steps. With one option step and one build step, the
     * build step has flow index 1.
     */
    int getBuildStepCount();

    Product getProduct();

    List<ProductVariant> getProductVariants();

    List<ProductOption> getProductOptions();

    /**
     * Build options of the selected SKU (null until a SKU was selected).
     */
    List<ProductBuildOption> getProductBuildOptions();
}
