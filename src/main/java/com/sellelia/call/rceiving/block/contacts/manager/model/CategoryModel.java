/*
 * Holds a category's id, name and apps; there are no setters.
 */
package com.sellelia.call.rceiving.block.contacts.manager.model;

import java.util.ArrayList;

/**
 * An app-centre category and its apps.
 */
public class CategoryModel {
    private String id;
    private String name;
    /**
     * Starts as an empty list, not null, and the getter returns this same list, so adding to it
     * changes the category.
     */
    private ArrayList<SubCatModel> sub_category = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<SubCatModel> getSub_category() {
        return sub_category;
    }
}
