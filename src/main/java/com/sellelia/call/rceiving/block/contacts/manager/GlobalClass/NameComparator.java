/*
 * Orders application models by their app names using String.compareTo, which is case-sensitive, so
 * "Zoom" sorts before "apple"; a null name throws.
 */
package com.sellelia.call.rceiving.block.contacts.manager.GlobalClass;

import com.sellelia.call.rceiving.block.contacts.manager.model.ApplicationModel;

import java.util.Comparator;

public class NameComparator implements Comparator<ApplicationModel> {

    @Override
    public int compare(ApplicationModel applicationModel, ApplicationModel applicationModel1) {
        return applicationModel.getApp_name().toString().compareTo(applicationModel1.getApp_name().toString());
    }
}
