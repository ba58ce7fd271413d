package cn.zenverix.contacts.model;

/**
 * A contact's Tel entry; its service interface names the type only.
 */
public class Tel {
}
