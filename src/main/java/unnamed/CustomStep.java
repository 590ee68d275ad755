package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * One step of the custom steps flow (ActivityCustomSteps): it makes its own view and reaches the activity through
 * the step callbacks.
 */
public abstract class CustomStep {

    /**
     * Callbacks through which the step reads the product data and reports the user's choice.
     */
    protected final StepCallbacks callbacks;

    protected CustomStep(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Creates the view of this step; the activity adds it to the given parent itself.
     */
    public abstract View createView(ViewGroup parent);

    /**
     * Called each time the view of this step is put on the screen.
     */
    public abstract void onShown();
}
