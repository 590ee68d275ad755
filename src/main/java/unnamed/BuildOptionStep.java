package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import print.io.R;
import print.io.beans.producttemplate.ProductBuildOption;

/**
 * Step choosing one of the build options of the selected SKU; the last build step completes the flow. Each
 * build option button has the build option's name as its tag.
 */
public class BuildOptionStep extends CustomStep {

    /**
     * Index of this step among the build steps.
     */
    private final int buildIndex;

    public BuildOptionStep(StepCallbacks callbacks, int buildIndex) {
        super(callbacks);
        this.buildIndex = buildIndex;
    }

    @Override
    public View createView(ViewGroup parent) {
        List<String> names = new ArrayList<String>();
        for (ProductBuildOption buildOption : callbacks.getProductBuildOptions()) {
            names.add(buildOption.getName());
        }
        return createView(parent, parent.getContext().getText(R.string.custom_step_build_option_title), names);
    }

    @Override
    public void onShown() {
        // mark the build option this step has chosen, if any
        String selectedName = null;
        List<String> names = callbacks.getSelectedBuildOptionNames();
        if (buildIndex < names.size()) {
            selectedName = names.get(buildIndex);
        }
        markSelected(selectedName);
    }

    @Override
    protected void onValueSelected(String name) {
        callbacks.onBuildOptionSelected(this, name);
        onShown();
        if (buildIndex + 1 >= callbacks.getBuildStepCount()) {
            callbacks.onStepsCompleted();
        }
    }
}
