/*
 * Shows the app's recorded calls from a local database in a list, in the reverse of the order the
 * database returns them, with a date-style row opening each run of equal dates. Tapping a row
 * opens its .mp4 file under external storage in an outside player through a FileProvider URI.
 * Confirming a delete removes the file, asks the media scanner to rescan its path, deletes the
 * database row by serial and drops the list entry. A "pauseStateVLC" preference, set when a
 * recording is opened, is read and cleared in onPause, so the next onResume keeps the list instead
 * of reloading it. A separate flow drives a gift icon for an interstitial ad held by the
 * application instance, gated by canShowAd.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.MainApplicationClass.MainApplication;
import com.sellelia.call.rceiving.block.contacts.manager.ManagerClass.CallDetails;
import com.sellelia.call.rceiving.block.contacts.manager.ManagerClass.DatabaseHandler;
import com.sellelia.call.rceiving.block.contacts.manager.ManagerClass.DatabaseManager;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.Services.CommonMethods;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class RecordingActivity extends AppCompatActivity {

    /**
     * Shown in place of the list whenever it has no entries; onResume and the long-press delete
     * switch between it and recyclerView.
     */
    TextView noDataView;
    /**
     * Filled by setUi and handed to RecordAdapter by reference, so entries the adapter removes are
     * gone from this list as well.
     */
    List<CallDetails> callDetails;
    RecyclerView recyclerView;
    DatabaseHandler databaseHandler = new DatabaseHandler(this);
    RecordAdapter adapter;
    /**
     * Set in onPause from the "pauseStateVLC" preference; when true, onResume skips rebuilding the
     * list. It starts false, so the first onResume always runs setUi and initialises callDetails,
     * recyclerView and adapter before they are read.
     */
    boolean vlcPaused = false;

    /**
     * moreAppImage is the tappable gift icon; blastImage plays its animation while the ad request
     * is made.
     */
    ImageView moreAppImage, blastImage;

    AdView adView;

    /**
     * Read only by onResume. It is set to false by the request tap and by onAdLoaded, and back to
     * true by onAdClosed, onAdFailedToLoad or when requestNewInterstitial returns false.
     */
    Boolean canShowAd = true;

    /**
     * Starts the gift icon's frame animation while it is hidden, then lets loadInterstialAd decide
     * whether to show it. Taps go through two stages: the first tap repeats this same setup and
     * installs the inner listener, and only a tap after that makes the ad request.
     */
    private void loadGiftAd() {
        moreAppImage.setVisibility(View.GONE);
        moreAppImage.setBackgroundResource(R.drawable.animation_list_filling);
        AnimationDrawable frameAnimation = (AnimationDrawable) moreAppImage.getBackground();
        frameAnimation.start();

        loadInterstialAd();
        moreAppImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreAppImage.setVisibility(View.GONE);
                moreAppImage.setBackgroundResource(R.drawable.animation_list_filling);
                AnimationDrawable frameAnimation = (AnimationDrawable) moreAppImage.getBackground();
                frameAnimation.start();

                loadInterstialAd();
                // Replacing the listener here means later taps reach the request stage instead of
                // rerunning the setup.
                moreAppImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // canShowAd stays false until the ad is closed or none can be shown, so
                        // onResume does not replace the ad while it is in use.
                        canShowAd = false;
                        moreAppImage.setVisibility(View.GONE);
                        blastImage.setVisibility(View.VISIBLE);
                        AnimationDrawable frameAnimation = (AnimationDrawable) blastImage.getBackground();
                        frameAnimation.start();
                        // A listener is attached only when requestNewInterstitial returns true.
                        // Otherwise both icons are hidden and resumes may load ads again.
                        if (MainApplication.getInstance().requestNewInterstitial())
                            MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    Log.e("ad closed", "ad closed");
                                    blastImage.setVisibility(View.GONE);
                                    moreAppImage.setVisibility(View.GONE);
                                    canShowAd = true;

                                    // Starts loading a fresh ad so the icon can reappear for a
                                    // later tap.
                                    loadInterstialAd();
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                    Log.e("fail", "fail");
                                    blastImage.setVisibility(View.GONE);
                                    moreAppImage.setVisibility(View.GONE);
                                    canShowAd = true;
                                }

                                @Override
                                        public void onAdLoaded() {
                                    super.onAdLoaded();
                                    Log.e("loaded", "loaded");
                                    canShowAd = false;
                                    blastImage.setVisibility(View.GONE);
                                    moreAppImage.setVisibility(View.GONE);
                                }
                            });
                        else {
                            Log.e("else", "else");
                            blastImage.setVisibility(View.GONE);
                            moreAppImage.setVisibility(View.GONE);
                            canShowAd = true;
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the gift icon if the shared interstitial already holds a loaded ad. Otherwise it drops
     * that ad, has the application build a new one through LoadAds and listens on the new
     * instance. A load shows the icon; a failure hides it and calls this method again, which
     * discards and re-requests, so retries continue until a load succeeds. When the shared ad is
     * null, only a log line is written.
     */
    private void loadInterstialAd() {
        if (MainApplication.getInstance().mInterstitialAd != null) {
            if (MainApplication.getInstance().mInterstitialAd.isLoaded()) {
                Log.e("if", "if");
                moreAppImage.setVisibility(View.VISIBLE);
            } else {
                // Clearing the old listener first stops callbacks from the discarded ad from
                // touching this activity's icon.
                MainApplication.getInstance().mInterstitialAd.setAdListener(null);
                MainApplication.getInstance().mInterstitialAd = null;
                MainApplication.getInstance().ins_adRequest = null;
                MainApplication.getInstance().LoadAds();
                MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.e("fail", "fail");
                        moreAppImage.setVisibility(View.GONE);

                        loadInterstialAd();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e("load", "load");
                        moreAppImage.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else {
            Log.e("mInterstitialAd", "mInterstitialAd null");
        }
    }

    /**
     * Wires the back arrow to onBackPressed and looks up both ad icons. The gift flow starts only
     * when Share.isNeedToAdShow allows it, and exceptions are caught and printed so onCreate
     * continues.
     */
    private void setActionBar() {
        try {
            findViewById(R.id.iv_back).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            onBackPressed();
                        }
                    });

            moreAppImage = (ImageView) findViewById(R.id.iv_more_app);
            blastImage = (ImageView) findViewById(R.id.iv_blast);

            if (Share.isNeedToAdShow(getApplicationContext())) {
                try {
                    loadGiftAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (final Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The list is not built here; onResume, which always follows onCreate, builds it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording);

        Share.loadAdsBanner(RecordingActivity.this, adView);

        setActionBar();
        noDataView = (TextView) findViewById(R.id.nodata);
        // Stores 0 under "numOfCalls" each time this screen is created.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("numOfCalls",0).apply();
    }

    /**
     * Consumes the one-shot "pauseStateVLC" flag that the row click sets right after starting the
     * player. Reading true sets vlcPaused and resets the flag, so only the pause caused by that
     * click skips a reload; any other pause leaves vlcPaused false. Because apply updates the
     * in-memory preferences at once, the value written in the click handler is already visible
     * here.
     */
    @Override
    protected void onPause() {

        super.onPause();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
         if(sharedPreferences.getBoolean("pauseStateVLC",false)){
             vlcPaused = true;
             sharedPreferences.edit().putBoolean("pauseStateVLC",false).apply();
         }
         else{
             vlcPaused = false;
         }



    }

    /**
     * Example: opening a recording sets the preference, onPause turns it into vlcPaused true, and
     * returning keeps the current list. Leaving for another app and coming back finds the
     * preference false, so the list is rebuilt from the database and the empty view is updated.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.e("Check", "onResume: ");

        if (Share.isNeedToAdShow(RecordingActivity.this))
            if (canShowAd)
                loadInterstialAd();
        if(!vlcPaused) {
            setUi();
            if (callDetails.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            // setUi has just installed a new adapter, so this notify goes to that new instance.
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Rebuilds everything on each call: a new DatabaseManager reads all rows, each row is logged,
     * the list is reversed in place, and a new RecordAdapter and LinearLayoutManager replace the
     * previous ones on the RecyclerView.
     */
    public void setUi() {

        recyclerView = findViewById(R.id.recyclerView);
        DatabaseManager manager = new DatabaseManager(this);
        callDetails = manager.getAllDetails();

        //Traversal
        for (CallDetails item : callDetails) {
            Log.d("Database ", "Phone num : " + item.getNum() +
                    " | Time : " + item.getTime1() +
                    " | Date : " + item.getDate1());
        }

        // getItemViewType groups rows by comparing each row with the one above it, so rows with
        // equal dates must be adjacent in this final order to get one date row per run.
        Collections.reverse(callDetails);
        adapter = new RecordAdapter(callDetails, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Binds each CallDetails to one of two layouts chosen by getItemViewType and owns the play and
     * delete actions. It works on the list passed in rather than a copy, so remove calls change
     * the activity's callDetails too.
     */
    public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.MyViewHolder> {
        List<CallDetails> callDetailsList;
        Context context;
        SharedPreferences preferences;
        String lastDate = "";

        /**
         * One holder class serves both layouts; its views are looked up by id in whichever layout
         * was inflated.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView dateView;
            TextView nameView;
            TextView numView;
            TextView timeView;
            ImageView deleteView;

            public MyViewHolder(View view) {
                super(view);

                dateView = (TextView) view.findViewById(R.id.date1);
                nameView = (TextView) view.findViewById(R.id.name1);
                numView = (TextView) view.findViewById(R.id.num);
                timeView = (TextView) view.findViewById(R.id.time1);
                deleteView = (ImageView) view.findViewById(R.id.del);
            }

            /**
             * Attaches a long-press delete and a tap-to-play handler to the whole row. The
             * position passed in is the index used to read and remove the entry, and both handlers
             * build the file path from the entry's date, number and time in the same pattern.
             */
            public void bind(String date, String num, String time,final int position) {
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                        builder.setTitle("Delete");
                        builder.setMessage("Are you sure want to delete ...?");
                        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                File file;
                                String path;
                                // The path is the external storage root, then "/My Records/", the
                                // date folder, and the number, "_", the time and ".mp4". For date
                                // d, number n and time t it is <root>/My Records/d/n_t.mp4. The
                                // playback handler builds the same path, so both must change
                                // together.
                                path = Environment.getExternalStorageDirectory() + "/My Records/" + callDetailsList.get(position).getDate1() + "/" + callDetailsList.get(position).getNum() + "_" + callDetailsList.get(position).getTime1()+".mp4";
                                Log.e("pathnw", "onClick: " + path);
                                file = new File(path);
                                // If the plain delete leaves the file, the canonical path is tried
                                // next. After that comes Context.deleteFile with the bare name,
                                // which acts on the app's private files directory rather than on
                                // this path.
                                file.delete();
                                if (file.exists()) {
                                    try {
                                        if (file.exists()) {
                                            file.getCanonicalFile().delete();
                                        }
                                        if (file.exists()) {
                                            context.deleteFile(file.getName());
                                        }
                                    } catch (IOException e) {
                                        Log.e("pathnw", "onClick: " + e.getMessage());
                                    }
                                }
                                // Both a scan broadcast and a MediaScannerConnection scan are sent
                                // for the removed path so media listings stop showing it; failures
                                // are only logged.
                                try {
                                    Uri contentUri = Uri.fromFile(file);
                                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    mediaScanIntent.setData(contentUri);
                                    context.sendBroadcast(mediaScanIntent);
                                    MediaScannerConnection.scanFile(context,
                                            new String[] { path }, null,
                                            new MediaScannerConnection.OnScanCompletedListener() {
                                                public void onScanCompleted(String path, Uri uri) {
                                                    Log.e("path","onScanCompleted: ");
                                                }
                                            });
                                }
                                catch (Exception e)
                                {
                                    Log.e("path","onClick: "+e.getMessage());
                                }

                                DatabaseManager manager = new DatabaseManager(context);
                                try
                                {
                                    // The serial must be read before remove(position) below, since
                                    // removal shifts later entries down by one.
                                    manager.deleteData(callDetailsList.get(position).getSerial());
                                }catch (Exception e)
                                {
                                    Log.e("path","onClick: "+e.getMessage());
                                }
                                // The entry is removed even when the file or database delete
                                // failed, because those failures are only logged.
                                callDetailsList.remove(position);
                                notifyDataSetChanged();

                                // Because the list is shared with the activity, an empty list here
                                // switches to noDataView just as onResume would.
                                if (callDetailsList.size() == 0) {
                                    noDataView.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    noDataView.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                notifyDataSetChanged();

                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("no", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        return true;
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(context, "Clicked on " + num, Toast.LENGTH_SHORT).show();
                        String path = Environment.getExternalStorageDirectory() + "/My Records/" + date + "/" + num + "_" + time+".mp4" ;
                        Log.d("path", "onClick: " + path);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File file = new File(path);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Log.d("FILE CONTECT", "onClick: "+file);
                        // The authority string must match a FileProvider declared for the app, and
                        // the file must sit under one of its configured paths, or getUriForFile
                        // throws. The read-grant flag added above lets the receiving player open
                        // the content URI.
                        Uri fileUri = FileProvider.getUriForFile(context, "com.sellelia.call.rceiving.block.contacts.manager", file);
                        intent.setDataAndType(fileUri, "audio/*");
                        context.startActivity(intent);
                        // Written after startActivity so that the onPause caused by leaving for
                        // the player sees it, and the list stays unchanged on return.
                        preferences.edit().putBoolean("pauseStateVLC",true).apply();
                    }
                });
            }
        }


        public RecordAdapter(List<CallDetails> callDetailsList, Context context) {
            this.callDetailsList = callDetailsList;
            this.context = context;
            preferences=PreferenceManager.getDefaultSharedPreferences(context);
        }

        /**
         * Looks up a display name through the contacts PhoneLookup filter URI, with the number
         * URL-encoded. It returns the first match's name, or null when the query gives no cursor
         * or no rows, and it closes the cursor before returning.
         */
        public String getContactName(Context context, String phoneNumber) {
            ContentResolver cr = context.getContentResolver();
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor == null) {
                return null;
            }
            String contactName = null;
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            return contactName;
        }

        @Override
        public int getItemCount() {
            return callDetailsList.size();
        }


        /**
         * Returns 2 (date layout) for the first row and whenever a row's date differs, ignoring
         * case, from the row above; otherwise it returns 0 (plain record layout). For dates [a, a,
         * b] the types are [2, 0, 2]. An exception, for example from a null date, also yields 2.
         * Neither lastDate nor the logged "date" preference affects the result.
         */
        @Override
        public int getItemViewType(int position) {
            CallDetails call = callDetailsList.get(position);
            String currentDate = call.getDate1();
            Log.d("Adapter", "getItemViewType: " + currentDate);
            Log.d("Adapter", "getItemViewType: " + preferences.getString("date",""));


            try {
                if (position == 0 || !call.getDate1().equalsIgnoreCase(callDetailsList.get(position-1).getDate1())) {

                    lastDate = currentDate;
                    Log.d("Adapter", "getItemViewType: in else condition"+preferences.getString("date",""));
                    return 2;

                } else {
                    lastDate = currentDate;

                    Log.d("Adapter", "getItemViewType: in if condition"+preferences.getString("date",""));
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 2;
        }

        /**
         * Maps type 0 to record_list and type 2 to date_layout. getItemViewType only returns those
         * two values, so the null fallback is not reached from it.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;
            LayoutInflater li = LayoutInflater.from(parent.getContext());
            MyViewHolder single=null;

            switch (viewType) {
                case 0:
                    view = li.inflate(R.layout.record_list, parent, false);
                    single = new MyViewHolder(view);
                    break;
                case 2:
                    view = li.inflate(R.layout.date_layout, parent, false);
                    single = new MyViewHolder(view);
                    break;
            }
            return single;
        }

        /**
         * Resolves a contact name for the number with CommonMethods, attaches the play and delete
         * handlers through bind, then fills the views by type. A known contact name is shown in
         * colorPrimaryDark; otherwise the number itself is shown as the name, in red.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {


            final CallDetails call = callDetailsList.get(position);

            String num = call.getNum();
            CommonMethods commonMethods = new CommonMethods();
            final String name1 = commonMethods.getContactName(num, context);
            Log.d("Names", "onBindViewHolder: " + name1);

            holder.bind(call.getDate1(), call.getNum(), call.getTime1(),position);

            // The type is computed again from the list rather than taken from the holder; for an
            // unchanged list it gives the same value that chose the layout.
            switch (getItemViewType(position)) {
                case 0:
                    if ((name1 != null) && (!name1.equals("")))
                    {
                        holder.nameView.setText(name1);
                        holder.nameView.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                    }
                    else {
                        holder.nameView.setText(callDetailsList.get(position).getNum());
                        holder.nameView.setTextColor(context.getResources().getColor(R.color.red));
                    }
                    holder.numView.setText(callDetailsList.get(position).getNum());
                    holder.timeView.setText(callDetailsList.get(position).getTime1());
                    // Only plain rows set this handler. Its confirm path does the same file, scan
                    // and database steps as the long-press delete, but leaves noDataView and
                    // recyclerView visibility as they are.
                    holder.deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                            builder.setTitle("Delete");
                            builder.setMessage("Are you sure want to delete ...?");
                            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    File file;
                                    String path;
                                    path = Environment.getExternalStorageDirectory() + "/My Records/" + callDetailsList.get(position).getDate1() + "/" + callDetailsList.get(position).getNum() + "_" + callDetailsList.get(position).getTime1()+".mp4";
                                    Log.e("pathnw", "onClick: " + path);
                                    file = new File(path);
                                    file.delete();
                                    if (file.exists()) {
                                        try {
                                            if (file.exists()) {
                                                file.getCanonicalFile().delete();
                                            }
                                            if (file.exists()) {
                                                context.deleteFile(file.getName());
                                            }
                                        } catch (IOException e) {
                                            Log.e("pathnw", "onClick: " + e.getMessage());
                                        }
                                    }
                                    try {
                                        Uri contentUri = Uri.fromFile(file);
                                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        mediaScanIntent.setData(contentUri);
                                        context.sendBroadcast(mediaScanIntent);
                                        MediaScannerConnection.scanFile(context,
                                                new String[] { path }, null,
                                                new MediaScannerConnection.OnScanCompletedListener() {
                                                    public void onScanCompleted(String path, Uri uri) {
                                                        Log.e("path","onScanCompleted: ");
                                                    }
                                                });
                                    }
                                    catch (Exception e)
                                    {
                                        Log.e("path","onClick: "+e.getMessage());
                                    }
                                    DatabaseManager manager = new DatabaseManager(context);
                                    try
                                    {
                                        manager.deleteData(callDetailsList.get(position).getSerial());
                                    }catch (Exception e)
                                    {
                                        Log.e("path","onClick: "+e.getMessage());
                                    }
                                    callDetailsList.remove(position);
                                    notifyDataSetChanged();


                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("no", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();

                        }
                    });
                    break;
                case 2:
                    // Underscores in the stored date are shown as dashes, so a stored value like
                    // 1_2_3 appears as 1-2-3. The date row also shows the name, number and time of
                    // its own call.
                    holder.dateView.setText(callDetailsList.get(position).getDate1().toString().replace("_", "-"));
                    Log.e("atg", "onBindViewHolder: "+callDetailsList.get(position).getDate1());

                    if ((name1 != null) && (!name1.equals("")))
                        {
                        holder.nameView.setText(name1);
                        holder.nameView.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                    }
                    else {
                        holder.nameView.setText(callDetailsList.get(position).getNum());
                        holder.nameView.setTextColor(context.getResources().getColor(R.color.red));
                    }
                    holder.numView.setText(callDetailsList.get(position).getNum());
                    holder.timeView.setText(callDetailsList.get(position).getTime1());
                    break;
            }

        }
    }
}
