package cn.zenverix.contacts.model;

/**
 * A contact's IM entry; its service interface names the type only.
 */
public class IM {
}
