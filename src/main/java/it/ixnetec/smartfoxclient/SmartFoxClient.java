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
		send(command("login").put2("zone", zone).put2("name", name).put2("pass", pass));
	}

	public void joinRoom(String name, String pass, boolean isSpectator) {
		send(command("joinRoom").put2("room", name).put2("pass", pass).put2("spectator", isSpectator));
	}

	public void sendXtMessage(String ext, String cmd, JSONObject params) {
		send(command("xt").put2("ext", ext).put2("cmd", cmd).put2("params", params));
	}

	public void logout() {
		send(command("logout"));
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

	private Command command(String c) {
		return new Command().put2("c", c);
	}

	private synchronized void send(JSONObject json) {
		if (out == null)
			return;
		if (debug)
			System.out.println("SFS > " + json);
		try {
			out.write((json.toString() + "\n").getBytes("UTF-8"));
			out.flush();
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

	/** A JSONObject whose put is chained without a checked exception. */
	private static class Command extends JSONObject {
		Command put2(String key, Object value) {
			try {
				put(key, value);
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
			return this;
		}
	}
}
