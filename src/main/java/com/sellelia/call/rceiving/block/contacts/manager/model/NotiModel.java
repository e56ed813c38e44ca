package com.sellelia.call.rceiving.block.contacts.manager.model;

import java.util.ArrayList;

/**
 * The promoted-app list that AlarmReceiver reads from JSON.
 */
public class NotiModel {

    private ArrayList<AdModel> list;

    public ArrayList<AdModel> getList() {
        return list;
    }
}
