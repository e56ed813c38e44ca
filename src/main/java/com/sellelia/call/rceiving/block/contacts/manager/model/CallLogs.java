/*
 * Mutable holder of one call-log row: each setter stores its value as given, without checks, and
 * each getter returns it; unset fields stay null, or 0 for callDate.
 */
package com.sellelia.call.rceiving.block.contacts.manager.model;

/**
 * One row of the call log as the call history list shows it.
 */
public class CallLogs {
    private String name;
    private String number;
    private String type;
    private String time;
    private String duration;
    /**
     * Unlike the text fields beside it, the call's date is a long, so rows can be compared or
     * sorted by it as numbers without parsing the time string.
     */
    private long callDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getCallDate() {
        return callDate;
    }

    public void setCallDate(long callDate) {
        this.callDate = callDate;
    }
}
