package unnamed;

import android.content.Context;

import print.io.R;

/**
 * Asks for the coasters type: a single coaster (type 1, R.id.button_dialog_negative) or a set of four
 * (type 4, R.id.button_dialog_positive). Cancelling it selects nothing.
 */
public class CoastersTypeDialog extends BaseDialog {

	public interface OnCoastersTypeSelectedListener {
		void onCoastersTypeSelected(int coastersType);
	}

	private final OnCoastersTypeSelectedListener listener;

	public CoastersTypeDialog(final Context context, final OnCoastersTypeSelectedListener listener) {
		super(context);
		this.listener = listener;
		setTitle(context.getString(R.string.coasters_type_title));
		setMessage(context.getString(R.string.coasters_type_message));
		setNegativeButton(R.string.coasters_type_single);
		setPositiveButton(R.string.coasters_type_set_of_4);
	}

	@Override
	protected void onClosed(final int closedBy) {
		if (listener == null || closedBy == CLOSED_BY_CANCEL) {
			return;
		}
		listener.onCoastersTypeSelected(closedBy == CLOSED_BY_POSITIVE ? 4 : 1);
	}
}
