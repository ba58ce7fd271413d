/*
 * Client-side user with id and name fixed at construction and spectator, moderator and player-id
 * values set later. It also holds a concurrent map of named variables that setVariables updates
 * piece by piece.
 */
package it.ixnetec.smartfoxclient.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class User {

	private String name;
	private int id;
	private int pId;
	private boolean isSpec;
	private boolean isMod;
	private Map<String, SFSVariable> variables;

	public User(int id, String name) {
		this.id = id;
		this.name = name;
		variables = new ConcurrentHashMap<String, SFSVariable>();
		isSpec = false;
		isMod = false;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public SFSVariable getVariable(String name) {
		return variables.get(name);
	}

	public Map<String, SFSVariable> getVariables() {
		return variables;
	}

	public void setVariables(Map<String, SFSVariable> vars) {
		// Merges rather than replaces: a non-null value adds or overwrites its key, a null value
		// deletes it, and keys absent from vars stay as they were.
		for (String key : vars.keySet()) {
			SFSVariable v = vars.get(key);
			if (v != null)
				variables.put(key, v);
			else
				variables.remove(key);
		}
	}

	public void clearVariables() {
		variables = new ConcurrentHashMap<String, SFSVariable>();
	}

	public void setIsSpectator(boolean b) {
		isSpec = b;
	}

	public boolean isSpectator() {
		return isSpec;
	}

	public void setModerator(boolean b) {
		isMod = b;
	}

	public boolean isModerator() {
		return isMod;
	}

	public int getPlayerId() {
		return pId;
	}

	public void setPlayerId(int pid) {
		pId = pid;
	}
}
