package com.sellelia.call.rceiving.block.contacts.manager.model;

import java.io.Serializable;

/**
 * One wallpaper of the background grid: the path of its image file.
 */
public class BeanClass implements Serializable {
    private String pathString;

    public BeanClass(String pathString) {
        this.pathString = pathString;
    }

    public String getPathString() {
        return pathString;
    }
}
