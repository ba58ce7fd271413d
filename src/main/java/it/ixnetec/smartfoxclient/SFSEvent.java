package it.ixnetec.smartfoxclient;

import it.ixnetec.smartfoxclient.data.SFSObject;

/**
 * One event of the game server, or of the connection itself.
 */
public class SFSEvent {
	private String name;
	private SFSObject params;

	public SFSEvent(String name, SFSObject params) {
		this.name = name;
		this.params = params;
	}

	public String getName() {
		return name;
	}

	public SFSObject getParams() {
		return params;
	}
}
