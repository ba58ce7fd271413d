/*
 * Client-side record of a room: settings fixed by the constructor, a live map of present users
 * keyed by id, and a map of room variables. addUser and removeUser keep userCount and specCount in
 * step with the map, counting spectators in specCount only for game rooms. Both maps are
 * ConcurrentHashMaps, and the clear methods swap in new maps rather than emptying the old ones.
 */
package it.ixnetec.smartfoxclient.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Room {

	private String name;
	private int id;
	private boolean temp;
	private boolean game;
	private boolean priv;
	private boolean limbo;
	private int userCount;
	private int specCount;
	private int maxUsers;
	private int maxSpectators;
	private int myPlayerIndex;

	private Map<Integer, User> userList;
	private Map<String, SFSVariable> variables;

	public Room(int id, String name, int maxUsers, int maxSpect, boolean temp,
			boolean game, boolean priv, boolean limbo, int uCount, int sCount) {
		this.id = id;
		this.name = name;
		this.maxSpectators = maxSpect;
		this.maxUsers = maxUsers;
		this.temp = temp;
		this.game = game;
		this.priv = priv;
		this.limbo = limbo;
		this.userCount = uCount;
		this.specCount = sCount;
		userList = new ConcurrentHashMap<Integer, User>();
		variables = new ConcurrentHashMap<String, SFSVariable>();
	}

	/**
	 * In a non-game room a spectator still counts as a user, e.g. game=false with isSpectator()
	 * true raises userCount by one.
	 */
	public void addUser(User u, int id) {
		userList.put(id, u);
		if (game && u.isSpectator())
			specCount++;
		else
			userCount++;
	}

	public void removeUser(int id) {
		// A count changes only if the id was actually mapped, so removing an unknown id leaves
		// both counts alone.
		User u = userList.remove(id);
		if (u != null) {
			if (game && u.isSpectator())
				specCount--;
			else
				userCount--;
		}
	}

	public Map<Integer, User> getUserList() {
		return userList;
	}

	public void setUserList(Map<Integer, User> list) {
		userList = list;
	}

	/**
	 * Linear scan over the users that returns the first whose name equals the argument, or null
	 * when none matches.
	 */
	public User getUser(String name) {
		User user = null;
		for (int i : userList.keySet()) {
			User u = userList.get(i);
			if (u.getName().equals(name)) {
				user = u;
				break;
			}
		}
		return user;
	}

	public User getUser(int id) {
		return userList.get(id);
	}

	public void clearUserList() {
		// A fresh map is assigned, so a map obtained earlier from getUserList keeps its old
		// entries.
		userList = new ConcurrentHashMap<Integer, User>();
		userCount = 0;
		specCount = 0;
	}

	public SFSVariable getVariable(String name) {
		return variables.get(name);
	}

	public Map<String, SFSVariable> getVariables() {
		return variables;
	}

	public void setVariables(Map<String, SFSVariable> vars) {
		// Copies the entries into a new map, and ConcurrentHashMap throws NullPointerException on
		// a null key or value.
		variables = new ConcurrentHashMap<String, SFSVariable>(vars);
	}

	public void clearVariables() {
		variables = new ConcurrentHashMap<String, SFSVariable>();
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public boolean isTemp() {
		return temp;
	}

	public boolean isGame() {
		return game;
	}

	public boolean isPrivate() {
		return priv;
	}

	public int getUserCount() {
		return userCount;
	}

	public int getSpectatorCount() {
		return specCount;
	}

	public int getMaxUsers() {
		return maxUsers;
	}

	public int getMaxSpectators() {
		return maxSpectators;
	}

	public void setMyPlayerIndex(int idx) {
		myPlayerIndex = idx;
	}

	public int getMyPlayerIndex() {
		return myPlayerIndex;
	}

	public void setIsLimbo(boolean b) {
		limbo = b;
	}

	public boolean isLimbo() {
		return limbo;
	}

	public void setUserCount(int n) {
		userCount = n;
	}

	public void setSpectatorCount(int n) {
		specCount = n;
	}
}
