package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;

/**
 * Step choosing the value of one product option. It offers the values that some variant still has with the options
 * chosen in the earlier steps; the last option step then selects the SKU of the variant of all chosen options.
 * Each value button has the value as its tag.
 */
public class OptionStep extends CustomStep {

    private static final Logger log = new Logger(OptionStep.class);

    /**
     * Index of the product option (and of this step, as option steps come first).
     */
    private final int optionIndex;

    public OptionStep(StepCallbacks callbacks, int optionIndex) {
        super(callbacks);
        this.optionIndex = optionIndex;
    }

    @Override
    public View createView(ViewGroup parent) {
        ProductOption productOption = callbacks.getProductOptions().get(optionIndex);
        // A value is offered only if some variant has it together with every option chosen before,
        // so no choice leads to a combination that no variant has.
        List<Option> chosen = getEarlierOptions();
        List<String> values = new ArrayList<String>();
        for (String value : productOption.getValues()) {
            // A fresh copy per value, so each candidate is tested alone against the earlier
            // choices.
            List<Option> wanted = new ArrayList<Option>(chosen);
            wanted.add(new Option(productOption.getName(), value));
            if (findVariant(wanted) != null) {
                values.add(value);
            }
        }
        return createView(parent, productOption.getName(), values);
    }

    @Override
    public void onShown() {
        // mark the value this step has chosen, if any
        String selectedValue = null;
        int index = callbacks.getStepIndex(this);
        // A negative index means the step is not listed, and nothing is marked.
        if (index >= 0) {
            List<Option> options = callbacks.getOptionsForStep(index);
            if (Utils.isNotEmpty(options)) {
                // An option step records one option, so its first option holds the chosen value.
                selectedValue = options.get(0).getValue();
            }
        }
        markSelected(selectedValue);
    }

    @Override
    protected void onValueSelected(String value) {
        String name = callbacks.getProductOptions().get(optionIndex).getName();
        callbacks.onOptionsSelected(this, new Option(name, value));
        // Marks the new choice right away.
        onShown();

        // Earlier option steps only record their choice; the SKU is looked up once the last option
        // step has a value.
        if (optionIndex + 1 < callbacks.getOptionStepCount()) {
            return;
        }
        // the last option step: all options are known now
        ProductVariant variant = findVariant(callbacks.getSelectedOptions());
        // When no variant has all the selected options, no SKU is selected and an error dialog is
        // shown instead.
        if (variant == null) {
            log.error("No product variant has the selected options.");
            Dialogs.showError(callbacks.getActivity());
            return;
        }
        callbacks.onSkuSelected(variant.getSku());
    }

    /**
     * Options chosen by the option steps before this one.
     */
    private List<Option> getEarlierOptions() {
        List<Option> options = new ArrayList<Option>();
        for (int i = 0; i < optionIndex; i++) {
            List<Option> stepOptions = callbacks.getOptionsForStep(i);
            // A step without a choice yet adds nothing.
            if (stepOptions != null) {
                options.addAll(stepOptions);
            }
        }
        return options;
    }

    /**
     * The first variant that has every one of the given options, null when none has.
     */
    private ProductVariant findVariant(List<Option> options) {
        for (ProductVariant variant : callbacks.getProductVariants()) {
            // An empty option list leaves matches true, so the first variant is returned.
            boolean matches = true;
            for (Option option : options) {
                Option variantOption = Option.findByName(variant.getOptions(), option.getName());
                // A variant without an option of that name does not match.
                if (variantOption == null || !option.getValue().equals(variantOption.getValue())) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                return variant;
            }
        }
        return null;
    }
}
