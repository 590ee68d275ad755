package print.io.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.beans.producttemplate.Space;

import unnamed.ImageLoaderHelper;
import unnamed.Logger;
import unnamed.Utils;

/**
 * Shows one space (page) of the product being customized: the space is scaled to fit the view and drawn with the
 * selected product colour as background, the page's template image (downloaded when the page has one) and the photos
 * of its image layers. Touches go to the screen's touch listener when it gives one; otherwise a tap on an image layer
 * goes to the screen's {@link PanelListener}.
 */
public class CustomizeProductView extends View {

	/** Class logger */
	private static final Logger logger = new Logger(CustomizeProductView.class);

	/** Colour value meaning "no colour selected": the page is drawn on white. */
	private static final int NO_COLOR = -2;

	/** Fill of an image layer that holds no photo yet. */
	private static final int EMPTY_LAYER_COLOR = 0xFFDDDDDD;

	/** Outline of the image layers. */
	private static final int LAYER_OUTLINE_COLOR = 0xFF999999;

	/**
	 * The screen's side of the view: loading results and the screen's tools.
	 */
	public interface Listener {

		/** The page's template image could not be downloaded. May be called off the UI thread. */
		void onDownloadFailed();

		/** The loaded page is ready to be shown (template downloaded where it has one). */
		void onDesignLoaded();

		/** @return The primary tools of the screen */
		PrimaryTools getPrimaryTools();

		/** @return The listener of taps on the image layers, or null */
		PanelListener getPanelListener();

		/** @return The overlay listener of the screen, or null */
		OverlayListener getOverlayListener();

		/** @return The listener that handles the view's touches, or null to report taps to the panel listener */
		OnTouchListener getTouchListener();
	}

	/**
	 * Marker of the tools a screen offers for the look of a space.
	 */
	public interface PrimaryTools {
	}

	/**
	 * Marker of the overlay handling a screen offers.
	 */
	public interface OverlayListener {
	}

	/**
	 * Told when the user taps an image layer.
	 */
	public interface PanelListener {

		/**
		 * @param layer The tapped image layer
		 */
		void onImageLayerClicked(Layer layer);
	}

	/** The activity that shows the view */
	private Activity activity;

	/** Root layout of the screen; its size is used while the view has none yet */
	private ViewGroup rootLayout;

	/** The screen's listener */
	private Listener listener;

	/** The shown space */
	private Space space;

	/** Background colour of the page, {@link #NO_COLOR} for white */
	private int backgroundColor = NO_COLOR;

	/** Scale from template units to pixels */
	private float globalScale = 1f;

	/** Downloaded template image of the shown page, or null */
	private Bitmap templateBitmap;

	/** URL of {@link #templateBitmap} */
	private String templateBitmapUrl;

	/** Counts the loads, so that a download finishing after another page was loaded is dropped */
	private volatile int loadGeneration;

	/** Number of the loads that wait for the view to get a size */
	private int loadsWaitingForSize;

	/** Whether empty image layers are drawn as filled placeholders */
	private boolean emptyBackground;

	/** The image layer where the current tap started */
	private Layer pressedLayer;

	/**
	 * Downloads finish on a background thread. Their results are posted here so that fields,
	 * invalidate and the listener are used on the UI thread.
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * One Paint and RectF are shared by every draw so that drawing allocates nothing. Each draw
	 * step sets the style and colour it needs.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final RectF rect = new RectF();

	public CustomizeProductView(Context context) {
		super(context);
	}

	public CustomizeProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomizeProductView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Binds the view to its screen.
	 *
	 * @param activity The activity that shows the view
	 * @param rootLayout Root layout of the screen
	 */
	public void setup(Activity activity, ViewGroup rootLayout) {
		this.activity = activity;
		this.rootLayout = rootLayout;
	}

	public void setCustomizeProductViewListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the given space. The global scale is calculated for the view's size (once the view has one); the listener
	 * gets {@link Listener#onDesignLoaded()} when the page is ready, after its template image is downloaded where it
	 * has one. Every call gets exactly one answer: onDesignLoaded, or onDownloadFailed when the template of the shown
	 * page can't be downloaded.
	 *
	 * @param space The space to show
	 * @param color Background colour of the page, -2 for none
	 */
	public void loadSpace(Space space, int color) {
		this.space = space;
		this.backgroundColor = color;
		// The placeholder look and the pending tap belong to the previous page.
		this.emptyBackground = false;
		this.pressedLayer = null;
		// Each load gets a new generation. A download begun by an earlier load sees the mismatch
		// and drops its bitmap.
		final int generation = ++loadGeneration;

		// Before layout the size is 0, so the scale can't come from the view yet.
		if (getWidth() > 0 && getHeight() > 0) {
			updateScale(getWidth(), getHeight());
			loadDesign(generation);
		} else {
			// Not laid out yet: use the root's size for now and finish loading once the view has its own size.
			if (rootLayout != null && rootLayout.getWidth() > 0 && rootLayout.getHeight() > 0) {
				updateScale(rootLayout.getWidth(), rootLayout.getHeight());
			}
			// A count, not a flag: every waiting call still owes the listener one answer, which
			// onSizeChanged gives.
			loadsWaitingForSize++;
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Before the first load there is no space to scale.
		if (space != null && w > 0 && h > 0) {
			updateScale(w, h);
			if (loadsWaitingForSize > 0) {
				// Earlier loads that waited were replaced by the last one: they are answered as loaded.
				for (int i = 1; i < loadsWaitingForSize; i++) {
					postDesignLoaded();
				}
				loadsWaitingForSize = 0;
				// Only the latest generation is loaded, since its space is the one shown.
				loadDesign(loadGeneration);
			}
		}
	}

	private void updateScale(int width, int height) {
		// Also set on the space, so the space and this view hold the same scale.
		globalScale = space.calculateGlobalScale(width, height);
		space.setGlobalScale(globalScale);
	}

	/**
	 * Downloads the template image of the page, where it has one, and then reports the design as loaded. A download
	 * that ends after another page was loaded is answered as loaded and its image dropped.
	 */
	private void loadDesign(final int generation) {
		final String templateUrl = space.getTemplateUrl();
		// Dropping the earlier template keeps it from being drawn under a page that has none.
		if (templateUrl == null) {
			templateBitmap = null;
			templateBitmapUrl = null;
			postDesignLoaded();
		} else if (templateBitmap != null && templateUrl.equals(templateBitmapUrl)) {
			postDesignLoaded();
		} else {
			// Cleared first so that the old page's template is not drawn while the new one
			// downloads.
			templateBitmap = null;
			templateBitmapUrl = null;
			// Decoded at the page's drawn width and at least 1 px; e.g. 500 units at scale 0.8
			// gives 400 px.
			final int targetWidth = Math.max(1, Math.round(space.getWidth() * globalScale));
			Utils.runInBackground(new Runnable() {
				@Override
				public void run() {
					Bitmap downloaded = null;
					try {
						downloaded = ImageLoaderHelper.loadBitmap(getContext(), templateUrl, targetWidth);
					} catch (IOException e) {
						logger.exception("Template image download failed: " + templateUrl, e);
					}
					final Bitmap bitmap = downloaded;
					// Failure is reported only for the current load, straight from this thread. A
					// failed outdated load falls through and gets onDesignLoaded, so every call
					// still has one answer.
					if (bitmap == null && generation == loadGeneration) {
						if (listener != null) {
							listener.onDownloadFailed();
						}
						return;
					}
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							// The bitmap is kept only if its load is still current, but
							// onDesignLoaded is sent either way.
							if (bitmap != null && generation == loadGeneration) {
								templateBitmap = bitmap;
								templateBitmapUrl = templateUrl;
								invalidate();
							}
							if (listener != null) {
								listener.onDesignLoaded();
							}
						}
					});
				}
			});
		}
	}

	private void postDesignLoaded() {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onDesignLoaded();
				}
			}
		});
	}

	/**
	 * @return The shown space, or null before the first {@link #loadSpace(Space, int)}
	 */
	public Space getSpace() {
		return space;
	}

	/**
	 * @return The scale from template units to pixels of the shown space
	 */
	public float getGlobalScale() {
		return globalScale;
	}

	/**
	 * Forgets the per-page drawing state (placeholder look, cached drawing, pending tap) so that the page is drawn
	 * again from its layers.
	 */
	public void reset() {
		emptyBackground = false;
		pressedLayer = null;
		// Clearing the cached drawing makes the next draw start from the layers.
		destroyDrawingCache();
		invalidate();
	}

	/**
	 * Readies the view for photos to be placed on its image layers: the global scale is brought up to the view's
	 * current size, so that the photos are decoded at the size they are drawn at.
	 */
	public void prepareForPhotos() {
		emptyBackground = false;
		// Before layout the scale stays as it was, from the root's size or the previous page.
		if (space != null && getWidth() > 0 && getHeight() > 0) {
			updateScale(getWidth(), getHeight());
		}
		invalidate();
	}

	/**
	 * Drops the downloaded template image.
	 */
	public void clearCache() {
		templateBitmap = null;
		templateBitmapUrl = null;
		destroyDrawingCache();
	}

	/**
	 * Draws the page as an empty one: its image layers as filled placeholders.
	 */
	public void drawEmptyBackground() {
		emptyBackground = true;
		invalidate();
	}

	/**
	 * Adds the rendered page to the list (one bitmap of the whole space at the current scale).
	 *
	 * @param bitmaps The list that gets the preview bitmaps
	 */
	public void collectPreviewBitmaps(List<Bitmap> bitmaps) {
		if (space == null) {
			return;
		}
		// At least 1×1, because createBitmap throws on a zero size.
		final int width = Math.max(1, Math.round(space.getWidth() * globalScale));
		final int height = Math.max(1, Math.round(space.getHeight() * globalScale));
		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Drawn at 0,0 with no centring offset, since the bitmap is exactly the space's size.
		drawSpace(new Canvas(bitmap), 0, 0);
		bitmaps.add(bitmap);
	}

	/**
	 * Finds the topmost image layer at a point of the view.
	 *
	 * @param x X in view pixels
	 * @param y Y in view pixels
	 * @return The image layer under the point, or null
	 */
	public Layer findImageLayerAt(float x, float y) {
		// With a zero or negative scale the division below would fail or mirror, so no layer is
		// hit.
		if (space == null || globalScale <= 0) {
			return null;
		}
		// View pixels to template units: take off the centring offset, then divide by the scale.
		// E.g. a 1000 px view with 500 units at scale 1.6 has offset 100, and x = 300 maps to 125.
		final float spaceX = (x - getOffsetX()) / globalScale;
		final float spaceY = (y - getOffsetY()) / globalScale;
		final List<Layer> layers = space.getLayers(Layer.LayerType.IMAGE);
		// Walked backwards because later layers are drawn over earlier ones, so the first hit
		// found is the topmost.
		for (int i = layers.size() - 1; i >= 0; i--) {
			final Layer layer = layers.get(i);
			// Half-open bounds, so a point on an edge shared by two layers hits only one of them.
			if (spaceX >= layer.getX() && spaceX < layer.getX() + layer.getWidth() && spaceY >= layer.getY()
					&& spaceY < layer.getY() + layer.getHeight()) {
				return layer;
			}
		}
		return null;
	}

	/** Left edge of the space in the view: the space is centred. */
	private float getOffsetX() {
		// Negative when the scaled space is wider than the view; it is then cut equally on both
		// sides.
		return space == null ? 0 : (getWidth() - space.getWidth() * globalScale) / 2f;
	}

	/** Top edge of the space in the view: the space is centred. */
	private float getOffsetY() {
		return space == null ? 0 : (getHeight() - space.getHeight() * globalScale) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (space != null) {
			drawSpace(canvas, getOffsetX(), getOffsetY());
		}
	}

	/**
	 * Draws the space with its top left corner at the given point: background colour, template image, then the image
	 * layers with their photos.
	 */
	private void drawSpace(Canvas canvas, float left, float top) {
		paint.setStyle(Paint.Style.FILL);
		// -2 is also the ARGB value 0xFFFFFFFE, so that one colour can't be told apart from "none"
		// and is drawn as white.
		paint.setColor(backgroundColor == NO_COLOR ? Color.WHITE : backgroundColor);
		rect.set(left, top, left + space.getWidth() * globalScale, top + space.getHeight() * globalScale);
		canvas.drawRect(rect, paint);

		// Read once, so the draw and the placeholder check below see the same template.
		final Bitmap template = templateBitmap;
		if (template != null) {
			// Stretched over the whole space rectangle; the aspect ratio is not kept.
			canvas.drawBitmap(template, null, rect, paint);
		}

		for (Layer layer : space.getLayers(Layer.LayerType.IMAGE)) {
			rect.set(left + layer.getX() * globalScale, top + layer.getY() * globalScale,
					left + (layer.getX() + layer.getWidth()) * globalScale,
					top + (layer.getY() + layer.getHeight()) * globalScale);
			final LayerImageContainer container = layer.getContainer();
			final Bitmap bitmap = container == null ? null : container.bitmap;
			// A recycled bitmap can't be drawn, so its layer is shown as empty.
			if (bitmap != null && !bitmap.isRecycled()) {
				canvas.drawBitmap(bitmap, null, rect, paint);
			} else {
				// Filled only in the empty look or when there is no template. Otherwise the
				// template shows through and only the outline is drawn.
				if (emptyBackground || template == null) {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(EMPTY_LAYER_COLOR);
					canvas.drawRect(rect, paint);
				}
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2f);
				paint.setColor(LAYER_OUTLINE_COLOR);
				canvas.drawRect(rect, paint);
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch listener from the screen takes every touch, and the tap handling below is
		// skipped.
		final OnTouchListener touchListener = listener == null ? null : listener.getTouchListener();
		if (touchListener != null) {
			return touchListener.onTouch(this, event);
		}

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pressedLayer = findImageLayerAt(event.getX(), event.getY());
				// Consuming DOWN on a layer is what brings the rest of the gesture to this view.
				return pressedLayer != null || super.onTouchEvent(event);
			case MotionEvent.ACTION_UP:
				final Layer layer = pressedLayer;
				pressedLayer = null;
				// A tap counts only when UP lands on the layer where DOWN started, so a drag off
				// the layer is no tap.
				if (layer != null && layer == findImageLayerAt(event.getX(), event.getY())) {
					final PanelListener panelListener = listener == null ? null : listener.getPanelListener();
					if (panelListener != null) {
						panelListener.onImageLayerClicked(layer);
					}
					// Runs after the panel listener, so click listeners and accessibility also see
					// the tap.
					performClick();
					return true;
				}
				return super.onTouchEvent(event);
			case MotionEvent.ACTION_CANCEL:
				pressedLayer = null;
				return super.onTouchEvent(event);
			default:
				// While a layer is pressed, moves are consumed so that the gesture stays with this
				// view.
				return pressedLayer != null || super.onTouchEvent(event);
		}
	}

}
