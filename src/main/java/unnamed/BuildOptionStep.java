package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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

    private final List<Button> valueButtons = new ArrayList<Button>();

    public BuildOptionStep(StepCallbacks callbacks, int buildIndex) {
        super(callbacks);
        this.buildIndex = buildIndex;
    }

    @Override
    public View createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_custom_step, parent, false);
        LinearLayout valuesLayout = (LinearLayout) view.findViewById(R.id.linearlayout_custom_step_values);
        ((TextView) view.findViewById(R.id.textview_custom_step_title)).setText(R.string.custom_step_build_option_title);

        valueButtons.clear();
        for (ProductBuildOption buildOption : callbacks.getProductBuildOptions()) {
            final String name = buildOption.getName();
            Button button = (Button) inflater.inflate(R.layout.item_custom_step_value, valuesLayout, false);
            button.setText(name);
            button.setTag(name);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onValueSelected(name);
                }
            });
            valuesLayout.addView(button);
            valueButtons.add(button);
        }
        return view;
    }

    @Override
    public void onShown() {
        // mark the build option this step has chosen, if any
        String selectedName = null;
        List<String> names = callbacks.getSelectedBuildOptionNames();
        if (buildIndex < names.size()) {
            selectedName = names.get(buildIndex);
        }
        for (Button button : valueButtons) {
            button.setSelected(button.getTag().equals(selectedName));
        }
    }

    private void onValueSelected(String name) {
        callbacks.onBuildOptionSelected(this, name);
        onShown();
        if (buildIndex + 1 >= callbacks.getBuildStepCount()) {
            callbacks.onStepsCompleted();
        }
    }
}
