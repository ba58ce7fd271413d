package cn.zenverix.contacts.model;

/**
 * A contact's Group entry; its service interface names the type only.
 */
public class Group {
}
