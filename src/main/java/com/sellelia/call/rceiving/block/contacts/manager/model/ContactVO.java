package com.sellelia.call.rceiving.block.contacts.manager.model;

/**
 * A contact held by the incoming-call screen; no member of it is used yet.
 */
public class ContactVO {
}
