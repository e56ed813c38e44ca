/*
 * Shows the device's phone contacts in a list and, on a tap, either dials the number or, when
 * started with a nonzero "block" int extra, adds it to a block list stored in TinyDB. onCreate
 * first loads a cached contact list and name list from TinyDB, and when either is empty it clears
 * both and runs ImportContactsTask. That task reads the phone content provider off the UI thread,
 * adds its rows into the same list objects given to the adapter, then sorts, caches and notifies.
 * The reload button clears both lists and reruns the same task, so the cache is overwritten with a
 * fresh read.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sellelia.call.rceiving.block.contacts.manager.Adapter.RecyclerViewAdapter;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.TinyDB;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.model.BlockModel;
import com.sellelia.call.rceiving.block.contacts.manager.model.ContactListModel;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class ContactListActivity extends AppCompatActivity {
    public ProgressDialog dialog;
    private ProgressDialog mProgressDialog;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    RecyclerView recyclerView;
    LinearLayout noContactsLayout;
    private String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS CONTACTTABLE ( Contact_name VARCHAR2,Contact_number INTEGER );";
    private String DELETE_TABLE = "TRUNCATE TABLE IF EXISTS CONTACTTABLE;";
    private ArrayList<String> mDataArray = new ArrayList<>();
    int[] colors = new int[]{
            R.color.c_one,
            R.color.c_two,
            R.color.c_three,
            R.color.c_fore,
            R.color.c_five,
            R.color.c_six,
            R.color.c_seven,
            R.color.c_eight,
            R.color.c_nine,
            R.color.c_ten,
    };
    RecyclerViewAdapter adapter;
    Random random;
    int randomIndex;
    ArrayList<Integer> randomNumbers = new ArrayList<>();
    ArrayList<BlockModel> blockList = new ArrayList<>();
    AdView adView;
    TinyDB tinyDB;
    private ArrayList<ContactListModel> contactListModelArrayList;
    String pdTitle;

    /**
     * Returns true only when a TelephonyManager is available and the SIM reports SIM_STATE_READY;
     * a missing, locked or absent SIM gives false, as does a null manager.
     */
    private boolean isTelephonyEnabled() {
        TelephonyManager tm =(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm!=null)
        { if(tm.getSimState()!= TelephonyManager.SIM_STATE_READY)
        {
            return false;
        }
        else {
            return true;
        }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        Share.loadAdsBanner(this, adView);
        tinyDB = new TinyDB(this);
        noContactsLayout = findViewById(R.id.layoutnocontacts);
        ImageView back = findViewById(R.id.back);
        recyclerView = findViewById(R.id.fast_scroller_recycler);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayout reload = findViewById(R.id.iv_moreapp);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Clears both shared lists before the task refills them, because onPostExecute appends
        // with addAll rather than replacing. If starting the task throws, the progress dialog from
        // an earlier run is shown again when one exists.
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    contactListModelArrayList.clear();
                    mDataArray.clear();
                    new ImportContactsTask().execute();
                } catch (Exception e) {
                    if (mProgressDialog != null) {
                        if (!mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                        }
                    }
                    e.printStackTrace();
                }
            }
        });

        contactListModelArrayList = new ArrayList<>();
        contactListModelArrayList = tinyDB.getContactListObject(Share.key_contact);
        mDataArray = tinyDB.getListString(Share.key_contact_names);
        // Both lists are cleared when either is empty, so the import refills them together and
        // they stay the same length.
        if (contactListModelArrayList.size() == 0 || mDataArray.size() == 0) {
            contactListModelArrayList.clear();
            mDataArray.clear();
            try {
                new ImportContactsTask().execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e("size", contactListModelArrayList.size() + "");
        // One color index per contact present at this point; nextInt(9) gives 0 to 8, the
        // positions of the first nine of the ten entries in colors.
        for (int i = 0; i < contactListModelArrayList.size(); i++) {
            random = new Random();
            randomIndex = random.nextInt(9) + 0;
            randomNumbers.add(randomIndex);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(false);
        adapter = new RecyclerViewAdapter(this, randomNumbers, colors, mDataArray, contactListModelArrayList);
        recyclerView.setAdapter(adapter);
        adapter.setOnclick(new RecyclerViewAdapter.onItemclick() {
            @Override
            public void onItemclick(View view, int position) {
                ContactListModel model = contactListModelArrayList.get(position);

                BlockModel blockModel = new BlockModel();
                Log.e("YOURNUMBER", "onItemclick: "+model.getNumber() );
                blockModel.setName(model.getName());
                // Spaces are removed and "+91" is added when missing, so "98765 43210" becomes
                // "+919876543210" and "+91 98765 43210" also becomes "+919876543210". This stored
                // form is what the block-list check compares against, while dialing below uses the
                // raw number.
                if (!model.getNumber().toString().replaceAll(" ","").trim().startsWith("+91")) {
                    blockModel.setNumber("+91" + model.getNumber().toString().replaceAll(" ", "").trim());
                } else {
                    blockModel.setNumber(model.getNumber().toString().replaceAll(" ", "").trim());
                }
                // A missing "block" extra defaults to 0, which selects dialing; any other value
                // opens the block confirmation instead.
                if (getIntent().getIntExtra("block", 0) == 0) {
                    if (isTelephonyEnabled()) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + model.getNumber()));
                        startActivity(intent);
                    } else {
                        Toast.makeText(ContactListActivity.this, "Not Telephony Supported", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ContactListActivity.this, R.style.AppCompatAlertDialogStyle);
                    builder.setMessage("Are you sure want to block contact ?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // canAdd starts true, so an empty stored block list always accepts the
                            // number. The scan stops at the first entry with an equal normalized
                            // number. The list is written back and the activity finishes whether
                            // or not the number was a duplicate.
                            boolean canAdd = true;
                            blockList = tinyDB.getListObjectContactModel(Share.key_blocklist);
                            for (int i = 0; i < blockList.size(); i++) {
                                String number = blockModel.getNumber();
                                Log.e("number", "onClick: "+number);
                                if (number.equals(blockList.get(i).getNumber())) {
                                    canAdd = false;
                                    break;
                                } else {
                                    canAdd = true;
                                }
                            }
                            if (canAdd) {
                                blockList.add(blockModel);
                            } else {
                                Toast.makeText(ContactListActivity.this, "Already Blocked", Toast.LENGTH_SHORT).show();
                            }
                            tinyDB.putListObjectContactModel(Share.key_blocklist, blockList);
                            dialog.dismiss();
                            finish();
                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    /**
     * Reads every row of the phone-number table in display-name order, reporting one progress step
     * per row, and hands the collected names and models to the UI in onPostExecute.
     */
    private class ImportContactsTask extends AsyncTask<String, Integer, String> {
        /**
         * Counts processed rows; the last published value equals the row total, for example 120
         * rows end at progress 120 against a max of 120.
         */
        int progress = 0;
        int count = 0;
        int RowCount;
        // Filled off the UI thread and handed to the shown lists only in onPostExecute.
        ArrayList<String> names = new ArrayList<>();
        ArrayList<ContactListModel> models = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The message defaults to "Importing Contact..." until one import has finished, after
            // which onPostExecute stores "Refreshing..." and later runs show that.
            pdTitle = tinyDB.getString(Share.key_pdtitle, "Importing Contact...");
            // Create a progressdialog
            mProgressDialog = new ProgressDialog(ContactListActivity.this);
            // Set progressdialog message
            mProgressDialog.setMessage(pdTitle);
            // Stays indeterminate until the first progress update, so an empty contact table never
            // switches to a numeric bar.
            mProgressDialog.setIndeterminate(true);
            // Set progressdialog style horizontal
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            // A separate count query on the UI thread, used only to set the bar's maximum before
            // the background read starts.
            Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC");
            RowCount = c.getCount();
            c.close();
            mProgressDialog.setMax(RowCount);
            if (!mProgressDialog.isShowing()) {

                mProgressDialog.show();
            }


        }


        @Override
        protected String doInBackground(String... params) {
            Cursor cur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC");
            RowCount = cur.getCount();
            Log.e("TAG", "onPreExecute: " + RowCount);

            // Each phone row becomes its own model, so a contact with two numbers appears twice
            // with the same name.
            while (cur.moveToNext()) {
                String name = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                ContactListModel model = new ContactListModel();
                // A row without a display name is named "Unknown", as the dial pad names it.
                if (name == null)
                    name = "Unknown";
                model.setName(name);
                names.add(name);
                model.setNumber(number);
                // One PhoneLookup query per row, run here on the background thread.
                model.setId(getContactIDFromNumber(number, ContactListActivity.this));
                models.add(model);
                progress += 1;
                publishProgress(progress);
                Log.e("prog", progress + "");

            }
            cur.close();
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Set progressdialog progress

            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Both lists were empty before this and receive rows in the same order;
            // Collections.sort is stable, so after the two case-insensitive sorts the i-th name
            // still belongs to the i-th model.
            mDataArray.addAll(names);
            contactListModelArrayList.addAll(models);
            Log.e("dataarray", String.valueOf(mDataArray.size()));
            Collections.sort(mDataArray, new Comparator<String>() {
                @Override
                public int compare(String contact1, String contact2) {
                    return contact1.compareToIgnoreCase(contact2);
                }
            });

            Collections.sort(contactListModelArrayList, new Comparator<ContactListModel>() {
                @Override
                public int compare(ContactListModel o1, ContactListModel o2) {
                    // getName is not null here, since doInBackground replaces a missing name with
                    // "Unknown".
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });
            adapter.notifyDataSetChanged();
            // The sorted lists are cached so the next onCreate can show them without importing
            // again.
            tinyDB.putContactListObject(Share.key_contact, contactListModelArrayList);
            tinyDB.putListString(Share.key_contact_names, mDataArray);
            pdTitle = "Refreshing...";
            tinyDB.putString(Share.key_pdtitle, pdTitle);
            // An empty result hides the list and shows the no-contacts layout; otherwise the
            // reverse.
            if(mDataArray.size()==0){
                recyclerView.setVisibility(View.GONE);
                noContactsLayout.setVisibility(View.VISIBLE);
            }else{
                recyclerView.setVisibility(View.VISIBLE);
                noContactsLayout.setVisibility(View.GONE);
            }
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }


    /**
     * Looks the number up through PhoneLookup.CONTENT_FILTER_URI after URI-encoding it, so
     * characters such as "+" or spaces survive in the path. When several rows match, the id of the
     * last one is returned. When none match, the value drawn from Random at the start is returned
     * as a string.
     */
    public static String getContactIDFromNumber(String contactNumber, Context context) {
        contactNumber = Uri.encode(contactNumber);
        Random random = new Random();
        long contactId = random.nextInt();
        Cursor c = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, contactNumber), new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);
        while (c.moveToNext()) {
            contactId = c.getLong(c.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
        }
        c.close();
        return String.valueOf(contactId);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 (DIALOG_DOWNLOAD_PROGRESS) builds a dialog, a non-cancelable horizontal
        // progress dialog that also replaces mProgressDialog; any other id returns null.
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("waiting 5 minutes..");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;
            default:
                return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
