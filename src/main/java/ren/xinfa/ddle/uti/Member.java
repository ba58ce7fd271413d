/*
 * Process-wide singleton that holds the current member's id and name and fetches integer status
 * and credit from the server through synchronous getHtml calls. Every getInstance call reloads uid
 * and username from preferences when a stored id exists.
 */
package ren.xinfa.ddle.uti;

import android.app.Activity;

import com.selrelio.app.PushApplication;
import com.selrelio.common.util.SharePreferenceUtil;

public class Member {
  private static Member instance = null;
  Activity context;
  public String username = "";
  public String usernameNoencode ="";
  public String password = "";
  public String passwordNomd5 = "";
  public int uid = 0;
  public Boolean State=false;
  public int sentStatue = 0;
  public int usercred = 0;
  HttpHelper hh = HttpHelper.getHttpHelper();
  public static synchronized Member getInstance() {
    if (instance == null) {
      instance = new Member();
    }
	SharePreferenceUtil sputil = PushApplication.getInstance().getSpUtil();
	// An empty stored id leaves the previous uid and username untouched.
	if(!sputil.getDdleUserId().equals("")){
      // The stored id must be decimal text, or parseInt throws NumberFormatException.
      instance.uid = Integer.parseInt(sputil.getDdleUserId());
      instance.username = sputil.getDdleUserName();
	}
   return instance;
  }
  public void initUserState(){
	  // The random number makes each request URL differ. A non-empty body must be integer text,
	  // and an empty body keeps the old value.
	  String s = hh.getHtml("http://www.shopapp.example/home1/switchproduct/state.php?uid="+this.uid+"&"+Math.random());
	  if(s.length()>0){
		  this.sentStatue = Integer.parseInt(s);
	  }
  }
  public void getUserCred(){
	  String s = hh.getHtml("http://www.shopapp.example/home1/switchproduct/getusercred.php?uid="+this.uid+"&"+Math.random());
	  if(s.length()>0){
		  this.usercred = Integer.parseInt(s);
	  }
  }
  public boolean islogin(){
	  return State;
  }
}
