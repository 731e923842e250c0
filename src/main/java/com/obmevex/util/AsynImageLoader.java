/*
 * Loads pictures off the main thread and puts them into views, with a soft-reference cache that
 * lets the garbage collector reclaim bitmaps under memory pressure.
 */
package com.obmevex.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载网络图片，按 url 缓存在内存中
 */
public class AsynImageLoader {
	private Map<String, SoftReference<Bitmap>> caches = new HashMap<String, SoftReference<Bitmap>>();
	private Handler handler = new Handler(Looper.getMainLooper());
	private FeedBack feedBack;

	/**
	 * 图片加载完成后的回调（主线程）
	 */
	public interface FeedBack {
		void back();
	}

	public void setFeedBack(FeedBack feedBack) {
		this.feedBack = feedBack;
	}

	/**
	 * 先显示默认图，下载完成后再显示网络图片
	 */
	public void showImageAsyn(final ImageView imageView, final String url, int resId) {
		// The url tag marks which request the view currently wants, so a recycled view is not
		// overwritten by an older download.
		imageView.setTag(url);
		SoftReference<Bitmap> ref = caches.get(url);
		Bitmap cached = ref == null ? null : ref.get();
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(resId);
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				// A failed load leaves the placeholder and skips the callback; a url requested
				// twice before it is cached is downloaded twice.
				final Bitmap bitmap = PictureUtils.getItemPic(url);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The cache is written here on the main thread, the same thread that reads
						// it in showImageAsyn.
						caches.put(url, new SoftReference<Bitmap>(bitmap));
						// 视图已换成别的图片时不再覆盖
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
							if (feedBack != null) {
								feedBack.back();
							}
						}
					}
				});
			}
		});
	}
}
