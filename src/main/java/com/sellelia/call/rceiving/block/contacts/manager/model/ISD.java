package com.sellelia.call.rceiving.block.contacts.manager.model;

/**
 * A country dial code and the country's name, such as 91 and India.
 */
public class ISD {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
