/*
 * Scroll view that passes each scroll position change on to one optional listener, after the
 * platform's own handling has run.
 */
package print.io.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener each time it scrolls.
 */
public class CustomScrollView extends ScrollView {

	public interface OnScrollChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private OnScrollChangedListener scrollViewChangedListener;

	public CustomScrollView(final Context context) {
		super(context);
	}

	public CustomScrollView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Replaces any earlier listener; passing null stops the forwarding.
	 */
	public void setScrollViewChangedListener(final OnScrollChangedListener listener) {
		this.scrollViewChangedListener = listener;
	}

	/**
	 * Calls the base handling first. With no listener set, the change goes nowhere else. The
	 * arguments are the new and old horizontal and vertical scroll offsets.
	 */
	@Override
	protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewChangedListener != null) {
			scrollViewChangedListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
