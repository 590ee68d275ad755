package unnamed;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of images, one ImageView per url, loaded with {@link ImageLoaderHelper}. A tap on an image goes
 * to the click listener.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private final Activity activity;
	private final List<String> urls;
	private final OnClickListener onClickListener;

	public ImagePagerAdapter(final Activity activity, final List<String> urls, final OnClickListener onClickListener) {
		this.activity = activity;
		this.urls = urls;
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		final ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(onClickListener);
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageLoaderHelper.loadImage(activity, urls.get(position), imageView, 0, Utils.getScreenWidth(activity), null);
		return imageView;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		return view == object;
	}
}
