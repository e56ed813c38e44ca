package com.sellelia.call.rceiving.block.contacts.manager.model;

/**
 * A promoted app: its name and package.
 */
public class AdModel {
    private String name;
    private String package_name;

    public String getName() {
        return name;
    }

    public String getPackage_name() {
        return package_name;
    }
}
