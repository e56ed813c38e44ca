package com.sellelia.call.rceiving.block.contacts.manager.UnkownClass;

/**
 * Process-wide settings flags. flagSettingE is set when MainActivity, the settings screen, is
 * destroyed and cleared when its background dialog opens.
 */
public class AppSettings {
    public static boolean flagSettingE = false;
}
