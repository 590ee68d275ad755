package print.io.imageloader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView that shows the photo being replaced on the photobook screen.
 */
public class MyImageView extends ImageView {

	/**
	 * The three constructors let the view be built in code and inflated from layout XML, with or
	 * without a style.
	 */
	public MyImageView(final Context context) {
		super(context);
	}

	public MyImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
}
