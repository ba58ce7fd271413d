package it.ixnetec.smartfoxclient;

/**
 * Receives the events of a SmartFoxClient.
 */
public interface ISFSEventListener {
	public void handleEvent(SFSEvent event);
}
