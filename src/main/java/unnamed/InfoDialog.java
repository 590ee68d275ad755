package unnamed;

import android.content.Context;

import print.io.R;

/**
 * An information to acknowledge before going on. Its one button, "Got it"
 * (R.id.button_dialog_negative), closes it with isPositive false, which the caller takes as going on;
 * cancelling it (back key, touch outside) closes it with isPositive true, which the caller takes as
 * not going on.
 */
public class InfoDialog extends BaseDialog {

	public interface OnCloseListener {
		void onClose(boolean isPositive);
	}

	private final OnCloseListener listener;

	/**
	 * The only button is the negative one, so pressing it is the one close that reports false.
	 */
	public InfoDialog(final Context context, final String title, final String text, final OnCloseListener listener) {
		super(context);
		this.listener = listener;
		setTitle(title);
		setMessage(text);
		setNegativeButton(R.string.dialog_got_it);
	}

	@Override
	protected void onClosed(final int closedBy) {
		if (listener != null) {
			// Only "Got it" counts as going on; any other close reports true.
			listener.onClose(closedBy != CLOSED_BY_NEGATIVE);
		}
	}
}
