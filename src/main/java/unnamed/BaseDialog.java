package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import print.io.R;

/**
 * A plain dialog with a title, a message and up to two buttons (R.id.button_dialog_negative on the
 * left, R.id.button_dialog_positive on the right). A part left empty stays hidden. Subclasses set the
 * texts and learn in {@link #onClosed(int)} how the dialog was closed: by one of its buttons or by
 * cancelling it (back key, touch outside). onClosed runs from the dialog's dismiss message, once.
 */
public class BaseDialog extends Dialog {

	/** Closed by the back key or a touch outside. */
	public static final int CLOSED_BY_CANCEL = 0;
	/** Closed by R.id.button_dialog_positive. */
	public static final int CLOSED_BY_POSITIVE = 1;
	/** Closed by R.id.button_dialog_negative. */
	public static final int CLOSED_BY_NEGATIVE = 2;

	private final TextView titleText;
	private final TextView messageText;
	private final Button positiveButton;
	private final Button negativeButton;

	private int closedBy = CLOSED_BY_CANCEL;

	public BaseDialog(final Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_base);

		titleText = (TextView) findViewById(R.id.textview_dialog_title);
		messageText = (TextView) findViewById(R.id.textview_dialog_message);
		positiveButton = (Button) findViewById(R.id.button_dialog_positive);
		negativeButton = (Button) findViewById(R.id.button_dialog_negative);

		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				close(CLOSED_BY_POSITIVE);
			}
		});
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				close(CLOSED_BY_NEGATIVE);
			}
		});

		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialog) {
				onClosed(closedBy);
			}
		});
	}

	@Override
	public void setTitle(final CharSequence title) {
		setText(titleText, title);
	}

	public void setMessage(final CharSequence message) {
		setText(messageText, message);
	}

	public void setPositiveButton(final int textId) {
		setText(positiveButton, getContext().getText(textId));
	}

	public void setNegativeButton(final int textId) {
		setText(negativeButton, getContext().getText(textId));
	}

	/**
	 * Remembers how the dialog is being closed and dismisses it.
	 */
	protected void close(final int closedBy) {
		this.closedBy = closedBy;
		dismiss();
	}

	/**
	 * Called once the dialog is dismissed, with one of the CLOSED_BY_ values.
	 */
	protected void onClosed(final int closedBy) {
	}

	private static void setText(final TextView view, final CharSequence text) {
		view.setText(text);
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
