/*
 * Shows the saved list of blocked phone numbers. The user can add a number by hand, pick one from
 * contacts, or remove an entry after confirming. The list is held in the blockList field. It is
 * loaded from TinyDB under Share.key_blocklist in onCreate and again in onResume, and written back
 * after each add attempt and each removal. The inner adapter and the add dialog both work on that
 * same outer field and on the two layouts that switch between the empty message and the list.
 * Opening the contact picker needs the contacts permissions first, then may wait for an
 * interstitial ad to close before ContactListActivity starts.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BlockedNumberContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.TinyDB;
import com.sellelia.call.rceiving.block.contacts.manager.MainApplicationClass.MainApplication;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.model.BlockModel;
import com.sellelia.call.rceiving.block.contacts.manager.model.ISD;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class CallBlockActivity extends AppCompatActivity
{
    ImageView addButton,contactButton;
    TextView noBlockText;
    LinearLayout noListLayout,listLayout;
    RecyclerView recyclerView;
    /**
     * Created once in onCreate and reused for every tap on the add button. Its own onCreate, which
     * binds numberEdit, runs on the first show.
     */
    addblockdialog addDialog;
    BlockListAdapter adapter;
    TinyDB tinyDb;
    /**
     * Assigned only inside addblockdialog.onCreate. Both the dialog's block button and
     * onActivityResult read it, so it stays null until the dialog has been shown once.
     */
    EditText numberEdit;
    AdView adView;
    /**
     * addblockdialog formats each entry of this list into isdCodes when the dialog is created.
     */
    private List<ISD> isdList = new ArrayList<ISD>();

    /**
     * Holds the BlockModel entries that the adapter shows and the dialog appends to. Every change
     * is saved back with tinyDb.putListObjectContactModel.
     */
    ArrayList<BlockModel> blockList=new ArrayList<>();



    private static final String TAG = "TAG";
    /**
     * Used both as the permission request code and as the value of the "block" extra passed to
     * ContactListActivity.
     */
    public static final int CONTACTS_REQUEST_CODE = 1;


    /**
     * Returns true when the caller may go on to the contact picker. A request is made only when
     * neither READ_CONTACTS nor WRITE_CONTACTS is granted. If either one is granted, the list
     * stays empty and the method returns true. After a request it returns false, and the outcome
     * arrives in onRequestPermissionsResult with req_code.
     */
    private boolean checkAndRequestPermissions(int req_code) {
        int readContact = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS);
        int writeContact = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_CONTACTS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (readContact != PackageManager.PERMISSION_GRANTED&&writeContact != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_CONTACTS);
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_CONTACTS);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded
                            .size()]), req_code);
            return false;
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e("onActivityResult","onActivityResult");
        // Only request code 2 is handled. It writes the current text of the dialog's number field,
        // with "+91" in front, into the system blocked-numbers provider.
        if(requestCode==2 )
        {
            try
            {

                Log.e("onActivityResult","applied");
                // BlockedNumberContract exists only from API 24 (N), so older devices skip the
                // insert entirely.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    ContentValues values = new ContentValues();
                    values.put(BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER, "+91"+numberEdit.getText().toString());
                    Uri uri = getContentResolver().insert(BlockedNumberContract.BlockedNumbers.CONTENT_URI, values);
                    Log.e("block uri","--> "+uri);
                }
            }catch (Exception e)
            {
                // Any exception from the insert, including one from a numberEdit that was never
                // bound, is printed here and the activity carries on.
                e.printStackTrace();
            }

        }

    }

@Override
public void onBackPressed() {

    // super.onBackPressed already finishes the activity. The call that follows is followed by the
    // slide-out transition, so the exit animates left-in/right-out.
    super.onBackPressed();
    finish();
    overridePendingTransition(R.anim.left_in, R.anim.right_out);
}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_block);

        Share.loadAdsBanner(this,adView);

        tinyDb = new TinyDB(this);
        ImageView back = findViewById(R.id.back);



        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        addButton=findViewById(R.id.iv_add);
        contactButton=findViewById(R.id.iv_contact);
        listLayout=findViewById(R.id.listdata);
        noListLayout=findViewById(R.id.nolistadata);
        noBlockText=findViewById(R.id.noblock);
        addDialog=new addblockdialog(this);
        recyclerView=findViewById(R.id.recycler_view_blocklist);
        recyclerView.setLayoutManager(new LinearLayoutManager(CallBlockActivity.this));

        // The adapter keeps a reference to this list instance. A later reassignment of blockList
        // does not change blockedNumbers.
        blockList=tinyDb.getListObjectContactModel(Share.key_blocklist);
        adapter = new BlockListAdapter(CallBlockActivity.this,blockList);
        recyclerView.setAdapter(adapter);


        // The dialog is cancelled by a touch outside it and by the cancel() call after a
        // successful block. Either way the adapter redraws. The listener reads the adapter field
        // at call time, so it refreshes whichever adapter is current.
        addDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                adapter.notifyDataSetChanged();
            }
        });



        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.show();
            }
        });

        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the permissions still have to be requested, nothing happens here. The
                // picker is opened later from onRequestPermissionsResult once the user grants
                // them.
                if (checkAndRequestPermissions(CONTACTS_REQUEST_CODE)) {

                    if (Share.isNeedToAdShow(getApplicationContext()))
                    {

                        // When an interstitial is ready, navigation is deferred to onAdClosed. If
                        // the ad is never closed, the picker does not open from this tap.
                        if (MainApplication.getInstance().requestNewInterstitial())
                        {
                            MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    // The listener, ad and request are cleared before LoadAds so
                                    // that a fresh interstitial is prepared for the next time.
                                    // Only then does the contact picker start.
                                    MainApplication.getInstance().mInterstitialAd.setAdListener(null);
                                    MainApplication.getInstance().mInterstitialAd = null;
                                    MainApplication.getInstance().ins_adRequest = null;
                                    MainApplication.getInstance().LoadAds();
                                    Intent goto_intent = new Intent(CallBlockActivity.this,ContactListActivity.class);
                                    goto_intent.putExtra("block",CONTACTS_REQUEST_CODE);
                                    startActivity(goto_intent);
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    Log.e("ATG", "onAdFailedToLoad: ");
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();

                                    Log.e("ATG", "onAdLoaded: ");

                                }
                            });

                        }
                        else {
                            // No interstitial was ready, so the picker opens at once with the same
                            // "block" extra as the ad path.
                            Intent goto_intent = new Intent(CallBlockActivity.this,ContactListActivity.class);
                            goto_intent.putExtra("block",CONTACTS_REQUEST_CODE);
                            startActivity(goto_intent);
                        }



                    }
                    else {
                        Intent goto_intent = new Intent(CallBlockActivity.this,ContactListActivity.class);
                        goto_intent.putExtra("block",CONTACTS_REQUEST_CODE);
                        startActivity(goto_intent);
                    }

                }
            }
        });




    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        boolean allowed = true;

        // An empty permissions array means the request was interrupted, so there is nothing to act
        // on.
        if (permissions.length == 0) {
            return;
        }

        // Results are combined with AND, so one denial makes the whole request fail. For example,
        // [GRANTED, DENIED] leaves allowed false. An empty grantResults array leaves allowed true
        // and falls through to the granted branch.
        if (grantResults.length > 0) {
            for (int res : grantResults) {
                // can be PERMISSION_GRANTED / PERMISSION_DENIED
                allowed = allowed && (res == PackageManager.PERMISSION_GRANTED);
            }
        }

        if (!allowed) {
            boolean neverask = false;

            //loop to check all permissions at once
            for (String s : permissions) {
                //denied, but the user can still be asked again
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, s)) {
                    Log.e(TAG, "onRequestPermissionsResult:===> permition denied " + s);
                } else {
                    if (ActivityCompat.checkSelfPermission(this, s) == PackageManager.PERMISSION_GRANTED) {
                        Log.e("allowed", s);
                        Log.e(TAG, "onRequestPermissionsResult:permition allowed " + s);
                    } else {
                        Log.e("set to never ask again", s);
                        Log.e(TAG, "onRequestPermissionsResult:set to never ask again " + s);
                        //set to never ask again
                        neverask = true;
                    }
                }
            }

            //if permission is denined with never ask again check box then take user to app setting activity
            if (neverask) {

                //permission denied (and never ask again is checked)
                //shouldShowRequestPermissionRationale will return false
                String which = "";
                if (requestCode == CONTACTS_REQUEST_CODE) {
                    which = "contacts";
                }

                // The positive button is labelled "Cancel" and does nothing. The negative button
                // is labelled "Ok" and opens this app's system settings page. setCancelable(false)
                // forces a choice between the two.
                new AlertDialog.Builder(this)
                        .setTitle("Permissions Required")
                        .setMessage("Please allow permission for " + which + ".")
                        .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The intent targets this package's details screen. NEW_TASK makes
                                // Settings open as a separate task.
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
            return;
        }

        //permission is granted
        switch (requestCode) {
            // Both permissions are granted, so the contact picker opens directly, with no
            // interstitial on this path.
            case CONTACTS_REQUEST_CODE:
                                Intent goto_intent = new Intent(CallBlockActivity.this,ContactListActivity.class);
                                goto_intent.putExtra("block",CONTACTS_REQUEST_CODE);
                                startActivity(goto_intent);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts loading an interstitial whenever none is loaded, so one may be ready for the next
        // contact-picker tap.
        if (!MainApplication.getInstance().isLoaded())
            MainApplication.getInstance().LoadAds();


        // Reassigning blockList is what the adapter shows after noty(). getItemCount and
        // onBindViewHolder read this outer field, not the blockedNumbers the adapter was built with.
        blockList=tinyDb.getListObjectContactModel(Share.key_blocklist);


        // An empty list shows the no-data layout and hides the list layout. Otherwise it is the
        // reverse. The adapter, the dialog and the remove handler repeat this same toggle.
        if(blockList.size()==0)
        {
            noListLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        }else {
            noListLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
        Log.e("block",String.valueOf(blockList.size()));
        // Redraws the rows from the list that was just reloaded, for example after
        // ContactListActivity has added entries.
        adapter.noty();

    }


    /**
     * Renders one row per BlockModel, with a remove button that deletes the entry after a Yes/No
     * confirmation.
     */
    public class BlockListAdapter extends RecyclerView.Adapter<BlockListAdapter.ViewHolder> {

        /**
         * Assigned in the constructor but not read by any method shown.
         */
        private List<BlockModel> blockedNumbers;
        Context context;

        public BlockListAdapter(Context context,List<BlockModel> blockedNumbers) {
            this.blockedNumbers = blockedNumbers;
            this.context=context;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from blick_list_item without attaching it to the parent, as
            // RecyclerView requires.
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.blick_list_item, parent, false);
            return new ViewHolder(v);
        }


        @Override
        public int getItemCount() {
            return blockList.size();
        }

        /**
         * Holds the row's label and its remove button, looked up once per inflated view.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView name;

            public Button remmove;
            public ViewHolder(View itemView) {
                super(itemView);

                name =  itemView.findViewById(R.id.id_name);
                remmove=itemView.findViewById(R.id.id_btn_remove);

            }
        }

        /**
         * A public wrapper around notifyDataSetChanged that the activity and the dialog call after
         * changing blockList.
         */
        public void noty() {
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The empty/list toggle runs on every bind. Binds happen only when there is at least
            // one row, so in practice it keeps the list layout visible.
            Log.e("block",String.valueOf(blockList.size()));


            if (blockList.size()==0 )
            {
                noListLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            }else {
                noListLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
            }

            final BlockModel blocked=blockList.get(position);
            Log.e("log", blocked.getNumber());

            // A non-empty name wins. Otherwise the number is shown. Numbers typed into the dialog
            // are saved with an empty name, so they appear as their number, for example
            // "+911234567890".
            if (blocked.getName()!=null && !blocked.getName().equalsIgnoreCase(""))
            {
                holder.name.setText(blocked.getName());
            }else {
                holder.name.setText(blocked.getNumber());
            }


            // The click handler captures the position from this bind. notifyDataSetChanged after
            // each removal rebinds every row, so later removals use up-to-date positions.
            holder.remmove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    android.support.v7.app.AlertDialog.Builder builder=new android.support.v7.app.AlertDialog.Builder(CallBlockActivity.this, R.style.AppCompatAlertDialogStyle);
                    builder.setMessage("Are you sure want to unblock number?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The entry is removed from the shared list, the rows are redrawn, and
                            // the shorter list is saved before the layout toggle. Removing the
                            // last entry shows the no-data layout.
                            blockList.remove(position);
                            notifyDataSetChanged();
                            tinyDb.putListObjectContactModel(Share.key_blocklist, blockList);

                            if(blockList.size()==0)
                            {
                                noListLayout.setVisibility(View.VISIBLE);
                                listLayout.setVisibility(View.GONE);
                            }else {
                                noListLayout.setVisibility(View.GONE);
                                listLayout.setVisibility(View.VISIBLE);
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.show();

                }
            });
        }
    }


    /**
     * The dialog for typing a number to block. It is an inner class, so it adds straight to the
     * activity's blockList and replaces the activity's adapter.
     */
    public class addblockdialog extends Dialog
    {
        Context context;
        LinearLayout blockButton,cancelButton;
        InputFilter numberFilter;

/**
 * Built in onCreate from isdList as "+" code, a space, then the name. For example, code 91 and
 * name India give "+91 India". No other code in this dialog reads it.
 */
List<String> isdCodes = new ArrayList<>();

        // Characters rejected as the first input of the number field
        String rejectedFirstChars = "0\u03c0!\u0178\u0152\u0153~`\u20ac@\\\"$%^&*()_#-+=|\\\\ \\';:,.?/<>[]{}\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a8`\u00a9\u00aa\u00ab\u00ac\u00ae\u02c9\u00b0\u00b1\u00b2\u00b3\u00b4\u00b5\u00b6\u00b8\u00b9\u00ba\u00bb\u00bc\u00bd\u00bd\u00bf\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d7\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f7\u00f8\u00f9\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff";

        public addblockdialog(@NonNull Context context) {
            super(context);
            this.context=context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_addblock);
            setCanceledOnTouchOutside(true);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            int width;
            int height;
            // getWindowManager resolves to the enclosing activity's method, because Dialog itself
            // has none.
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(getWindow().getAttributes());
            // The dialog is sized to 90% of the screen width. For a 1080 px wide screen this gives
            // (int)(1080 * 0.9f) = 972 px. The height is left as the layout asks.
            lp.width = (int) (width * 0.9f);
            getWindow().setAttributes(lp);

            numberEdit=(EditText)findViewById(R.id.ednumber);
            blockButton=findViewById(R.id.block);
            cancelButton=findViewById(R.id.block_cancel);

            // Rejects a leading symbol and lets only digits through
            numberFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
                {
                    // Only while the field is empty, the whole inserted text is looked up as a
                    // substring of rejectedFirstChars. A single typed character that appears there
                    // is dropped, so the number cannot start with a 0.
                    if(numberEdit.getText().length()== 0){
                        for (int k = start; k < end; k++)
                        {
                            if (rejectedFirstChars.contains(source + ""))
                            {
                                return "";
                            }
                        }
                    }
                    // Any non-empty insertion that is not all digits is replaced by an empty
                    // string. A digit-only insertion is returned unchanged. start == end is a
                    // deletion, and returning null keeps it as it is.
                    if (start < end) {
                        if (!TextUtils.isDigitsOnly(source.subSequence(start, end))){
                            return "";
                        }else return source;
                    }return null;
                }
            };
            // Together with the length check below, blocking needs exactly 10 digits. Shorter
            // input gets the "10 digit" toast.
            numberEdit.setFilters(new InputFilter[] {numberFilter, new InputFilter.LengthFilter(10)});
            // isdCodes is appended to on every onCreate. Dialog.onCreate runs once per dialog
            // instance, and this dialog instance is reused, so the codes are added only once.
            if(isdList.size()>0){
                for (int i=0;i<isdList.size();i++){
                    ISD isd = isdList.get(i);
                    String isdFormat = "+" + isd.getCode() + " " + isd.getName();
                    isdCodes.add(isdFormat);
                }
            }




            blockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Log.e("number",numberEdit.getText().toString());

                    String number=numberEdit.getText().toString();
                    try
                    {
                        // An empty field and a field of any length other than 10 each get their
                        // own toast, and the dialog stays open in both cases.
                        if(number.isEmpty())
                        {
                            Toast.makeText(CallBlockActivity.this,"Please enter mobile number",Toast.LENGTH_SHORT).show();

                        }else
                        {
                            if(number.length()==10)
                            {
                                BlockModel model=new BlockModel();

                                model.setName("");

                                // Spaces are stripped and "+91" is added when it is missing. The
                                // filter lets only digits into the field, so the text normally
                                // lacks the prefix. For example, "1234567890" is stored as
                                // "+911234567890".
                                if(!numberEdit.getText().toString().replaceAll(" ","").trim().startsWith("+91")){
                                    model.setNumber("+91"+numberEdit.getText().toString().replaceAll(" ","").trim());
                                }
                                else{
                                    model.setNumber(numberEdit.getText().toString().replaceAll(" ","").trim());
                                }



                                // The loop stops at the first match. When the list is empty, the
                                // loop never runs and the number counts as new.
                                Boolean isNewNumber = true;

                                for (int i = 0; i < blockList.size(); i++)
                                {


                                    // This is the comparison key for the duplicate check. It is
                                    // "+91" followed by the field text with spaces removed, built
                                    // the same way as the number stored above.
                                    String contactNum = "+91"+numberEdit.getText().toString().replace(" ","".trim());

                                    Log.e(TAG, "onClick: "+contactNum+" and  "+blockList.get(i).getNumber());

                                    String storedNumber=blockList.get(i).getNumber();

                                    // A stored number that lacks the prefix after spaces are
                                    // removed, such as one saved as "1234567890", gets "+91" added
                                    // before the comparison. It then matches typed text
                                    // "1234567890" and reports "Already Blocked". The stored value
                                    // itself keeps any spaces it had.
                                    if(!storedNumber.toString().replaceAll(" ","").trim().startsWith("+91"))
                                    {
                                        storedNumber="+91"+storedNumber;

                                    }

                                    if (contactNum.equals(storedNumber)) {
                                        isNewNumber = false;
                                        break;
                                    } else{
                                        isNewNumber = true;
                                    }
                                }

                                // Only a new number is added, and it is added at the end of the
                                // list. A duplicate leaves the list unchanged and shows a toast,
                                // and the steps below still run in both cases.
                                if (isNewNumber) {
                                    blockList.add(model);
                                    addDialog.dismiss();
                                } else{
                                    Toast.makeText(CallBlockActivity.this, "Already Blocked", Toast.LENGTH_SHORT).show();
                                }
                                // The list is saved even when nothing was added.
                                tinyDb.putListObjectContactModel(Share.key_blocklist, blockList);

                                Log.e("block",String.valueOf(blockList.size()));
                                // A fresh adapter over the same list replaces the old one. The
                                // cancel listener and the cancel button read the field, so from
                                // now on they refresh this one.
                                adapter = new BlockListAdapter(CallBlockActivity.this,blockList);
                                recyclerView.setAdapter(adapter);

                                if(blockList.size()==0)
                                {
                                    noListLayout.setVisibility(View.VISIBLE);
                                    listLayout.setVisibility(View.GONE);
                                }else {
                                    noListLayout.setVisibility(View.GONE);
                                    listLayout.setVisibility(View.VISIBLE);
                                }


                                adapter.noty();
                                // The field is cleared so the next show starts empty. cancel()
                                // fires the OnCancelListener, which refreshes the adapter, and
                                // dismiss() afterwards has no further effect on an already
                                // dismissed dialog.
                                numberEdit.setText("");
                                cancel();
                                dismiss();
                            }else
                            {
                                // Reached for 1 to 9 digits, because the LengthFilter stops input
                                // at 10.
                                Toast.makeText(CallBlockActivity.this,"Please enter 10 digit",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.e("block2",String.valueOf(blockList.size())+"gggg"+e);
                    }



                }
            });

            // Dismissing does not fire the OnCancelListener, so this handler refreshes the adapter
            // itself. It also clears the field so a half-typed number does not reappear next time.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    adapter.noty();
                    numberEdit.setText("");
                }
            });


    }

    }


}
