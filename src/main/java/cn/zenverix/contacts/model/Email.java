package cn.zenverix.contacts.model;

/**
 * A contact's Email entry; its service interface names the type only.
 */
public class Email {
}
