package com.sellelia.call.rceiving.block.contacts.manager.UnkownClass;

/**
 * Process-wide settings flags. settingsClosed is set when MainActivity, the settings screen, is
 * destroyed and cleared when its background dialog opens.
 */
public class AppSettings {
    public static boolean settingsClosed = false;
}
