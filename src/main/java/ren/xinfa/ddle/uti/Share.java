/*
 * Starts the system chooser over a plain-text ACTION_SEND intent carrying the given text, so the
 * user picks which app receives it.
 */
package ren.xinfa.ddle.uti;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a text through the system's chooser.
 */
public class Share {
	public static void showShareActivity(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
}
