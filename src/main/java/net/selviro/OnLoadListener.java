/*
 * Callback that receives a Bitmap once it has been loaded.
 */
package net.selviro;

import android.graphics.Bitmap;

public interface OnLoadListener {
	public void onLoad(Bitmap bitmap);
}
