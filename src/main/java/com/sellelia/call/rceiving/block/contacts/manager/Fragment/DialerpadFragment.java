/*
 * Shows a dial pad above a contact list that narrows to numbers containing the typed digits, and
 * places calls from the pad, by voice, or through a SIM-choice dialog. onCreateView creates the
 * TinyDB store and reads every phone row into contactModels for voice matching. initView then
 * loads the cached contact list and names, or starts ImportContactsTask when either cache is
 * empty, and attaches the adapter. Each edit of numberField runs filter, which hands the matching
 * contacts to the adapter. Call presses use the SIM state read once in initView to choose between
 * the insert-SIM dialog, the choose-SIM dialog and a direct ACTION_CALL intent.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellelia.call.rceiving.block.contacts.manager.Adapter.ContactAdapter;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.TinyDB;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.model.ContactListModel;
import com.sellelia.call.rceiving.block.contacts.manager.model.ContactModel;
import com.sellelia.call.rceiving.block.contacts.manager.telephonemanager.TelephonyInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

/**
 * One onClick handles the twelve pad keys, the speak, call and back buttons and the refresh icon
 * by switching on the view id.
 */
public class DialerpadFragment extends Fragment implements View.OnClickListener {

    /**
     * The SIM fields are set only in initView, so the call button acts on the SIM state from when
     * the view was built.
     */
    TelephonyInfo telephonyInfo;
    boolean sim1Ready;
    boolean sim2Ready;
    boolean dualSim;
    Button buttonOne, buttonTwo, buttonThree, buttonFour, buttonFive, buttonSix, buttonSeven, buttonEight, buttonNine, buttonStar, buttonZero, buttonHash;
    ImageView callButton, speakButton;
    /**
     * contactModels holds every phone row from getContactsDetail and is searched by name in
     * onActivityResult when a spoken result comes back.
     */
    ArrayList<ContactModel> contactModelList, contactModels;
    ImageView deleteButton;

    InsertSimDialog insertSimDialog;
    EditText numberField;
    LinearLayout dialpadLayout;
    ChooseSimDialog chooseSimDialog;
    ImageButton backButton;
    TextView toolbarText;

    TinyDB tinyDb;
    ContactAdapter contactAdapter;
    LinearLayout noContactsLayout;
    public static ImageView ibtn_refresh;
    /**
     * initView replaces this empty list with the cached names, and showResults and the refresh
     * branch change it in place.
     */
    ArrayList<String> contactNames = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * Pairs of name and number sorted by name, case ignored; filter searches this list and never
     * changes it.
     */
    ArrayList<ContactListModel> contactList;

    /**
     * Loads every phone row from the contacts provider off the UI thread while a progress dialog
     * shows one step per row. It fills contactList and contactNames when it ends.
     */
    private class ImportContactsTask extends AsyncTask {
        /**
         * Set in onPreExecute from a separate count query and used as the dialog maximum, so the
         * bar ends full when progress reaches it.
         */
        int totalCount;
        /**
         * Goes up by one per cursor row and is published after each row, so the bar moves from 0
         * to totalCount.
         */
        int progress = 0;
        int spare = 0;
        // Taken while the fragment is attached, so the import still has it after the tab is left.
        Context context = getActivity().getApplicationContext();
        // Filled off the UI thread and handed to the shown lists only in showResults.
        ArrayList<String> names = new ArrayList<>();
        ArrayList<ContactListModel> models = new ArrayList<>();

        /**
         * Runs on the worker thread through doInBackground. Each Phone row is one number, so a
         * contact with two numbers yields two entries with the same name. It always returns null,
         * which showResults receives.
         */
        protected String loadContacts(String... params) {
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC");
            totalCount = cursor.getCount();
            Log.e("TAG", "onPreExecute: " + totalCount);
            while (cursor.moveToNext()) {
                /* for each row */
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phn = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                ContactListModel contactListModel = new ContactListModel();
                // As in getContactsDetail, a row without a display name is named "Unknown".
                if (name == null)
                    name = "Unknown";
                contactListModel.setName(name);
                names.add(name);
                contactListModel.setNumber(phn);
                // getContactIDFromNumber runs one more provider query per row, so import time
                // grows with the number of phone rows.
                contactListModel.setId(getContactIDFromNumber(phn, context));
                models.add(contactListModel);
                progress++;
                // publishProgress delivers the count to onProgressUpdate on the UI thread, which
                // passes it to updateProgress.
                publishProgress(new Integer[]{progress});
                Log.e("prog", progress + "");
            }
            cursor.close();
            return null;
        }

        /**
         * Runs on the UI thread after loadContacts. Both callers clear contactList and
         * contactNames before starting the task, so addAll leaves them holding exactly the loaded
         * rows.
         */
        protected void showResults(String data) {
            super.onPostExecute(data);
            contactNames.addAll(names);
            contactList.addAll(models);
            Log.e("dataarray", String.valueOf(contactNames.size()));
            try {
                // Re-enables the refresh icon that the refresh branch of onClick disabled, so a
                // second import cannot start while one is running.
                getActivity().findViewById(R.id.ibtn_refresh).setClickable(true);
                // Sorting and caching happen only when at least one row was loaded.
                if (contactList.size() != 0) {
                    // Collections.sort is stable and both lists start with the same names in the
                    // same order, so after sorting contactNames.get(i) still equals
                    // contactList.get(i).getName(). For example bob, Al, al becomes Al, al, bob in
                    // both lists, since Al and al compare equal and keep their order.
                    Collections.sort(contactNames, new Comparator<String>() {
                        @Override
                        public int compare(String lhs, String rhs) {
                            return lhs.compareToIgnoreCase(rhs);
                        }
                    });
                    Collections.sort(contactList, new Comparator<ContactListModel>() {
                        @Override
                        public int compare(ContactListModel tl1, ContactListModel tl2) {
                            return tl1.getName().compareToIgnoreCase(tl2.getName());
                        }
                    });
                    // The sorted lists go to the adapter and are cached under the Share keys, so
                    // the next initView finds them and skips the import.
                    contactAdapter.RefreshList(contactList, contactNames);
                    tinyDb.putContactListObject(Share.key_contact, contactList);
                    tinyDb.putListString(Share.key_contact_names, contactNames);
                    // Stored so that every later onPreExecute shows this title instead of the
                    // default "Importing Contact...".
                    progressTitle = "Refreshing...";
                    tinyDb.putString(Share.key_pdtitle, progressTitle);
                }
                // An empty result shows the no-contacts layout in place of the list.
                if (contactNames.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noContactsLayout.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    noContactsLayout.setVisibility(View.GONE);
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The first update switches the bar from indeterminate to determinate; data[0] is the
         * number of rows read so far.
         */
        protected void updateProgress(Integer... data) {
            super.onProgressUpdate(data);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgress(data[0]);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Both callers run execute(new String[0]), and that String[] becomes the varargs array
            // itself, so this cast holds; loadContacts ignores the empty array.
            return (loadContacts((String[]) objects));
        }

        @Override
        protected void onPostExecute(Object o) {
            showResults((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The title is "Importing Contact..." until a successful import stores "Refreshing..."
            // under Share.key_pdtitle.
            progressTitle = tinyDb.getString(Share.key_pdtitle, "Importing Contact...");
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(progressTitle);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            ContentResolver cr = getActivity().getContentResolver();
            Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC");
            totalCount = cursor.getCount();
            cursor.close();
            progressDialog.setMax(totalCount);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(Object[] progress) {
            updateProgress((Integer[]) progress);
        }
    }

    String tag = "CustomDialPadActivity";

    /**
     * Created anew in each onPreExecute and shared with showResults, updateProgress and the
     * refresh branch of onClick.
     */
    ProgressDialog progressDialog;
    String progressTitle;

    /**
     * Looks the number up through PhoneLookup and returns the _ID of a matching contact as text.
     * The number is URI-encoded first because it becomes a path segment, so "555 0100" is sent as
     * "555%200100".
     */
    public static String getContactIDFromNumber(String contactNumber, Context context) {
        contactNumber = Uri.encode(contactNumber);
        // Stays as the result when the lookup returns no rows, so an unmatched number gets a
        // random int, possibly negative, as its id.
        long phoneContactID = new Random().nextInt();
        Cursor contactLookupCursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, contactNumber), new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);
        // Each row overwrites the id, so with several matches the last row's _ID is returned.
        while (contactLookupCursor.moveToNext()) {
            phoneContactID = contactLookupCursor.getLong(contactLookupCursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
        }
        contactLookupCursor.close();
        return String.valueOf(phoneContactID);
    }

    /**
     * Finds the views, wires the listeners, reads the SIM state and loads the contact lists. It
     * reads tinyDb, so onCreateView must create tinyDb before calling it.
     */
    private void initView(View view) {
        dialpadLayout = (LinearLayout) view.findViewById(R.id.linear_dialpad);
        deleteButton = (ImageView) view.findViewById(R.id.btn_delete);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the character just before the cursor and does nothing at position 0;
                // "123" with the cursor at 2 becomes "13".
                int index = numberField.getSelectionStart();
                if (index > 0) {
                    String string = numberField.getText().delete(index - 1, index).toString();
                    Log.e("delete==>", "delete" + string);
                }
            }
        });

        buttonOne = (Button) view.findViewById(R.id.btn_one);
        buttonTwo = (Button) view.findViewById(R.id.btn_two);
        buttonThree = (Button) view.findViewById(R.id.btn_three);
        buttonFour = (Button) view.findViewById(R.id.btn_four);
        buttonFive = (Button) view.findViewById(R.id.btn_five);
        buttonSix = (Button) view.findViewById(R.id.btn_six);
        buttonSeven = (Button) view.findViewById(R.id.btn_seven);
        buttonEight = (Button) view.findViewById(R.id.btn_eight);
        buttonNine = (Button) view.findViewById(R.id.btn_nine);
        buttonStar = (Button) view.findViewById(R.id.btn_star);
        buttonZero = (Button) view.findViewById(R.id.btn_zero);
        buttonHash = (Button) view.findViewById(R.id.btn_hash);
        speakButton = (ImageView) view.findViewById(R.id.btn_Speak);
        numberField = (EditText) view.findViewById(R.id.et_number);
        callButton = (ImageView) view.findViewById(R.id.btn_call);


        // All pad keys share the fragment's onClick, which inserts the key at the cursor.
        buttonOne.setOnClickListener(this);
        buttonTwo.setOnClickListener(this);
        buttonThree.setOnClickListener(this);
        buttonFour.setOnClickListener(this);
        buttonFive.setOnClickListener(this);
        buttonSix.setOnClickListener(this);
        buttonSeven.setOnClickListener(this);
        buttonEight.setOnClickListener(this);
        buttonNine.setOnClickListener(this);
        buttonStar.setOnClickListener(this);
        buttonZero.setOnClickListener(this);
        buttonHash.setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.fast_scroller_recycler);
        noContactsLayout = (LinearLayout) view.findViewById(R.id.layoutnocontacts);

        // Built here but not shown; each dialog inflates its layout in onCreate the first time it
        // is shown.
        chooseSimDialog = new ChooseSimDialog(getActivity());
        insertSimDialog = new InsertSimDialog(getActivity());
        toolbarText = (TextView) view.findViewById(R.id.toolbartxt);
        toolbarText.setText("Dialpad");
        backButton = (ImageButton) view.findViewById(R.id.ibtn_back);
        ibtn_refresh = (ImageView) view.findViewById(R.id.ibtn_refresh);

        // Read once here and kept in the fragment's fields for the call button.
        telephonyInfo = TelephonyInfo.getInstance(getActivity());
        dualSim = telephonyInfo.isDualSIM();
        sim1Ready = telephonyInfo.isSIM1Ready();
        sim2Ready = telephonyInfo.isSIM2Ready();
        contactList = new ArrayList<>();
        contactList = tinyDb.getContactListObject(Share.key_contact);
        contactNames = tinyDb.getListString(Share.key_contact_names);
        // The cached lists are used only when both are non-empty; otherwise both are cleared and
        // reloaded, so names and models always come from the same import.
        if (contactList.size() == 0 || contactNames.size() == 0) {
            contactList.clear();
            contactNames.clear();
            // The import runs in the background; the adapter below is built first with the empty
            // lists and receives the loaded data through RefreshList in showResults.
            new ImportContactsTask().execute(new String[0]);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        contactAdapter = new ContactAdapter(getActivity(), contactNames, contactList);
        recyclerView.setAdapter(contactAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // Returning false from onCreateActionMode cancels the action mode, so no cut, copy or
        // paste bar appears on the number field.
        numberField.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false; // Return false if nothing is done
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        });

        // The Done action closes the keyboard; returning false lets the default handling of the
        // action still run.
        numberField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });

        numberField.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                hideSoftInputMethod(numberField);
                numberField.setShowSoftInputOnFocus(false);
            }
        });

        // Only onTextChanged does work: each change to the field, from the pad, delete or clear,
        // runs filter with the whole text.
        numberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null)
                    filter(s.toString());
            }
        });

        // Each touch keeps the soft keyboard hidden so digits come only from the pad; returning
        // false lets the field still place the cursor.
        numberField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                numberField.setTextIsSelectable(true);
                hideSoftInputMethod(numberField);
                return false;
            }
        });

        // A long press on delete empties the field, which also runs filter with empty text and so
        // shows every contact again.
        deleteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                numberField.setText("");
                return false;
            }
        });
    }

    /**
     * A public no-argument constructor is needed so the framework can re-create the fragment.
     */
    public DialerpadFragment() {
    }

    /**
     * Matched in onActivityResult to pick out the speech recognizer's result.
     */
    final int speechRequestCode = 100;

    /**
     * Showing speech input dialog
     */
    private void promptSpeechInput() {
        // The recognizer's answer returns through onActivityResult with speechRequestCode; when no
        // activity can handle the intent a toast is shown.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass().getPackage().getName());
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            startActivityForResult(intent, speechRequestCode);
        } catch (ActivityNotFoundException e) {
            Log.e("ActivityNotFoundException", e.getMessage());
            Toast.makeText(getActivity(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same deletion as the delete button's click listener: one character before the cursor,
     * nothing at position 0.
     */
    public void delete(View v) {
        int index = numberField.getSelectionStart();

        if (index > 0) {
            String string = numberField.getText().delete(index - 1, index).toString();
            Log.e("delete==>", "delete" + string);
        }


    }

    /**
     * Inserts the key's label at the cursor; the other digit methods below work the same way with
     * their own button.
     */
    public void eight(View v) {
        int index = numberField.getSelectionStart();
        String string = buttonEight.getText().toString();
        numberField.getText().insert(index, string);

    }

    /**
     * Keeps each contact whose number, lowercased with '-' and ' ' removed, contains the typed
     * text lowercased. "555-01 00" becomes "5550100", so typing "50100" keeps it. Empty text
     * matches every contact, because any string contains "".
     */
    public void filter(String text) {
        ArrayList<ContactListModel> temp = new ArrayList();
        for (ContactListModel contactListModel : contactList) {
            String contact = contactListModel.getNumber();

            if (contact.toLowerCase().replace("-", "").replace(" ", "").contains(text.toString().toLowerCase())) {
                temp.add(contactListModel);
            }
        }
        //update recyclerview
        contactAdapter.updateList(temp);
        if (temp.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noContactsLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noContactsLayout.setVisibility(View.GONE);
        }
    }

    public void five(View v) {
        int index = numberField.getSelectionStart();
        String string = buttonFive.getText().toString();
        numberField.getText().insert(index, string);
    }

    public void four(View v) {
        int index = numberField.getSelectionStart();
        String string = buttonFour.getText().toString();
        numberField.getText().insert(index, string);
    }

    /**
     * Reads every phone row on the UI thread into contactModels, naming rows without a name
     * "Unknown". onCreateView creates contactModels just before calling this.
     */
    public void getContactsDetail() {
        Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC");
        while (phones.moveToNext()) {
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            ContactModel model = new ContactModel();
            if (name == null)
                name = "Unknown";
            model.setName(name);
            model.setNumber(phoneNumber);
            contactModels.add(model);
        }
        phones.close();
    }

    /**
     * Rebuilds the text with '#' at the cursor and moves the cursor past it; "12" with the cursor
     * at 1 becomes "1#2" with the cursor at 2.
     */
    public void hash(View v) {
        int index = numberField.getSelectionStart();
        String string = buttonHash.getText().toString();
        numberField.setText(numberField.getText().toString().substring(0, index) + "#" + numberField.getText().toString().substring(index));
        numberField.setSelection(index + 1);
    }

    /**
     * On API 10 and below the input type is set to none so no keyboard opens. On newer versions
     * the window is told to keep the keyboard hidden and setShowSoftInputOnFocus(false) is called
     * through reflection. Where that method does not exist, getMethod throws and the catch prints
     * the trace.
     */
    public void hideSoftInputMethod(EditText ed) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{boolean.class});
                method.setAccessible(true);
                method.invoke(ed, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void nine(View v) {
        int index = numberField.getSelectionStart();
        String string = buttonNine.getText().toString();
        numberField.getText().insert(index, string);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case speechRequestCode: {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    Log.e("MainActivity-->", "result::" + result);
                    Log.e("MainActivity-->", "contactModelList::" + contactModelList);
                    Log.e("MainActivity-->", "contact_number:: if " + result.get(0));
                    // The spoken text without spaces is the default target; "555 0100" gives
                    // "tel:5550100".
                    Uri uri = Uri.parse("tel:" + result.get(0).replace(" ", ""));
                    Intent intent = new Intent(Intent.ACTION_CALL, uri);
                    // Without CALL_PHONE nothing is dialled and nothing is shown.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // The first contact whose name matches the spoken text, ignoring spaces and
                    // case, is called at its number. With no match the spoken text is dialled.
                    for (int i = 0; i < contactModels.size(); i++) {
                        if (contactModels.get(i).getName().replace(" ", "").equalsIgnoreCase(result.get(0).replace(" ", ""))) {
                            String contact_number = contactModels.get(i).getNumber();
                            Log.e("MainActivity-->", "match found contact_number::" + contact_number);
                            intent.setData(Uri.parse("tel:" + contact_number));
                            break;
                        } else {
                            String name = contactModels.get(i).getName();
                        }
                    }
                    // Started through the activity with either the matched contact's number or the
                    // spoken text.
                    getActivity().startActivity(intent);

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        String string;
        int index;
        switch (v.getId()) {
            case R.id.btn_one:
                index = numberField.getSelectionStart();
                string = buttonOne.getText().toString();
                numberField.getText().insert(index, string);

                break;
            case R.id.btn_two:
                index = numberField.getSelectionStart();
                string = buttonTwo.getText().toString();
                numberField.getText().insert(index, string);
                break;
            case R.id.btn_three:
                index = numberField.getSelectionStart();
                string = buttonThree.getText().toString();
                numberField.getText().insert(index, string);

                break;
            case R.id.btn_four:
                index = numberField.getSelectionStart();
                string = buttonFour.getText().toString();
                numberField.getText().insert(index, string);

                break;
            case R.id.btn_five:
                index = numberField.getSelectionStart();
                string = buttonFive.getText().toString();
                numberField.getText().insert(index, string);

                break;
            case R.id.btn_six:
                index = numberField.getSelectionStart();
                string = buttonSix.getText().toString();
                numberField.getText().insert(index, string);

                break;
            case R.id.btn_seven:
                index = numberField.getSelectionStart();
                string = buttonSeven.getText().toString();
                numberField.getText().insert(index, string);

                break;
            case R.id.btn_eight:
                index = numberField.getSelectionStart();
                string = buttonEight.getText().toString();
                numberField.getText().insert(index, string);

                break;
            case R.id.btn_nine:
                index = numberField.getSelectionStart();
                string = buttonNine.getText().toString();
                numberField.getText().insert(index, string);
                break;
            // Inserts '*' at the cursor and moves the cursor after it, as the hash case does with
            // '#'.
            case R.id.btn_star:
                index = numberField.getSelectionStart();
                string = buttonHash.getText().toString();
                numberField.setText(numberField.getText().toString().substring(0, index) + "*" + numberField.getText().toString().substring(index));
                numberField.setSelection(index + 1);
                break;
            case R.id.btn_zero:
                index = numberField.getSelectionStart();
                string = buttonZero.getText().toString();
                numberField.getText().insert(index, string);

                break;
            case R.id.btn_hash:
                index = numberField.getSelectionStart();
                string = buttonHash.getText().toString();
                numberField.setText(numberField.getText().toString().substring(0, index) + "#" + numberField.getText().toString().substring(index));
                numberField.setSelection(index + 1);
                break;
            case R.id.btn_Speak:
                promptSpeechInput();
                Log.e("speak===>", "contact");
                break;

            case R.id.btn_call:
                // Without the CALL_PHONE permission no call can be placed, so the press does
                // nothing, as on the other call paths of this fragment.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // With neither SIM ready only the insert dialog shows, because neither inner
                // branch below matches. With both ready the choose dialog places the call; with
                // one ready the call goes straight to that slot.
                if (dualSim) {
                    if (!sim1Ready && !sim2Ready) {
                        Log.e("dialog==>", " insert sim");
                        insertSimDialog.show();
                    }

                    if (sim1Ready && sim2Ready) {
                        Log.e("dialog==>", " ready");
                        chooseSimDialog.show();

                    } else { // one of the 2 sim(s) is ready
                        if (sim1Ready && !sim2Ready) {
                            if (numberField.getText().length() != 0) {
                                // A trailing '#' is sent as Uri.encode("#"), which is "%23",
                                // because a raw '#' in a tel: URI starts a fragment and would not
                                // reach the dialler. For example "*123#" is dialled as
                                // "tel:*123%23".
                                if (numberField.getText().toString().charAt(numberField.getText().length() - 1) != '#') {
                                    Log.e("isDualSIM==>", " sim 1");
                                    Intent callSim1Intent = new Intent(Intent.ACTION_CALL);
                                    callSim1Intent.setData(Uri.parse("tel:" + numberField.getText().toString()));
                                    // The slot extra carries 0 for SIM 1 and 1 for SIM 2.
                                    callSim1Intent.putExtra("com.android.phone.extra.slot", 0);
                                    startActivity(callSim1Intent);
                                } else {
                                    String hashNumber = numberField.getText().toString().substring(0, numberField.getText().length() - 1);
                                    Log.e("isDualSIM==>", "sim 1" + hashNumber);
                                    Intent callSim1Intent = new Intent(Intent.ACTION_CALL);
                                    Log.e("btn_sim1", "===>" + hashNumber + Uri.encode("#"));
                                    callSim1Intent.setData(Uri.parse("tel:" + hashNumber + Uri.encode("#")));
                                    callSim1Intent.putExtra("com.android.phone.extra.slot", 0);
                                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    startActivity(callSim1Intent);
                                }
                            } else {
                                // An empty field places no call and asks for a number.
                                Toast.makeText(getActivity(), "Please Enter Number", Toast.LENGTH_SHORT).show();
                            }
                        } else if (!sim1Ready && sim2Ready) {
                            if (numberField.getText().length() != 0) {
                                if (numberField.getText().toString().charAt(numberField.getText().length() - 1) != '#') {
                                    Log.e("isDualSIM==>", " sim 2");
                                    Intent callSim2Intent = new Intent(Intent.ACTION_CALL);
                                    callSim2Intent.setData(Uri.parse("tel:" + numberField.getText().toString()));
                                    callSim2Intent.putExtra("com.android.phone.extra.slot", 1);
                                    startActivity(callSim2Intent);
                                } else {
                                    String hashNumber = numberField.getText().toString().substring(0, numberField.getText().length() - 1);
                                    Log.e("isDualSIM==>", "sim 2" + hashNumber);
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    Log.e("btn_sim1", "===>" + hashNumber + Uri.encode("#"));
                                    intent.setData(Uri.parse("tel:" + hashNumber + Uri.encode("#")));
                                    intent.putExtra("com.android.phone.extra.slot", 1);
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(getActivity(), "Please Enter Number", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                } else {
                    // Without dual SIM, a missing SIM shows the insert dialog and two ready SIMs
                    // still show the choose dialog; each returns before any call is placed.
                    if (!sim1Ready && !sim2Ready) {
                        Log.e("dialog==>", " insert sim");
                        insertSimDialog.show();
                        return;
                    }

                    if (sim1Ready && sim2Ready) {
                        Log.e("dialog==>", " ready");
                        chooseSimDialog.show();
                        return;
                    }

                    // The one-SIM call carries no slot extra and follows the same trailing '#'
                    // rule as the dual-SIM path.
                    if (numberField.getText().length() != 0) {
                        if (numberField.getText().toString().charAt(numberField.getText().length() - 1) != '#') {
                            Log.e("single sim==>", "direct call");
                            Intent callDirectInten = new Intent(Intent.ACTION_CALL);
                            callDirectInten.setData(Uri.parse("tel:" + numberField.getText().toString()));
                            startActivity(callDirectInten);

                        } else {
                            String hashNumber = numberField.getText().toString().substring(0, numberField.getText().length() - 1);
                            Log.e("single sim==>", "direct call" + hashNumber);

                            Intent callDirectInten = new Intent(Intent.ACTION_CALL);
                            Log.e("single sim", "===>" + hashNumber + Uri.encode("#"));
                            callDirectInten.setData(Uri.parse("tel:" + hashNumber + Uri.encode("#")));
                            startActivity(callDirectInten);

                        }
                    } else {
                        Toast.makeText(getActivity(), "Please Enter Number", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Leaves through the activity's back handling and replaces the transition with the
            // left_in and right_out animations.
            case R.id.ibtn_back:
                getActivity().onBackPressed();
                getActivity().overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            // Disables the icon until showResults enables it again, empties both lists and the
            // recycled views so the list shows nothing, then starts a fresh import.
            case R.id.ibtn_refresh:
                try {
                    v.findViewById(R.id.ibtn_refresh).setClickable(false);
                    contactList.clear();
                    contactNames.clear();
                    recyclerView.getRecycledViewPool().clear();
                    recyclerView.stopScroll();
                    contactAdapter.notifyDataSetChanged();
                    recyclerView.invalidate();
                    new ImportContactsTask().execute(new String[0]);
                } catch (Exception e) {
                    // If anything above throws, an existing progress dialog that is not showing is
                    // shown again.
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialerpad, container, false);
        tinyDb = new TinyDB(getActivity());
        contactModels = new ArrayList<>();
        getContactsDetail();
        initView(view);
        setClickListeners();
        return view;
    }

    /**
     * Runs after initView, so it can attach the fragment's onClick to views initView found.
     */
    private void setClickListeners() {
        speakButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        ibtn_refresh.setOnClickListener(this);
        // Turning off long clicks stops the field from starting text selection on a long press.
        numberField.setLongClickable(false);
        callButton.setOnClickListener(this);
        // Removes the click listener that initView set, so taps on the field are handled by its
        // touch listener alone.
        numberField.setOnClickListener(null);

    }

    public void seven(View v) {
        int index = numberField.getSelectionStart();
        String string = buttonSeven.getText().toString();
        numberField.getText().insert(index, string);

    }

    public void six(View v) {
        int index = numberField.getSelectionStart();
        String string = buttonSix.getText().toString();
        numberField.getText().insert(index, string);

    }

    public void star(View v) {
        int index = numberField.getSelectionStart();
        String string = buttonHash.getText().toString();
        numberField.setText(numberField.getText().toString().substring(0, index) + "*" + numberField.getText().toString().substring(index));
        numberField.setSelection(index + 1);

    }

    public void three(View v) {
        int index = numberField.getSelectionStart();
        String string = buttonThree.getText().toString();
        numberField.getText().insert(index, string);

    }

    public void two(View v) {
        int index = numberField.getSelectionStart();
        String string = buttonTwo.getText().toString();
        numberField.getText().insert(index, string);
    }

    public void zero(View v) {
        int index = numberField.getSelectionStart();
        String string = buttonZero.getText().toString();
        numberField.getText().insert(index, string);
    }

    /**
     * Inner class, so both buttons read the fragment's numberField when tapped. Each button calls
     * the typed number on its slot, follows the same trailing '#' rule as the call button, and
     * shows a toast when the field is empty.
     */
    public class ChooseSimDialog extends Dialog {
        Context context;
        LinearLayout sim1Button, sim2Button;

        public ChooseSimDialog(@NonNull Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must be called before setContentView; after that Android
            // throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_sim_choice);
            setCanceledOnTouchOutside(true);
            sim1Button = (LinearLayout) findViewById(R.id.btn_sim1);
            sim2Button = (LinearLayout) findViewById(R.id.btn_sim2);

            sim1Button.setOnClickListener(new View.OnClickListener() {
                // The CALL_PHONE check is not repeated here; this dialog is shown only from the
                // call branch of onClick, after that check passes.
                @SuppressLint("MissingPermission")
                @Override
                public void onClick(View v) {
                    if (numberField.getText().length() != 0) {
                        if (numberField.getText().toString().charAt(numberField.getText().length() - 1) != '#') {
                            Intent sim1Intent = new Intent(Intent.ACTION_CALL);
                            Log.e("btn_sim1", "===>" + numberField.getText().toString());
                            sim1Intent.setData(Uri.parse("tel:" + numberField.getText().toString()));
                            sim1Intent.putExtra("com.android.phone.extra.slot", 0);
                            startActivity(sim1Intent);
                            Log.e("btn_call===>", "call SIM 1");
                        } else {
                            String hashNumber = numberField.getText().toString().substring(0, numberField.getText().length() - 1);
                            Log.e("hash==>", hashNumber);
                            Intent sim1Intent = new Intent(Intent.ACTION_CALL);
                            Log.e("btn_sim1", "===>" + hashNumber + Uri.encode("#"));
                            sim1Intent.setData(Uri.parse("tel:" + hashNumber + Uri.encode("#")));
                            sim1Intent.putExtra("com.android.phone.extra.slot", 0);
                            startActivity(sim1Intent);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please Enter Number", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            sim2Button.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("MissingPermission")
                @Override
                public void onClick(View v) {
                    if (numberField.getText().length() != 0) {
                        if (numberField.getText().toString().charAt(numberField.getText().length() - 1) != '#') {
                            Intent sim2Intent = new Intent(Intent.ACTION_CALL);
                            Log.e("btn_sim2", "===>" + numberField.getText().toString());
                            sim2Intent.setData(Uri.parse("tel:" + numberField.getText().toString()));
                            sim2Intent.putExtra("com.android.phone.extra.slot", 1);
                            startActivity(sim2Intent);
                            Log.e("btn_call===>", "call SIM 2");
                        } else {
                            String hashNumber = numberField.getText().toString().substring(0, numberField.getText().length() - 1);
                            Log.e("hash==>", hashNumber);
                            Intent sim2Intent = new Intent(Intent.ACTION_CALL);
                            Log.e("btn_sim2", "===>" + hashNumber + Uri.encode("#"));
                            sim2Intent.setData(Uri.parse("tel:" + hashNumber + Uri.encode("#")));
                            sim2Intent.putExtra("com.android.phone.extra.slot", 1);
                            startActivity(sim2Intent);

                        }
                    } else {
                        Toast.makeText(getActivity(), "Please Enter Number", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


    /**
     * Shows a fixed layout with no buttons wired in code; touching outside closes it.
     */
    public class InsertSimDialog extends Dialog {
        Context context;

        public InsertSimDialog(@NonNull Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_insert_sim);
            setCanceledOnTouchOutside(true);
        }
    }

}
