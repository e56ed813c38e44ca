package com.sellelia.call.rceiving.block.contacts.manager.model;

/**
 * An app listed in an app-centre category.
 */
public class SubCatModel {
    private String name;
    private String package_name;

    public String getName() {
        return name;
    }

    public String getPackage_name() {
        return package_name;
    }
}
