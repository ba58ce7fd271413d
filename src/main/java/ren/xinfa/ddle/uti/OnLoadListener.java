/*
 * Callback that receives the bitmap once an image finishes loading.
 */
package ren.xinfa.ddle.uti;

import android.graphics.Bitmap;

public interface OnLoadListener {

	// 当图片加载结束后，回调此方法，并传入url对应的图片
	public void onLoad(Bitmap bitmap);
}
