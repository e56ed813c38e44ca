package com.sellelia.call.rceiving.block.contacts.manager.FlashOnAlert;

/**
 * One app chosen for the notification flash, kept as JSON under SharedPrefs.All_APPS.
 */
public class PackageModel {

    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
