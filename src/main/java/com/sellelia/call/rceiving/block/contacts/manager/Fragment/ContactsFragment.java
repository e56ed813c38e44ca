/*
 * Shows the phone's contacts as a list sorted by name. It takes them from TinyDB when a cached
 * copy exists and otherwise imports them from the contacts provider. The import task counts phone
 * rows on the main thread to size a progress dialog and reads every phone row in the background
 * into private lists. On the main thread it then merges those rows into the lists the adapter
 * already holds, sorts both by name, refreshes the adapter and writes both lists back to TinyDB.
 * The names and the models are expected to stay index-aligned, which the import keeps by adding
 * and sorting them in step.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellelia.call.rceiving.block.contacts.manager.Adapter.ContactAdapter;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.TinyDB;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.model.ContactListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class ContactsFragment extends Fragment implements View.OnClickListener {

    /**
     * Contact rows shown by recyclerViewAdapter. The adapter receives this same list object, so
     * the import updates it in place instead of replacing it.
     */
    private ArrayList<ContactListModel> contactListModelArrayList;
    /**
     * Display names parallel to contactListModelArrayList, passed to the adapter together with it
     * and saved under Share.key_contact_names.
     */
    private ArrayList<String> mDataArray = new ArrayList<>();
    public static ContactAdapter recyclerViewAdapter;
    public static RecyclerView mRecyclerView;
    public static CallHistoryFragment.CallLogsAdapter callLogsAdapter;
    public ProgressDialog dialog;
    LinearLayout noContactsLayout, createContactLayout;
    private ProgressDialog mProgressDialog;
    private ImageView fab_dialpad;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    TinyDB tinyDb;
    /**
     * Progress dialog message; finishImport saves "Refreshing..." so that later imports show that
     * text instead of the first-run default.
     */
    String title;
    String tag = "ContactsFragment";

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.e("Contact history==>", "sucess");
        View view = inflater.inflate(R.layout.by_contacts_fragment, container, false);

        tinyDb = new TinyDB(getActivity());
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fast_scroller_recycler);
        fab_dialpad = (ImageView) view.findViewById(R.id.fab_dialpad);
        noContactsLayout = (LinearLayout) view.findViewById(R.id.layoutnocontacts);
        fab_dialpad.setOnClickListener(this);
        contactListModelArrayList = new ArrayList<>();
        // The cached lists replace the empty one made above; the cache is kept only when both
        // lists have entries.
        contactListModelArrayList = tinyDb.getContactListObject(Share.key_contact);
        mDataArray = tinyDb.getListString(Share.key_contact_names);
        // If either cache is empty, both are cleared and rebuilt, so the names and rows never come
        // from different sources. The task fills these same list objects after the adapter below
        // is attached.
        if (contactListModelArrayList.size() == 0 || mDataArray.size() == 0) {
            contactListModelArrayList.clear();
            mDataArray.clear();
                new ImportContactsTask().execute();
        }

        Log.e(tag + "--->", "ContactcontactLists::" + contactListModelArrayList);
        Log.e("size", "" + contactListModelArrayList.size());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built right away, possibly over empty lists, and the notifyDataSetChanged
        // call in finishImport shows the imported rows later.
        recyclerViewAdapter = new ContactAdapter(getActivity(), mDataArray, contactListModelArrayList);
        mRecyclerView.setAdapter(recyclerViewAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        createContactLayout = (LinearLayout) view.findViewById(R.id.create_contact);
        createContactLayout.setOnClickListener(this);
        return view;
    }

    /**
     * Returns, as a string, the _ID of the contact whose phone number matches. The number is
     * URI-encoded and appended to the PhoneLookup filter URI. If several rows match, the last
     * one's id wins; if none match, the random int drawn beforehand is returned, and it can be
     * negative.
     */
    public static String getContactIDFromNumber(String contactNumber, Context context) {
        long phoneContactID = 0L;
        try {
            contactNumber = Uri.encode(contactNumber);
            Random random = new Random();
            phoneContactID = random.nextInt();
            Cursor contactLookupCursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, contactNumber),
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
                            BaseColumns._ID},
                    null, null, null);
            while (contactLookupCursor.moveToNext()) {
                phoneContactID = contactLookupCursor.getLong(contactLookupCursor.getColumnIndexOrThrow(BaseColumns._ID));
            }
            contactLookupCursor.close();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return String.valueOf(phoneContactID);

    }


    /**
     * Clears both shown lists in place and starts a fresh import; if starting it throws, the
     * existing dialog is shown.
     */
    private void loadData() {
        try {
            contactListModelArrayList.clear();
            mDataArray.clear();
                new ImportContactsTask().execute();

        } catch (Exception e) {
            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }

            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_contact:
                try {
                    // Opens the system's create-or-edit contact screen; a failure to start it,
                    // such as no matching activity, is caught and printed.
                    Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                    intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.fab_dialpad:
                // Switches to the dial pad by simulating a tap on the activity's tab_dialpad view.
                getActivity().findViewById(R.id.tab_dialpad).performClick();
                break;

        }
    }

    /**
     * Imports phone rows into names and models off the main thread and publishes progress after
     * each row. Each import needs a new instance because an AsyncTask runs only once.
     */
    private class ImportContactsTask extends AsyncTask<String, Integer, String> {


        /**
         * Row count from onPreExecute, used as the dialog's maximum; queryContacts sets it again
         * from its own cursor.
         */
        int totalCount;
        int importedCount = 0;
        int unusedCount = 0;
        // Taken while the fragment is attached, so the import still has it after the tab is left.
        Context context = getActivity().getApplicationContext();
        // Filled off the main thread and handed to the shown lists only in finishImport.
        ArrayList<String> names = new ArrayList<>();
        ArrayList<ContactListModel> models = new ArrayList<>();

        protected String queryContacts(String... args) {
            // Queries phone data rows rather than contacts, sorted by display name, so a contact
            // with two numbers gives two entries.
            Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            totalCount = phones.getCount();
            Log.e("TAG", "onPreExecute: " + totalCount);
            while (phones.moveToNext()) {
                if(phones!=null){
                    String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    ContactListModel contact = new ContactListModel();
                    // A row without a display name is named "Unknown", as the dial pad names it.
                    if (name == null)
                        name = "Unknown";
                    contact.setName(name);
                    // Names are added in the same order as the models. finishImport then
                    // sorts both lists by name, ignoring case.
                    names.add(name);
                    contact.setNumber(phoneNumber);
                    // Runs one extra PhoneLookup query per row to find the contact id for this
                    // number.
                    contact.setId(getContactIDFromNumber(phoneNumber, context));
                    models.add(contact);
                    importedCount++;
                    // Each row reports its running count; with 50 rows the dialog bar moves from 1
                    // up to its maximum of 50.
                    publishProgress(importedCount);
                    Log.e("prog", "" + importedCount);

                }

            }
            phones.close();
            return null;

        }


        protected void reportProgress(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first update switches the dialog from indeterminate mode to a bar filled to the
            // count received.
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgress(progress[0]);
        }

        protected void finishImport(String result) {

            // Runs on the main thread. Both buffers are appended in full before sorting, so any
            // entries already in the shown lists are merged and sorted with them.
            super.onPostExecute(result);
            mDataArray.addAll(names);
            contactListModelArrayList.addAll(models);
            Log.e("dataarray", String.valueOf(mDataArray.size()));
            // Both lists get the same case-insensitive order. Because Collections.sort is stable
            // and both lists start in the same order, index i in each still refers to the same
            // name; for example, "bob", "Alice" becomes "Alice", "bob" in both.
            Collections.sort(mDataArray, new Comparator<String>() {
                public int compare(String obj1, String obj2) {
                    return obj1.compareToIgnoreCase(obj2);
                }
            });
            Collections.sort(contactListModelArrayList, new Comparator<ContactListModel>() {
                public int compare(ContactListModel obj1, ContactListModel obj2) {
                    return obj1.getName().compareToIgnoreCase(obj2.getName());
                }
            });
            recyclerViewAdapter.notifyDataSetChanged();
            // Stores the sorted lists so that the next onCreateView can skip the import.
            tinyDb.putContactListObject(Share.key_contact, contactListModelArrayList);
            tinyDb.putListString(Share.key_contact_names, mDataArray);
            title = "Refreshing...";
            tinyDb.putString(Share.key_pdtitle, title);
            // When no names were imported, the list is hidden and the no-contacts layout is shown.
            if (mDataArray.size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                noContactsLayout.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                noContactsLayout.setVisibility(View.GONE);
            }

            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        /**
         * Runs on the main thread before doInBackground. It builds a horizontal dialog that cannot
         * be cancelled, counts phone rows with a separate query to set its maximum, and shows it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            // Falls back to "Importing Contact..." until a finished import has stored
            // "Refreshing..." under Share.key_pdtitle.
            title = tinyDb.getString(Share.key_pdtitle, "Importing Contact...");
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(title);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            totalCount = phones.getCount();
            phones.close();
            mProgressDialog.setMax(totalCount);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            return queryContacts(strings);
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            reportProgress(values);
        }

        @Override
        protected void onPostExecute(String s) {
            finishImport(s);
        }
    }


}
