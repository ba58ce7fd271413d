package com.selrelio.bean;

/**
 * A push message, handed to PushMessageReceiver.EventHandler.onMessage.
 */
public class Message {
}
