/*
 * Contract for the loading header or footer of a pull-to-refresh view: implementers set the image
 * and text shown while pulling, on release and while refreshing, plus the font and the last-update
 * text.
 */
package com.selrelio.pullrefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	/*
	 * 拉至停止开始刷新背景
	 */
	public abstract void setLoadingDrawable(Drawable imageDrawable);

	/*
	 * 下拉Label
	 */
	public abstract void setPullLabel(CharSequence pullLabel);

	/*
	 * 刷新中Label
	 */
	public abstract void setRefreshingLabel(CharSequence refreshingLabel);

	/*
	 * 停止刷新Label
	 */
	public abstract void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);

	public void setLastUpdatedLabel(CharSequence label);

}
