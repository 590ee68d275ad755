package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import print.io.R;

/**
 * A dialog filled with a colour area (R.id.view_color_picker_area): hue from left to right, white at
 * the top, the pure colour in the middle and black at the bottom. The user drags a finger over it; when
 * the finger is lifted the colour under it goes to the listener. The caller dismisses the dialog.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	public ColorPickerDialog(final Context context, final OnColorSelectedListener listener, final int initialColor) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_color_picker);

		final ColorAreaView colorArea = (ColorAreaView) findViewById(R.id.view_color_picker_area);
		colorArea.setColor(initialColor);
		colorArea.setOnColorSelectedListener(listener);
	}

	/**
	 * The colour area. A point's colour is computed from its position, the same way the area is drawn.
	 */
	public static class ColorAreaView extends View {

		private static final int[] HUES = { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000 };

		private final Paint huePaint = new Paint();
		private final Paint whitePaint = new Paint();
		private final Paint blackPaint = new Paint();
		private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		private OnColorSelectedListener listener;
		/** The chosen point as hue (0..360) and darkness (0 white, 0.5 pure colour, 1 black). */
		private float hue;
		private float darkness = 1f;

		public ColorAreaView(final Context context) {
			this(context, null);
		}

		public ColorAreaView(final Context context, final AttributeSet attrs) {
			super(context, attrs);
			markerPaint.setStyle(Paint.Style.STROKE);
			markerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		}

		public void setOnColorSelectedListener(final OnColorSelectedListener listener) {
			this.listener = listener;
		}

		/**
		 * Places the marker on the point whose colour is nearest to the given one.
		 */
		public void setColor(final int color) {
			final float[] hsv = new float[3];
			Color.colorToHSV(color, hsv);
			hue = hsv[0];
			if (hsv[2] >= 1f) {
				darkness = hsv[1] / 2f;
			} else {
				darkness = 1f - hsv[2] / 2f;
			}
			invalidate();
		}

		private static int colorOf(final float hue, final float darkness) {
			final float[] hsv = new float[3];
			hsv[0] = Math.min(hue, 359.99f);
			if (darkness <= 0.5f) {
				hsv[1] = darkness * 2f;
				hsv[2] = 1f;
			} else {
				hsv[1] = 1f;
				hsv[2] = (1f - darkness) * 2f;
			}
			return Color.HSVToColor(hsv);
		}

		private static float clamp(final float value) {
			return Math.max(0f, Math.min(1f, value));
		}

		@Override
		protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			huePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
			whitePaint.setShader(new LinearGradient(0, 0, 0, h / 2f, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
			blackPaint.setShader(new LinearGradient(0, h / 2f, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
		}

		@Override
		protected void onDraw(final Canvas canvas) {
			final int w = getWidth();
			final int h = getHeight();
			canvas.drawRect(0, 0, w, h, huePaint);
			canvas.drawRect(0, 0, w, h / 2f, whitePaint);
			canvas.drawRect(0, h / 2f, w, h, blackPaint);

			// A ring around the chosen point, dark on light colours and light on dark ones.
			markerPaint.setColor(darkness < 0.5f ? Color.BLACK : Color.WHITE);
			canvas.drawCircle(hue / 360f * w, darkness * h, 12 * getResources().getDisplayMetrics().density, markerPaint);
		}

		@Override
		public boolean onTouchEvent(final MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				hue = clamp(event.getX() / Math.max(1, getWidth())) * 360f;
				darkness = clamp(event.getY() / Math.max(1, getHeight()));
				invalidate();
				if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
					listener.onColorSelected(colorOf(hue, darkness));
				}
				return true;
			default:
				return super.onTouchEvent(event);
			}
		}
	}
}
