/*
 * Collects key-value pairs in insertion order and turns them into a query string, with each value
 * URL-encoded in gbk. Keys and values sit in parallel lists paired by index, and duplicate keys
 * are kept. The with methods append uid, password or sc values read from shared preferences at
 * call time.
 */
package ren.xinfa.ddle.uti;

import com.selrelio.app.PushApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class HttpQueryString {
    protected ArrayList<String> keys = new ArrayList<String>();
    protected ArrayList<String> values =new ArrayList<String>();

    public HttpQueryString put(String key,String value){
        keys.add(key);
        values.add(value);
        return this;
    }
    public HttpQueryString withUidAndPassWordMd5(){
        keys.add("uid");
        values.add(PushApplication.getInstance().getSpUtil().getDdleUserId());
        keys.add("password");
        values.add(PushApplication.getInstance().getSpUtil().getDdleUserPassWrodMd5());
        return this;
    }
    public HttpQueryString withUid(){
        keys.add("uid");
        values.add(PushApplication.getInstance().getSpUtil().getDdleUserId());
        return this;
    }
    public HttpQueryString withSc(){
        keys.add("sc");
        values.add(PushApplication.getInstance().getSpUtil().getDdleAc()); 
        return this;
    }    
    public String toString(){
    	// Output starts with "&" and each pair adds another, so put("a","b") gives "&&a=b" and an
    	// empty builder gives "&". Keys are not encoded, and String.valueOf turns a null value
    	// into the text "null".
    	String out= "&";
    	int l = keys.size();
    	try {
    		for(int i = 0;i<l;i++)
    		{
    			// form bodies go out in gbk, so values are escaped in gbk too
    			out+= "&"+keys.get(i)+"="+URLEncoder.encode(String.valueOf(values.get(i)), "gbk");
    		}
    	} catch (UnsupportedEncodingException e) {
    		// Wraps the checked encoding exception so callers need not handle it.
    		throw new IllegalStateException(e);
    	}
    	return out;
    }
}
