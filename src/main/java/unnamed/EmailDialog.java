package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import print.io.R;

/**
 * Asks for an email address (R.id.edittext_dialog_email). Send (R.id.button_dialog_email_send) hands
 * the text to the listener; the dialog stays open until the caller dismisses it.
 */
public class EmailDialog extends DialogFragment {

	public interface OnEmailEnteredListener {
		void onEmailEntered(String email);
	}

	private OnEmailEnteredListener listener;

	public void setOnEmailEnteredListener(final OnEmailEnteredListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.dialog_email, container, false);
		final EditText emailText = (EditText) view.findViewById(R.id.edittext_dialog_email);

		view.findViewById(R.id.button_dialog_email_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (listener != null) {
					listener.onEmailEntered(emailText.getText().toString().trim());
				}
			}
		});
		return view;
	}
}
