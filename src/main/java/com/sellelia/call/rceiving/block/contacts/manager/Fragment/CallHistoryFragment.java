/*
 * Shows the device call log as a newest-first list and places a call when a row is tapped. Loading
 * starts once all five phone and contact permissions are granted, either when the view is created
 * or after the permission dialog. A LoadCallLogTask then reads every call through CallsProvider
 * and turns each one into a CallLogs entry in the static callLogsList. It sorts that list by call
 * date on the main thread and hands it to showcalllog, which picks the empty or list layout and
 * attaches a fresh CallLogsAdapter. The list, cursor, RecyclerView and adapter are static, so
 * every instance of this class shares them.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.model.CallLogs;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import me.everything.providers.android.calllog.CallsProvider;

public class CallHistoryFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    private static final String TAG = "CallLog";
    /**
     * Loader id that onCreateLoader answers; any other id gets a null loader.
     */
    private static final int URL_LOADER = 1;
    /**
     * Rows the adapter shows. Each load task clears and refills it in place, and RefreshList1 can
     * replace it outright; being static, every instance of this fragment sees the same list.
     */
    public static List<CallLogs> callLogsList = new ArrayList<>();
    /**
     * Last cursor delivered to onLoadFinished; it is only stored here, since the list is built
     * from CallsProvider instead.
     */
    public static Cursor managedCursor;
    public static RecyclerView recyclerView;
    public static CallLogsAdapter callLogsAdapter;
    private AdView adView;
    private ImageView fab_dialpad;
    private ProgressDialog mProgressDialog;
    /**
     * Request code matched in onRequestPermissionsResult so that only this fragment's permission
     * request triggers loading.
     */
    private int PERMISSION_CODE = 123;
    private List<String> listPermissionsNeeded = new ArrayList<>();
    LinearLayout callLogsLayout, noContactsLayout;
    /**
     * Passed to every CallLogsAdapter that showcalllog builds; nothing in this file adds to it.
     */
    public static ArrayList<String> mDataArray = new ArrayList<>();

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        switch (id) {
            case URL_LOADER:
                cursorLoader = new CursorLoader(
                        getActivity(),   // Parent activity context
                        CallLog.Calls.CONTENT_URI,        // Table to query
                        null,     // Projection to return
                        null,            // No selection clause
                        null,            // No selection arguments
                        null             // Default sort order
                );
                break;
        }
        return cursorLoader;

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.by_callhistory_fragment, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        callLogsLayout = (LinearLayout) view.findViewById(R.id.layoutcalllogs);
        noContactsLayout = (LinearLayout) view.findViewById(R.id.layoutnocontacts);
        fab_dialpad = (ImageView) view.findViewById(R.id.fab_dialpad);
        fab_dialpad.setOnClickListener(this);

        // Loads at once when every permission is already held; otherwise asks for the missing ones
        // and leaves loading to onRequestPermissionsResult.
        if (checkAndRequestPermissions()) {
            initialize();
        } else {
            requestPermissions(listPermissionsNeeded.toArray(new String[0]), PERMISSION_CODE);
        }
        return view;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_dialpad:
                // Switches to the dial pad by simulating a tap on the host activity's tab_dialpad
                // view, so the host layout must contain that view.
                getActivity().findViewById(R.id.tab_dialpad).performClick();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Re-checks the permissions instead of reading grantResults. Loading starts only if all
        // five are now held; if any is still denied, nothing loads and no new request is made.
        if (requestCode == PERMISSION_CODE && checkAndRequestPermissions()) {
            initialize();
        }
    }

    /**
     * Returns true only when all five permissions are granted. Missing ones are collected in
     * listPermissionsNeeded, which onCreateView then requests. The list is cleared first so repeated
     * checks don't add duplicates.
     */
    private boolean checkAndRequestPermissions() {
        listPermissionsNeeded.clear();
        int callLogPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG);
        int contactPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
        int writeContactsPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CONTACTS);
        int callPhonePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        int phoneStatePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
        if (callLogPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CALL_LOG);
        }

        if (contactPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }

        if (writeContactsPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
        }

        if (callPhonePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }

        if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            return false;
        }


        return true;
    }

    private void initialize() {
        try {
            // The task splits the work: the provider query runs in its field initialisers, the
            // list is built in the background, and sorting and display happen on the main thread.
            new LoadCallLogTask().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * One-shot loader: each run clears callLogsList, rebuilds it from CallsProvider and ends by
     * calling showcalllog. Each load needs a new instance because an AsyncTask executes only once.
     */
    private class LoadCallLogTask extends AsyncTask<Void, Integer, Void> {

        int count = 0;
        Cursor cursor = null;
        /**
         * Field initialisers run in the constructor, so this call-log query happens on the thread
         * that creates the task (initialize or onLoadFinished), not in doInBackground.
         */
        CallsProvider callsProvider = new CallsProvider(getActivity());
        List<me.everything.providers.android.calllog.Call> calls = callsProvider.getCalls().getList();

        public LoadCallLogTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected Void doInBackground(final Void... args) {
            // Cleared first so that a second run does not append duplicates to the shared list.
            callLogsList.clear();
            for (int i = 0; i < calls.size(); i++) {

                CallLogs callLogs = new CallLogs();
                // The pattern gives two-digit day, month and year, then 24-hour hours and minutes,
                // then the AM/PM marker.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm a");
                String time = dateFormat.format(new Date(calls.get(i).callDate));

                callLogs.setDuration(String.valueOf(calls.get(i).duration));
                String contact_name = calls.get(i).name;
                String number = calls.get(i).number;
                String name = calls.get(i).name;
                // Null names and numbers become empty strings, so the empty checks in
                // onBindViewHolder choose the fallback label.
                if (name == null)
                    name = "";
                callLogs.setName(name);
                String shownNumber = number;
                if (number == null) {
                    shownNumber = "";
                }
                callLogs.setNumber(shownNumber);
                // A null type stays null, which makes the row hide its type icon; otherwise the
                // type's string form is stored for matching in onBindViewHolder.
                callLogs.setType(calls.get(i).type == null ? null : String.valueOf(calls.get(i).type));
                callLogs.setTime(time);
                // The raw date in milliseconds is kept next to the formatted text so that
                // finishLoading can sort by number.
                callLogs.setCallDate(calls.get(i).callDate);
                callLogsList.add(callLogs);
                count++;

                publishProgress(count);
            }
            // Reverses the provider's order. finishLoading then sorts by date, so this reversal
            // only decides the order of calls with equal dates, because Collections.sort is
            // stable.
            Collections.reverse(callLogsList);
            return null;

        }

        /**
         * Receives the running count from onProgressUpdate; nothing is drawn with it.
         */
        protected void reportProgress(Integer... progress) {
            super.onProgressUpdate(progress);


        }

        /**
         * Runs on the main thread through onPostExecute, so it may touch views; it sorts first and
         * then displays.
         */
        protected void finishLoading(Void result) {

            super.onPostExecute(result);
            Collections.sort(callLogsList, new Comparator<CallLogs>() {
                @Override
                public int compare(CallLogs obj1, CallLogs obj2) {

                    long firstValue = obj1.getCallDate();
                    long secondValue = obj2.getCallDate();

                    // Larger dates come first: for dates 2000 and 1000 this returns -1, so the
                    // 2000 call is listed above, which gives newest first. Comparing directly
                    // avoids casting a long difference to int.
                    if (firstValue > secondValue) {
                        return -1;
                    } else if (firstValue < secondValue) {
                        return 1;
                    } else {
                        return 0;
                    }


                }

            });
            showcalllog();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            reportProgress(progress);
        }

        @Override
        protected void onPostExecute(Void result) {
            finishLoading(result);
        }
    }

    private void showcalllog() {

        // An empty call log shows the no-entries layout in place of the list.
        if (callLogsList.size() == 0) {
            noContactsLayout.setVisibility(View.VISIBLE);
            callLogsLayout.setVisibility(View.GONE);
        } else {
            noContactsLayout.setVisibility(View.GONE);
            callLogsLayout.setVisibility(View.VISIBLE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        // A new adapter is made on every load instead of notifying the old one; it reads the
        // static callLogsList directly.
        callLogsAdapter = new CallLogsAdapter(getActivity(), callLogsList,mDataArray);
        recyclerView.setAdapter(callLogsAdapter);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        try {
            CallHistoryFragment.managedCursor = data;
            new LoadCallLogTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adapter over the static callLogsList. Each row shows a name or number, an initial, the time,
     * the duration and a call-type icon, and a tap dials the row's number.
     */
    public class CallLogsAdapter extends RecyclerView.Adapter<CallLogsAdapter.ViewHolder> {
        /**
         * Index of the most recently bound row, overwritten on each bind.
         */
        int position;
        Context context;
        private List<String> mDataArray;

        /**
         * Only context and mDataArray are kept; rows are read from the outer static callLogsList.
         */
        public CallLogsAdapter(Context context, List<CallLogs> callLogsList, List<String> mDataArray) {
            this.context = context;
            this.mDataArray = mDataArray;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_name, tv_first, tv_time, tv_duration, tv_contact_first_letter;
            public LinearLayout layout_search;
            ImageView typeIcon;

            public ViewHolder(View view) {
                super(view);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_first = (TextView) view.findViewById(R.id.tv_first);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                typeIcon = (ImageView) view.findViewById(R.id.iv_type);
                tv_duration = (TextView) view.findViewById(R.id.tv_duration);
                tv_contact_first_letter = (TextView) view.findViewById(R.id.tv_contact_first_letter);
                layout_search = (LinearLayout) view.findViewById(R.id.clicklayout);

            }
        }


        /**
         * Replaces the outer static list with Mylist, so every reader of callLogsList sees the new
         * list, then redraws all rows.
         */
        public void RefreshList1(ArrayList<CallLogs> Mylist, List<String> mDataArray) {
            callLogsList = Mylist;
            this.mDataArray = mDataArray;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.calllog_row, parent, false);

            return new ViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int index) {
            position = index;
            final CallLogs callLogs = callLogsList.get(index);


            // Label choice: with a name, show it and its upper-cased first letter ("alice" gives
            // "A"); with only a number, show the number and "U"; with neither, show "Unknown" and
            // set no letter.
            if (callLogs.getName() == null || callLogs.getName().equals("")) {
                if (callLogs.getNumber() == null || callLogs.getNumber().equals("")) {
                    holder.tv_name.setText("Unknown");
                }else {
                    holder.tv_name.setText(callLogs.getNumber());
                    holder.tv_contact_first_letter.setText("U");
                }

            } else {
                holder.tv_name.setText(callLogs.getName());
                holder.tv_contact_first_letter.setText("" + Character.toUpperCase(callLogsList.get(index).getName().charAt(0)));
            }
            holder.tv_time.setText(callLogs.getTime());
            // A stored duration of 42 shows as "42s".
            holder.tv_duration.setText(callLogs.getDuration() + "s");

            if (callLogs.getType() != null) {

                // Matched ignoring case, so "INCOMING" and "Incoming" both select the incoming
                // icon.
                if (callLogs.getType().equalsIgnoreCase("Incoming")) {
                    holder.typeIcon.setImageResource(R.drawable.incomming);
                }
                if (callLogs.getType().equalsIgnoreCase("Outgoing")) {
                    holder.typeIcon.setImageResource(R.drawable.outgoing);
                }
                if (callLogs.getType().equalsIgnoreCase("Missed")) {
                    holder.typeIcon.setImageResource(R.drawable.misscall);
                }
                holder.typeIcon.setVisibility(View.VISIBLE);

            } else {
                // Rows whose type was null hide the icon entirely.
                holder.typeIcon.setVisibility(View.GONE);
            }


            holder.layout_search.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("MissingPermission")
                public void onClick(View view) {
                    // Re-reads the row by the index captured at bind time and dials it directly
                    // with ACTION_CALL, which needs CALL_PHONE, one of the permissions checked
                    // before loading.
                    CallLogs callLogs = callLogsList.get(index);
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + callLogs.getNumber()));
                    context.startActivity(intent);

                }
            });
        }

        @Override
        public int getItemCount() {
            return callLogsList.size();
        }
    }

}
