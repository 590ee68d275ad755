package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import print.io.R;

/**
 * Shows the SDK's dialogs. Every method may be called from any thread: off the UI thread the dialog is
 * shown later on the UI thread. Nothing is shown on a finishing activity. The methods that return their
 * dialog return it when they showed it right away (called on the UI thread), and null otherwise.
 */
public final class Dialogs {

	private Dialogs() {
	}

	/**
	 * Builds a dialog on the UI thread.
	 */
	private interface Builder<T extends Dialog> {
		T build();
	}

	private static <T extends Dialog> T show(final Activity activity, final Builder<T> builder) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					show(activity, builder);
				}
			});
			return null;
		}

		if (activity.isFinishing()) {
			return null;
		}

		final T dialog = builder.build();
		dialog.show();
		return dialog;
	}

	/**
	 * The general error for data that could not be loaded.
	 */
	public static void showError(final Activity activity) {
		showError(activity, activity.getString(R.string.dialog_error_generic));
	}

	public static void showError(final Activity activity, final String message) {
		show(activity, new Builder<AlertMessageDialog>() {
			@Override
			public AlertMessageDialog build() {
				return new AlertMessageDialog(activity, activity.getString(R.string.dialog_error_title), message, null);
			}
		});
	}

	public static void showMessage(final Activity activity, final String message) {
		showAlert(activity, message, null);
	}

	public static void showHelpDialog(final Activity activity, final String message, final String title) {
		show(activity, new Builder<AlertMessageDialog>() {
			@Override
			public AlertMessageDialog build() {
				return new AlertMessageDialog(activity, title, message, null);
			}
		});
	}

	public static void showMessageDialog(final Activity activity, final String title, final String message,
			final MessageDialog.OnCloseListener listener) {
		show(activity, new Builder<MessageDialog>() {
			@Override
			public MessageDialog build() {
				return new MessageDialog(activity, title, message, listener);
			}
		});
	}

	public static BaseDialog showAlert(final Activity activity, final String message, final AlertMessageDialog.Listener listener) {
		return show(activity, new Builder<AlertMessageDialog>() {
			@Override
			public AlertMessageDialog build() {
				return new AlertMessageDialog(activity, null, message, listener);
			}
		});
	}

	public static void showConfirmation(final Activity activity, final String message, final ConfirmationDialog.Listener listener) {
		show(activity, new Builder<ConfirmationDialog>() {
			@Override
			public ConfirmationDialog build() {
				return new ConfirmationDialog(activity, message, listener);
			}
		});
	}

	public static void showInfoDialog(final Activity activity, final String title, final String text,
			final InfoDialog.OnCloseListener listener) {
		show(activity, new Builder<InfoDialog>() {
			@Override
			public InfoDialog build() {
				return new InfoDialog(activity, title, text, listener);
			}
		});
	}

	public static ArrangePhotosDialog showArrangePhotosDialog(final Activity activity, final ArrangePhotosDialog.Listener listener) {
		return show(activity, new Builder<ArrangePhotosDialog>() {
			@Override
			public ArrangePhotosDialog build() {
				return new ArrangePhotosDialog(activity, listener);
			}
		});
	}

	public static void showCoastersTypeDialog(final Activity activity,
			final CoastersTypeDialog.OnCoastersTypeSelectedListener listener) {
		show(activity, new Builder<CoastersTypeDialog>() {
			@Override
			public CoastersTypeDialog build() {
				return new CoastersTypeDialog(activity, listener);
			}
		});
	}
}
