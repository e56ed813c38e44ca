/*
 * Lists each phone-number row from the device contacts in a two-column grid, giving each row an
 * accent color and a light background color that cycle through eight pairs. onCreateView stores
 * the screen size in Share and fills three static lists through getContactsDetail. It then hands
 * those same list objects to FavouriteAdapter, so index i in each list belongs to the same
 * contact. The dialpad button forwards its click to the host activity's dialpad tab. A nested
 * AsyncTask calls the same loader behind a progress dialog.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellelia.call.rceiving.block.contacts.manager.Adapter.FavouriteAdapter;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.model.ContactModel;

import java.util.ArrayList;
import java.util.List;

public class FavouriteFragment extends Fragment implements View.OnClickListener {
    String tag = "FavouriteFragment";
    FavouriteAdapter adapter;
    private RecyclerView rv_main;
    private ImageView fab_dialpad;
    /**
     * These three static lists are shared with the adapter by reference and kept parallel: they
     * are cleared and refilled together so their sizes match.
     */
    public static ArrayList<ContactModel> contactLists = new ArrayList<ContactModel>();
    public static ArrayList<Integer> colorList = new ArrayList<>();
    public static ArrayList<String> lightcolorList = new ArrayList<>();
    /**
     * Both arrays hold eight entries and are read with the same colorIndex, whose wrap-around is
     * bounded by colorResIds.length, so they must stay equal in length.
     */
    int[] colorResIds = {R.color.colo1, R.color.colors2, R.color.color3, R.color.color4,
            R.color.color5, R.color.color6, R.color.color7, R.color.color8};
    String[] lightColorHexes = {"#FCF2FF", "#F7AA6B", "#9CFBCD", "#AAF7FF",
            "#90F4FF", "#FFB8A2", "#9DC2FF", "#97FFF5"};

    private ArrayList<String> mDataArray = new ArrayList<String>();
    private List<String> listPermissionsNeeded = new ArrayList<>();
    private int PERMISSION_CODE = 123;
    /**
     * The value -1 means no color has been handed out yet. It is not reset on reload, so a second
     * load continues the cycle from the last index used.
     */
    int colorIndex = -1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.by_favourite_fragment, container, false);
        rv_main = (RecyclerView) v.findViewById(R.id.rv_main);
        rv_main.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        rv_main.setLayoutManager(mLayoutManager);
        Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        // These values are published to the shared Share fields for use by other code.
        Share.screenHeight = display.getHeight();
        Share.screenWidth = display.getWidth();

        // Fills the lists before the adapter is built, so the first layout already shows every
        // row.
        getContactsDetail();

        adapter = new FavouriteAdapter(getActivity(), colorList, contactLists, lightcolorList);
        rv_main.setAdapter(adapter);
        fab_dialpad = (ImageView) v.findViewById(R.id.fab_dialpad);
        fab_dialpad.setOnClickListener(this);
        return v;
    }

    public void getContactsDetail() {
        try {
            // All three lists are cleared together so the color lists cannot drift out of step
            // with contactLists.
            contactLists.clear();
            colorList.clear();
            lightcolorList.clear();
            // The rows are sorted by display name, ascending. Each Phone data row is one number,
            // so a contact with two numbers yields two entries.
            Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            while (cursor.moveToNext() && cursor != null) {
                String displayname = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                ContactModel contact = new ContactModel();
                // A null name becomes "Unknown" so the adapter always receives text.
                if (displayname == null) {
                    displayname = "Unknown";
                }
                contact.setName(displayname);
                contact.setNumber(number);
                contactLists.add(contact);
            }
            cursor.close();

            // One color pair is assigned per contact. With ten contacts, colorIndex goes
            // -1→0,1,…,7, wraps to 0 at the ninth contact, and is 1 at the tenth.
            for (int i = 0; i < contactLists.size(); i++) {
                if (colorIndex != -1 && colorIndex != colorResIds.length-1) {
                    colorIndex++;
                } else {
                    colorIndex = 0;
                }
                colorList.add(colorResIds[colorIndex]);
                lightcolorList.add(lightColorHexes[colorIndex]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab_dialpad) {
            // Switching is delegated to the activity by clicking its tab_dialpad view, which must
            // exist in the host layout.
            getActivity().findViewById(R.id.tab_dialpad).performClick();
        }
    }
    // private class to fetch contacts in background thread
    private class LoadContactsTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;

        public LoadContactsTask(Context context) {
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            // This replaces the dialog made in the constructor with a non-cancelable,
            // indeterminate one.
            dialog = ProgressDialog.show(getActivity(), "", "Loading...", true, false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Here the same loader fills the shared lists on the background thread rather than the
            // UI thread.
            getContactsDetail();
            dialog.dismiss();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }
}
