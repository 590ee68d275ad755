package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import print.io.R;

/**
 * Shows images full screen in a pager (R.id.viewpager_image_preview), starting at the given one. A tap
 * on an image, the close button (R.id.button_image_preview_close) or the back key closes it and hands
 * the image then shown to the listener.
 */
public class ImagePreviewDialog extends DialogFragment {

	public interface OnImageSelectedListener {
		void onImageSelected(int imageIndex);
	}

	private static final String ARG_IMAGE_URLS = "IMAGE_URLS";
	private static final String ARG_POSITION = "POSITION";

	private OnImageSelectedListener listener;
	private ViewPager pager;

	/**
	 * Used by the fragment manager when it recreates the dialog; the images come from the arguments.
	 */
	public ImagePreviewDialog() {
	}

	public ImagePreviewDialog(final List<String> imageUrls, final int position) {
		final Bundle args = new Bundle();
		args.putStringArrayList(ARG_IMAGE_URLS, new ArrayList<String>(imageUrls));
		args.putInt(ARG_POSITION, position);
		setArguments(args);
	}

	public void setOnImageSelectedListener(final OnImageSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.dialog_image_preview, container, false);

		final View.OnClickListener closeListener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				selectCurrentImage();
				dismiss();
			}
		};

		List<String> imageUrls = getArguments() == null ? null : getArguments().getStringArrayList(ARG_IMAGE_URLS);
		if (imageUrls == null) {
			imageUrls = new ArrayList<String>();
		}

		pager = (ViewPager) view.findViewById(R.id.viewpager_image_preview);
		pager.setAdapter(new ImagePagerAdapter(getActivity(), imageUrls, closeListener));
		if (savedInstanceState == null && getArguments() != null) {
			pager.setCurrentItem(getArguments().getInt(ARG_POSITION));
		}

		view.findViewById(R.id.button_image_preview_close).setOnClickListener(closeListener);
		return view;
	}

	@Override
	public void onCancel(final android.content.DialogInterface dialog) {
		super.onCancel(dialog);
		selectCurrentImage();
	}

	private void selectCurrentImage() {
		if (listener != null && pager != null) {
			listener.onImageSelected(pager.getCurrentItem());
		}
	}
}
