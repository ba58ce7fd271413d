package ren.xinfa.ddle.game;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.selrelio.app.PushApplication;

import java.io.IOException;

/**
 * Plays the game's sounds from res/raw; ddleMpfileId is the last one started.
 */
public class ddleMediaPlayer extends MediaPlayer {
	private Context context;
	public int ddleMpfileId = 0;

	public ddleMediaPlayer(Context context) {
		this.context = context;
	}

	public void startWithMusicfile(int rawId) {
		ddleMpfileId = rawId;
		try {
			reset();
			setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + rawId));
			prepare();
			start();
		} catch (IOException e) {
			PushApplication.getInstance().trace(e);
		}
	}
}
