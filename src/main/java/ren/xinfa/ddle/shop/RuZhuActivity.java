/*
 * Shows a three-page swipeable guide of fixed images; tapping the last page opens a web page with
 * mod "rz" and the user id, then closes the guide. The image views are built once in doFrist, and
 * the adapter hands those same instances to the pager, so the page count and the views both come
 * from imageResId.
 */
package ren.xinfa.ddle.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.selrelio.app.PushApplication;
import com.selrelio.common.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import ren.xinfa.ddle.BottomActivity;
import ren.xinfa.ddle.R;
import ren.xinfa.ddle.uti.HttpQueryString;

/**
 * 引导页
 * 显示三张图片
 * 
 */
public class RuZhuActivity extends Activity  implements View.OnClickListener{
	private ViewPager viewPager;
	 
	private List<ImageView> imageViews; // 滑动的图片集合
	 
	private int[] imageResId; // 图片ID
	 
	private SharePreferenceUtil spUtil;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		spUtil = PushApplication.getInstance().getSpUtil();
		doFrist();
	}

	/**
	 * 显示引导图片
	 */
	private void doFrist() {
		setContentView(R.layout.splash1);
		spUtil = PushApplication.getInstance().getSpUtil();
        // The order in this array sets the page order, and the last entry becomes the tappable
        // page.
        imageResId = new int[] { R.drawable.sjrz01,
                R.drawable.sjrz02, R.drawable.sjrz03 };
 
        imageViews = new ArrayList<ImageView>();
 
        // 初始化图片资源
        for (int i = 0; i < imageResId.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(imageResId[i]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);
        }

        // Only the final page gets the listener, so taps on earlier pages do nothing.
        imageViews.get(imageResId.length-1).setOnClickListener(this);
 
        viewPager = (ViewPager) findViewById(R.id.fvp);
        viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
        
	}

	/**
	 * 打开入驻网页
	 */
	private void doWelcome() {
		PushApplication.getInstance().webShowByUrl("http://m.prizeshop.example/app/show.php?"
				+ new HttpQueryString().put("mod", "rz").withUid());
		// Finishing after the web page opens keeps the guide off the back stack.
		finish();
	}
	/**
     * ViewPager适配器
     * 
     */
    private class MyAdapter extends PagerAdapter {
    	
        // 销毁arg1位置的界面
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView((View) arg2);
 
        }
 
        @Override
        public void finishUpdate(View arg0) {
 
        }
 
        // 获得当前界面数
        @Override
        public int getCount() {
            // This matches the size of imageViews, since that list was filled from the same array.
            return imageResId.length;
        }
 
        // 初始化arg1位置的界面
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(imageViews.get(arg1));
 
            return imageViews.get(arg1);
        }
 
        // 判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // This works because instantiateItem returns the view itself as the key.
            return arg0 == arg1;
        }
 
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
 
        }
 
        @Override
        public Parcelable saveState() {
            // Returning null means no pager state is saved.
            return null;
        }
 
        @Override
        public void startUpdate(View arg0) {
 
        }
 
    }
    /**
     * 开启主程序
     */
    Runnable startAct = new Runnable() {
		
		@Override
		public void run() {
			// Opens the main screen and closes this one.
			startActivity(new Intent(RuZhuActivity.this, BottomActivity.class));
			finish();
		}
	};

	public void onClick(View v) {
		doWelcome();
	}
}
