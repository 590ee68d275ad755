package unnamed;

import print.io.piopublic.ProductType;

/**
 * Gives the steps advisor of a product type.
 */
public final class StepsAdvisors {

    /**
     * Only static factory methods; no instances.
     */
    private StepsAdvisors() {
    }

    /**
     * The steps advisor for the given product type, null when the product type has no custom steps.
     */
    public static StepsAdvisor create(ProductType productType, StepCallbacks callbacks) {
        // A switch on a null enum throws, so null is handled before it.
        if (productType == null) {
            return null;
        }
        switch (productType) {
            case PHONE_CASE:
            case TABLET_CASE:
                // Only the cases have custom steps. Every other type gets null.
                return new OptionsStepsAdvisor(callbacks);
            default:
                return null;
        }
    }

    /**
     * One option step per product option, in their order, then one build step; each step has its own
     * position, so going back shows the step before.
     */
    static class OptionsStepsAdvisor implements StepsAdvisor {

        private final StepCallbacks callbacks;

        OptionsStepsAdvisor(StepCallbacks callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public int getOptionStepCount() {
            // Read from the callbacks on every call, so the count follows the product options the
            // host holds at that moment.
            return callbacks.getProductOptions().size();
        }

        @Override
        public int getBuildStepCount() {
            // Always exactly one build step, after the option steps.
            return 1;
        }

        @Override
        public CustomStep getOptionStep(int index) {
            if (index < 0 || index >= getOptionStepCount()) {
                return null;
            }
            // A new step object on each call; steps are not cached here.
            return new OptionStep(callbacks, index);
        }

        @Override
        public CustomStep getBuildStep(int index) {
            if (index < 0 || index >= getBuildStepCount()) {
                return null;
            }
            return new BuildOptionStep(callbacks, index);
        }

        @Override
        public int getPosition(int stepIndex) {
            // Each step has its own position. With two product options, the steps at indices 0, 1
            // and 2 are shown at positions 0, 1 and 2.
            return stepIndex;
        }
    }
}
