package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.R;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.ProductBuildOption;
import print.io.beans.producttemplate.Space;

/**
 * Adapter of the grid of a product's build options (layouts): each cell shows the option's name and a small drawing
 * of one of its pages with the page's image layers.
 */
public class ProductOptionsAdapter extends BaseAdapter {

	/** Colour of the page in the previews */
	private static final int PAGE_COLOR = Color.WHITE;

	/** Colour of the image layers in the previews */
	private static final int IMAGE_LAYER_COLOR = 0xFFB0BEC5;

	/** Colour of the outlines in the previews */
	private static final int OUTLINE_COLOR = 0xFF607D8B;

	private final Activity activity;
	private final List<ProductBuildOption> options;

	/** The page of each option that the previews show */
	private final int previewPage;

	/** Number of the grid's columns; a preview is as wide as a column */
	private final int columns;

	/** Whether the name of an option is followed by its page count */
	private final boolean showPageCount;

	/** Pages of each option (getSpaceResponses builds new ones each call) */
	private final List<List<Space>> optionSpaces;

	/** Drawn previews by position */
	private final SparseArray<Bitmap> previews = new SparseArray<Bitmap>();

	/**
	 * @param activity The customize screen
	 * @param options The build options
	 * @param previewPage The page of each option that the previews show (the last page when an option has fewer)
	 * @param columns Number of the grid's columns
	 * @param showPageCount Whether the name of an option is followed by its page count
	 */
	public ProductOptionsAdapter(Activity activity, List<ProductBuildOption> options, int previewPage, int columns,
			boolean showPageCount) {
		this.activity = activity;
		this.options = options;
		this.previewPage = previewPage;
		// At least one column, so the preview size never divides by zero.
		this.columns = Math.max(1, columns);
		this.showPageCount = showPageCount;
		// Spaces are fetched once here and reused by every getView, rather than built anew for
		// each cell.
		this.optionSpaces = new ArrayList<List<Space>>(options.size());
		for (ProductBuildOption option : options) {
			optionSpaces.add(option.getSpaceResponses());
		}
	}

	@Override
	public int getCount() {
		return options.size();
	}

	/**
	 * @return The build option of the position
	 */
	@Override
	public ProductBuildOption getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.item_product_option, parent, false);
		final TextView nameText = (TextView) view.findViewById(R.id.textview_option_name);
		final ImageView previewImage = (ImageView) view.findViewById(R.id.imageview_option_preview);

		final List<Space> spaces = optionSpaces.get(position);
		final String name = options.get(position).getName();
		nameText.setText(showPageCount
				? activity.getString(R.string.customize_option_name_with_pages, name, spaces.size()) : name);
		previewImage.setImageBitmap(getPreview(position, spaces));
		return view;
	}

	/**
	 * @return The drawing of the option's preview page, or null when the option has no pages
	 */
	private Bitmap getPreview(int position, List<Space> spaces) {
		// Each position is drawn once and kept; the cache is never cleared, so a preview keeps the
		// screen width it was drawn with.
		Bitmap preview = previews.get(position);
		if (preview == null && !spaces.isEmpty()) {
			// The page index is clamped to the option's pages: with previewPage 5 and three pages
			// the last page, index 2, is shown; a negative one shows the first.
			final Space space = spaces.get(Math.min(Math.max(previewPage, 0), spaces.size() - 1));
			// A preview fits a square as wide as one column, e.g. a 1080 px screen with 3 columns
			// gives 360 px.
			final int size = Math.max(1, Utils.getScreenWidth(activity) / columns);
			final float scale = space.calculateGlobalScale(size, size);
			// Sizes are kept at 1 or more because createBitmap rejects a zero width or height.
			final int width = Math.max(1, Math.round(space.getWidth() * scale));
			final int height = Math.max(1, Math.round(space.getHeight() * scale));
			preview = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			final Canvas canvas = new Canvas(preview);
			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(PAGE_COLOR);
			canvas.drawRect(0, 0, width, height, paint);
			for (Layer layer : space.getLayers(Layer.LayerType.IMAGE)) {
				// Layer coordinates are in page units and scaled like the page itself.
				final float left = layer.getX() * scale;
				final float top = layer.getY() * scale;
				final float right = (layer.getX() + layer.getWidth()) * scale;
				final float bottom = (layer.getY() + layer.getHeight()) * scale;
				// Each layer is filled and then outlined with the same rectangle.
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(IMAGE_LAYER_COLOR);
				canvas.drawRect(left, top, right, bottom, paint);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(OUTLINE_COLOR);
				canvas.drawRect(left, top, right, bottom, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(OUTLINE_COLOR);
			// Inset by one pixel so the right and bottom edges of the outline fall inside the
			// bitmap.
			canvas.drawRect(0, 0, width - 1, height - 1, paint);
			previews.put(position, preview);
		}
		return preview;
	}
}
