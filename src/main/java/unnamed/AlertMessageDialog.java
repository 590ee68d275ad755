package unnamed;

import android.content.Context;

import print.io.R;

/**
 * A message with an OK button. The listener learns whether it was closed with OK (true) or cancelled
 * (false).
 */
public class AlertMessageDialog extends BaseDialog {

	public interface Listener {
		void onDismiss(boolean result);
	}

	private final Listener listener;

	public AlertMessageDialog(final Context context, final String title, final String message, final Listener listener) {
		super(context);
		this.listener = listener;
		setTitle(title);
		setMessage(message);
		setPositiveButton(R.string.dialog_ok);
	}

	@Override
	protected void onClosed(final int closedBy) {
		if (listener != null) {
			// Only the OK button gives true. Any other way of closing gives false.
			listener.onDismiss(closedBy == CLOSED_BY_POSITIVE);
		}
	}
}
