package com.selrelio.bean;

/**
 * A push friend, handed to PushMessageReceiver.EventHandler.onNewFriend.
 */
public class User {
}
