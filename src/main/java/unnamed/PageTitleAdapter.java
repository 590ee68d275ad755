package unnamed;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the spinner with the page titles of a product. It holds either one title per page (the position is the
 * page) or pairs of a page number and its title (for products where only some pages get a title).
 */
public class PageTitleAdapter extends BaseAdapter implements SpinnerAdapter {

	private final LayoutInflater inflater;

	/** The items: titles, or pairs of page and title */
	private final List<Object> items;

	/** Whether the items are pairs of page and title */
	private final boolean pagePairs;

	/** Whether the shown titles are numbered by their position */
	private final boolean numbered;

	/**
	 * @param context The screen
	 * @param titles One title per page
	 */
	public PageTitleAdapter(Context context, List<String> titles) {
		this.inflater = LayoutInflater.from(context);
		// The titles are copied, so later changes to the caller's list do not change the items.
		this.items = new ArrayList<Object>(titles);
		this.pagePairs = false;
		this.numbered = false;
	}

	/**
	 * @param context The screen
	 * @param titles Pairs of a page number and its title
	 * @param numbered Whether the shown titles are numbered by their position ("1. Cover", "2. ...")
	 */
	public PageTitleAdapter(Context context, List<Pair<Integer, String>> titles, boolean numbered) {
		this.inflater = LayoutInflater.from(context);
		this.items = new ArrayList<Object>(titles);
		this.pagePairs = true;
		this.numbered = numbered;
	}

	/**
	 * @param page A page of the product
	 * @return The position of the page's title, or -1 when the page has none
	 */
	public int getPositionForPage(int page) {
		if (!pagePairs) {
			// With one title per page the position is the page itself: with five titles, page 2 is
			// position 2, and page 5 or -1 gives -1.
			return page >= 0 && page < items.size() ? page : -1;
		}
		for (int i = 0; i < items.size(); i++) {
			@SuppressWarnings("unchecked")
			final Pair<Integer, String> pair = (Pair<Integer, String>) items.get(i);
			// Pairs without a page are skipped; the first pair with the page wins.
			if (pair.first != null && pair.first.intValue() == page) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * @return The title (a String), or the pair of page and title (an android.util.Pair)
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * @return The shown title of the position
	 */
	@SuppressWarnings("unchecked")
	private String getTitle(int position) {
		final String title = pagePairs ? ((Pair<Integer, String>) items.get(position)).second
				: (String) items.get(position);
		// A null title is shown blank; with numbering, position 0 reads "1. " followed by the
		// title.
		final String text = title == null ? "" : title;
		return numbered ? (position + 1) + ". " + text : text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindTitle(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindTitle(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	private View bindTitle(int position, View convertView, ViewGroup parent, int layoutId) {
		// The cast relies on both platform spinner layouts having a TextView as their root; a
		// recycled view is reused as it is.
		final TextView view = (TextView) (convertView != null ? convertView
				: inflater.inflate(layoutId, parent, false));
		view.setText(getTitle(position));
		return view;
	}
}
