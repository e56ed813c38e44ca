/*
 * Carries one recording's row: serial, number, time and date. The no-argument constructor leaves
 * serial at 0 and the strings null, for the setters to fill.
 */
package com.sellelia.call.rceiving.block.contacts.manager.ManagerClass;

/**
 * One row of the callRecord table: a recording's serial, phone number, time and date.
 */
public class CallDetails {

    /**
     * The serial is the table's serialNumber primary key. time1 and date1 also name the
     * recording's file and folder, so RecorderService rebuilds the path from them.
     */
    private int serial;
    private String num;
    private String time1;
    private String date1;

    public CallDetails() {
    }

    public CallDetails(int serial, String num, String time1, String date1) {
        this.serial = serial;
        this.num = num;
        this.time1 = time1;
        this.date1 = date1;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getTime1() {
        return time1;
    }

    public void setTime1(String time1) {
        this.time1 = time1;
    }

    public String getDate1() {
        return date1;
    }

    public void setDate1(String date1) {
        this.date1 = date1;
    }
}
