package unnamed;

/**
 * Defines the steps of a product's custom steps flow: option steps first, then build steps, and the position (the
 * page of the flow) each step is shown at.
 */
public interface StepsAdvisor {

    /**
     * Option step indices run from 0 to this count minus one.
     */
    int getOptionStepCount();

    /**
     * Build steps come after all option steps in the flow.
     */
    int getBuildStepCount();

    /**
     * The option step with the given index, null when there is none.
     */
    CustomStep getOptionStep(int index);

    /**
     * The build step with the given index, null when there is none.
     */
    CustomStep getBuildStep(int index);

    /**
     * The position of the step with the given index in the flow (option steps first, then build steps); defined for
     * any index, also past the last step.
     */
    int getPosition(int stepIndex);
}
