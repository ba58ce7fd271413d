package it.ixnetec.smartfoxclient;

import it.ixnetec.smartfoxclient.data.SFSObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the game server: one JSON object a line, UTF-8, each way. The server's lines carry the
 * event name in "e"; the client raises onConnection and onConnectionLost itself.
 */
public class SmartFoxClient {
	private static final int CONNECT_TIMEOUT = 10000;
	private boolean debug;
	private Socket socket;
	private OutputStream out;
	private boolean closing = false;
	private Map<String, List<ISFSEventListener>> listeners = new HashMap<String, List<ISFSEventListener>>();

	public SmartFoxClient(boolean debug) {
		this.debug = debug;
	}

	public synchronized void addEventListener(String event, ISFSEventListener listener) {
		if (!listeners.containsKey(event))
			listeners.put(event, new ArrayList<ISFSEventListener>());
		listeners.get(event).add(listener);
	}

	public synchronized void removeEventListener(String event, ISFSEventListener listener) {
		if (listeners.containsKey(event))
			listeners.get(event).remove(listener);
	}

	/**
	 * Connects, then reads the server's lines until the socket closes; blocks, so call it off the
	 * main thread.
	 */
	public void connect(String host, int port) {
		BufferedReader in;
		try {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			synchronized (this) {
				if (closing) {
					s.close();
					return;
				}
				socket = s;
				out = s.getOutputStream();
			}
			in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
		} catch (IOException e) {
			dispatch("onConnection", "{\"success\":false}");
			return;
		}
		dispatch("onConnection", "{\"success\":true}");
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (debug)
					System.out.println("SFS < " + line);
				JSONObject json = new JSONObject(line);
				dispatch(json.optString("e"), json);
			}
		} catch (IOException e) {
		} catch (JSONException e) {
		}
		synchronized (this) {
			if (closing)
				return;
		}
		dispatch("onConnectionLost", "{}");
	}

	public void login(String zone, String name, String pass) {
		send("c", "login", "zone", zone, "name", name, "pass", pass);
	}

	public void joinRoom(String name, String pass, boolean isSpectator) {
		send("c", "joinRoom", "room", name, "pass", pass, "spectator", isSpectator);
	}

	public void sendXtMessage(String ext, String cmd, JSONObject params) {
		send("c", "xt", "ext", ext, "cmd", cmd, "params", params);
	}

	public void logout() {
		send("c", "logout");
	}

	/** Closes the socket without raising onConnectionLost. */
	public synchronized void __logout() {
		closing = true;
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
		}
	}

	/** Closes the connection and drops every listener. */
	public synchronized void disconnect() {
		__logout();
		listeners.clear();
	}

	/** Sends one line: the object of the given keys and values. */
	private synchronized void send(Object... kv) {
		if (out == null)
			return;
		try {
			JSONObject json = new JSONObject();
			for (int i = 0; i < kv.length; i += 2)
				json.put((String) kv[i], kv[i + 1]);
			if (debug)
				System.out.println("SFS > " + json);
			out.write((json.toString() + "\n").getBytes("UTF-8"));
			out.flush();
		} catch (JSONException e) {
		} catch (IOException e) {
		}
	}

	private void dispatch(String name, String json) {
		try {
			dispatch(name, new JSONObject(json));
		} catch (JSONException e) {
		}
	}

	private void dispatch(String name, JSONObject json) {
		List<ISFSEventListener> list;
		synchronized (this) {
			if (!listeners.containsKey(name))
				return;
			list = new ArrayList<ISFSEventListener>(listeners.get(name));
		}
		SFSEvent event = new SFSEvent(name, new SFSObject(json));
		for (ISFSEventListener listener : list)
			listener.handleEvent(event);
	}
}
