package ren.xinfa.ddle.uti;

import android.app.Activity;
import android.os.Handler;

import com.selrelio.app.PushApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET and form POST; the ByThread calls answer h.obtainMessage(what, body), body null on
 * failure.
 */
public class HttpHelper {
	private static HttpHelper httpHelper;

	public static synchronized HttpHelper getHttpHelper() {
		if (httpHelper == null)
			httpHelper = new HttpHelper();
		return httpHelper;
	}

	/**
	 * GET; the body, or "" on failure.
	 */
	public String getHtml(String url) {
		String body = request(url, null, "utf-8");
		return body == null ? "" : body;
	}

	public void getHtmlByThread(String url, Handler h, int what) {
		getHtmlByThread(url, null, false, "utf-8", h, what);
	}

	/**
	 * With post, data is sent as a form body in charset; the reply is read in charset.
	 */
	public void getHtmlByThread(final String url, final String data, final boolean post, final String charset, final Handler h,
			final int what) {
		new Thread() {
			public void run() {
				h.sendMessage(h.obtainMessage(what, request(url, post ? data : null, charset)));
			}
		}.start();
	}

	/**
	 * As above, with the loading dialog shown on activity until the reply.
	 */
	public void getHtmlByThread(final String url, final String data, final boolean post, final String charset, final Handler h,
			final int what, Activity activity) {
		PushApplication.getInstance().showLoginDilog(activity);
		new Thread() {
			public void run() {
				String body = request(url, post ? data : null, charset);
				h.post(new Runnable() {
					public void run() {
						PushApplication.getInstance().stopLoginDilog();
					}
				});
				h.sendMessage(h.obtainMessage(what, body));
			}
		}.start();
	}

	private String request(String url, String data, String charset) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (data != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
				OutputStream out = conn.getOutputStream();
				out.write(data.getBytes(charset));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				bytes.write(buf, 0, n);
			in.close();
			return new String(bytes.toByteArray(), charset);
		} catch (IOException e) {
			PushApplication.getInstance().trace(e);
			return null;
		}
	}
}
