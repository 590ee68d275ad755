package unnamed;

import android.content.Context;

import print.io.R;

/**
 * A titled message with OK and Cancel. The listener gets isCancel false for OK, true for Cancel or when
 * cancelled.
 */
public class MessageDialog extends BaseDialog {

	public interface OnCloseListener {
		void onClose(boolean isCancel);
	}

	private final OnCloseListener listener;

	public MessageDialog(final Context context, final String title, final String message, final OnCloseListener listener) {
		super(context);
		this.listener = listener;
		setTitle(title);
		setMessage(message);
		setNegativeButton(R.string.dialog_cancel);
		setPositiveButton(R.string.dialog_ok);
	}

	@Override
	protected void onClosed(final int closedBy) {
		if (listener != null) {
			// Only OK reports false; Cancel and any other close, such as a cancel, report true.
			listener.onClose(closedBy != CLOSED_BY_POSITIVE);
		}
	}
}
