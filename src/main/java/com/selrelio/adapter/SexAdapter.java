package com.selrelio.adapter;

/**
 * The sexes a user can pick; the first is stored as the push tag.
 */
public class SexAdapter {
	public static final String[] SEXS = new String[] { "男", "女" };
}
