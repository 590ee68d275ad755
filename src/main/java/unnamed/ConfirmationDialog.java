package unnamed;

import android.content.Context;

import print.io.R;

/**
 * A question with Yes and No. The listener gets true for Yes, false for No or when cancelled.
 */
public class ConfirmationDialog extends BaseDialog {

	public interface Listener {
		void onConfirmResult(boolean ok);
	}

	private final Listener listener;

	public ConfirmationDialog(final Context context, final String message, final Listener listener) {
		super(context);
		this.listener = listener;
		setMessage(message);
		setNegativeButton(R.string.dialog_no);
		setPositiveButton(R.string.dialog_yes);
	}

	@Override
	protected void onClosed(final int closedBy) {
		if (listener != null) {
			listener.onConfirmResult(closedBy == CLOSED_BY_POSITIVE);
		}
	}
}
