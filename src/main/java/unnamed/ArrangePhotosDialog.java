package unnamed;

import android.content.Context;

import print.io.R;

/**
 * Asks how the selected photos are placed: by the user (R.id.button_dialog_negative, onManualArrange)
 * or automatically (R.id.button_dialog_positive, onAutoArrange). onDismiss follows every close, a
 * choice or a cancel.
 */
public class ArrangePhotosDialog extends BaseDialog {

	public interface Listener {
		void onManualArrange();

		void onAutoArrange();

		void onDismiss();
	}

	private final Listener listener;

	public ArrangePhotosDialog(final Context context, final Listener listener) {
		super(context);
		this.listener = listener;
		setTitle(context.getString(R.string.arrange_photos_title));
		setMessage(context.getString(R.string.arrange_photos_message));
		setNegativeButton(R.string.arrange_photos_manual);
		setPositiveButton(R.string.arrange_photos_auto);
	}

	@Override
	protected void onClosed(final int closedBy) {
		// With no listener the dialog just closes.
		if (listener == null) {
			return;
		}
		// A close by neither button picks no arrangement. onDismiss still follows, after any
		// choice.
		if (closedBy == CLOSED_BY_NEGATIVE) {
			listener.onManualArrange();
		} else if (closedBy == CLOSED_BY_POSITIVE) {
			listener.onAutoArrange();
		}
		listener.onDismiss();
	}
}
