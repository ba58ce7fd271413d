package it.ixnetec.smartfoxclient.data;

/**
 * A room or user variable, kept in Room's and User's variable maps.
 */
public class SFSVariable {
}
