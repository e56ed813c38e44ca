/*
 * Stand-in for the CallsProvider of the Easy Content Providers library (me.everything:providers-android),
 * which no registry serves: it reads the device call log through the content resolver.
 */
package me.everything.providers.android.calllog;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.List;

public class CallsProvider {

    private static final String[] COLUMNS = {CallLog.Calls.DATE, CallLog.Calls.DURATION,
            CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE};
    private final Context context;

    public CallsProvider(Context context) {
        this.context = context;
    }

    /** Every row of the call log, in the provider's order. */
    public Data<Call> getCalls() {
        List<Call> calls = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, COLUMNS, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Call call = new Call();
                call.callDate = cursor.getLong(0);
                call.duration = cursor.getLong(1);
                call.name = cursor.getString(2);
                call.number = cursor.getString(3);
                call.type = Call.CallType.of(cursor.getInt(4));
                calls.add(call);
            }
            cursor.close();
        }
        return new Data<>(calls);
    }

    /** The rows that a query gave. */
    public static class Data<T> {
        private final List<T> list;

        Data(List<T> list) {
            this.list = list;
        }

        public List<T> getList() {
            return list;
        }
    }
}
