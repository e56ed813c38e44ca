package com.sellelia.call.rceiving.block.contacts.manager.UnkownClass;

/**
 * Intent extra keys for the phone number of a call.
 */
public class CallIntentKeys {
    public static final String EXTRA_NUMBER = "call.number";
}
