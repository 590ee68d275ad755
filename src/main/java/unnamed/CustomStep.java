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

/**
 * One step of the custom steps flow (ActivityCustomSteps): it makes its own view and reaches the activity through
 * the step callbacks. A step shows a title and a button per value; each value button has its value as its tag.
 */
public abstract class CustomStep {

    /**
     * Callbacks through which the step reads the product data and reports the user's choice.
     */
    protected final StepCallbacks callbacks;

    private final List<Button> valueButtons = new ArrayList<Button>();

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

    /**
     * Called when the user taps the button of a value.
     */
    protected abstract void onValueSelected(String value);

    /**
     * Inflates the step's view with the title and a button per value.
     */
    protected View createView(ViewGroup parent, CharSequence title, List<String> values) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_custom_step, parent, false);
        LinearLayout valuesLayout = (LinearLayout) view.findViewById(R.id.linearlayout_custom_step_values);
        ((TextView) view.findViewById(R.id.textview_custom_step_title)).setText(title);

        valueButtons.clear();
        for (final String value : values) {
            Button button = (Button) inflater.inflate(R.layout.item_custom_step_value, valuesLayout, false);
            button.setText(value);
            button.setTag(value);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onValueSelected(value);
                }
            });
            valuesLayout.addView(button);
            valueButtons.add(button);
        }
        return view;
    }

    /**
     * Marks the button of the chosen value (none when null).
     */
    protected void markSelected(String selectedValue) {
        for (Button button : valueButtons) {
            button.setSelected(button.getTag().equals(selectedValue));
        }
    }
}
