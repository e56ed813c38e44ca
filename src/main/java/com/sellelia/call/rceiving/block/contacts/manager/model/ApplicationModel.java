/*
 * Holds one installed app's label, launcher icon and package name. The constructor sets all three
 * once, and since there are no setters, the getters always return those first values.
 */
package com.sellelia.call.rceiving.block.contacts.manager.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app as listed by AppListActivity.
 */
public class ApplicationModel {

    private String app_name;
    private Drawable app_icon;
    private String package_name;

    public ApplicationModel(String app_name, Drawable app_icon, String package_name) {
        this.app_name = app_name;
        this.app_icon = app_icon;
        this.package_name = package_name;
    }

    public String getApp_name() {
        return app_name;
    }

    public Drawable getApp_icon() {
        return app_icon;
    }

    public String getPackage_name() {
        return package_name;
    }
}
