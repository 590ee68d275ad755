/*
 * Stand-in for the SDK's 3D product preview renderer (the mug model textured with the design's
 * images), whose code is not part of this project. This plain renderer only clears the GL surface to
 * transparent, so the preview screen's background image shows through, and holds the paths of the
 * preview images it was given.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the 3D preview of a product from its preview images.
 */
public class ProductPreviewRenderer implements GLSurfaceView.Renderer {

	/** Paths of the preview images */
	private final List<String> images;

	/**
	 * @param context The preview screen (the stand-in needs nothing from it)
	 * @param images Paths of the preview images (may be null)
	 */
	public ProductPreviewRenderer(Context context, List<String> images) {
		this.images = images == null ? new ArrayList<String>() : new ArrayList<String>(images);
	}

	/**
	 * @return Paths of the preview images
	 */
	public List<String> getImages() {
		return images;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor(0f, 0f, 0f, 0f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
	}
}
