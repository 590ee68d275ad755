/*
 * Stand-in for it.sephiroth.android.library.widget.HListView, the horizontal list view of the
 * "HListView" library (it.sephiroth.android.library), which no package registry serves. This small
 * replacement is a HorizontalScrollView holding a horizontal LinearLayout that it fills with the
 * adapter's views, and fills again whenever the adapter reports a change. Item clicks are left to the
 * adapter's views.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list whose items are laid out horizontally and scroll sideways.
 */
public class HListView extends HorizontalScrollView {

	/** Holds the items' views */
	private final LinearLayout itemsLayout;

	/** The adapter of the items, or null */
	private ListAdapter adapter;

	/** Fills the items again when the adapter's data changes */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(itemsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Sets the adapter whose views are shown, and listens to its changes.
	 *
	 * @param adapter The adapter, or null to show nothing
	 */
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillItems();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Shows the adapter's views; the views already shown are handed back to the adapter for reuse.
	 */
	private void fillItems() {
		final int count = adapter == null ? 0 : adapter.getCount();
		final View[] oldViews = new View[itemsLayout.getChildCount()];
		for (int i = 0; i < oldViews.length; i++) {
			oldViews[i] = itemsLayout.getChildAt(i);
		}
		itemsLayout.removeAllViews();
		// This stub creates every item's view at once, unlike the library's HListView, which like
		// ListView builds only the views on screen.
		for (int i = 0; i < count; i++) {
			final View convertView = i < oldViews.length ? oldViews[i] : null;
			itemsLayout.addView(adapter.getView(i, convertView, itemsLayout));
		}
	}
}
