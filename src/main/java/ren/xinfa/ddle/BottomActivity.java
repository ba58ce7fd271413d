/*
 * Routing screen that, on creation and on each new intent, opens the main screen when a user id is
 * stored and the login screen otherwise. A new intent carrying do=exit or do=realexit closes it
 * instead of routing.
 */
package ren.xinfa.ddle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selrelio.app.PushApplication;
import com.selrelio.common.util.SharePreferenceUtil;

import ren.xinfa.ddle.reg.LoginActivity;

public class BottomActivity extends Activity {
    private SharePreferenceUtil spUtil;
    private int isFrist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spUtil=PushApplication.getInstance().getSpUtil();
        isFrist=1;
        choise();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    	if(intent.getExtras()!=null && "exit".equals(intent.getExtras().getString("do"))){
    		finish();
    	}else if(intent.getExtras()!=null && "realexit".equals(intent.getExtras().getString("do"))){
    		finish();
    		// realexit goes further than finish: the whole process is killed, ending every
    		// activity and service running in it.
    		android.os.Process.killProcess(android.os.Process.myPid());
    		System.exit(0);
    	}else{
    		choise();
    	}
    }
    protected void choise(){
        // getIntent() still returns the launching intent because onNewIntent never calls
        // setIntent, so the forwarded noticmsg and goto extras come from that first launch.
        if (!TextUtils.isEmpty(spUtil.getDdleUserId())) {
            Intent intent=new Intent(this,MainActivity.class);
            if(getIntent().getExtras()!=null && getIntent().getExtras().getString("noticmsg")!=null)
            	intent.putExtra("noticmsg",getIntent().getExtras().getString("noticmsg"));
            if(getIntent().getExtras()!=null && getIntent().getExtras().getString("goto")!=null)
            	intent.putExtra("goto",getIntent().getExtras().getString("goto"));
        	
            startActivity(intent);
        } else {
            startActivity(new Intent(this,LoginActivity.class));
        }
    }
}
