/*
 * Stand-in for the Call row of the Easy Content Providers library (me.everything:providers-android),
 * which no registry serves: one call-log entry.
 */
package me.everything.providers.android.calllog;

import android.provider.CallLog;

public class Call {

    public long callDate;
    public long duration;
    public String name;
    public String number;
    /** Null for a call-log type other than incoming, outgoing or missed. */
    public CallType type;

    public enum CallType {
        INCOMING, OUTGOING, MISSED;

        static CallType of(int type) {
            switch (type) {
                case CallLog.Calls.INCOMING_TYPE:
                    return INCOMING;
                case CallLog.Calls.OUTGOING_TYPE:
                    return OUTGOING;
                case CallLog.Calls.MISSED_TYPE:
                    return MISSED;
                default:
                    return null;
            }
        }
    }
}
