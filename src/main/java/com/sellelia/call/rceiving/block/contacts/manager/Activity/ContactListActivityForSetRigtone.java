/*
 * Reads every phone entry from the contacts provider once READ_CONTACTS is granted, either at
 * start or after the permission prompt. It publishes the list in Share.contactListModelArrayList
 * and shows it through RecyclerViewAdapter. A tap stores the chosen contact's name and number in
 * the static contactModel and starts PhotoDetailActvity with the row's position, number and
 * contact id. The title text follows Share.is_from.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.Adapter.RecyclerViewAdapter;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.model.ContactListModel;
import com.sellelia.call.rceiving.block.contacts.manager.model.ContactModel;

import java.util.ArrayList;

/**
 * The phone's contacts; a tap opens PhotoDetailActvity to give that contact a caller photo or a
 * ringtone. Share.is_from tells why the list was opened.
 */
public class ContactListActivityForSetRigtone extends AppCompatActivity {
    /**
     * Request code that is passed to the contacts permission prompt.
     */
    private static final int READ_CONTACTS_CODE = 1;
    /**
     * The contact opened last.
     */
    public static ContactModel contactModel = new ContactModel();
    RecyclerView recyclerView;
    TextView noContactsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list_for_set_rigtone);
        ((TextView) findViewById(R.id.tv_title)).setText("WallpaperOncontect".equals(Share.is_from) ? R.string.contact_photo_title : R.string.contact_ringtone_title);
        noContactsText = findViewById(R.id.tv_no_contacts);
        recyclerView = findViewById(R.id.rv_contacts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.img_left_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // With the permission already granted the list loads at once; otherwise it loads from
        // onRequestPermissionsResult after the grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, because only READ_CONTACTS is requested; on a denial
        // nothing is loaded.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    /**
     * The Phone table holds one row per phone number, so a contact with two numbers gives two rows
     * with the same id. Rows come sorted by display name. A null cursor leaves the list empty,
     * which shows the no-contacts text.
     */
    private void loadContacts() {
        final ArrayList<ContactListModel> contacts = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Integer> colorIndices = new ArrayList<>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContactListModel contact = new ContactListModel();
                // Column indexes 0, 1 and 2 follow the order of the projection: contact id, name,
                // number.
                contact.setId(cursor.getString(0));
                contact.setName(cursor.getString(1));
                contact.setNumber(cursor.getString(2));
                contacts.add(contact);
                names.add(contact.getName());
                // The size is read after the add, so the indexes run 1, 0, 1, 0 and so on,
                // starting at 1 for the first row.
                colorIndices.add(contacts.size() % 2);
            }
            cursor.close();
        }
        // Other screens read this same list instance through Share.
        Share.contactListModelArrayList = contacts;
        noContactsText.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, colorIndices, new int[]{R.color.c_three, R.color.c_five}, names, contacts);
        adapter.setOnclick(new RecyclerViewAdapter.onItemclick() {
            @Override
            public void onItemclick(View view, int position) {
                // Position indexes the same list that the adapter was given, so it picks the
                // tapped row.
                ContactListModel contact = contacts.get(position);
                // A new ContactModel holds only the name and the number; PhotoDetailActvity gets
                // the id through the "integer" extra instead.
                contactModel = new ContactModel();
                contactModel.setName(contact.getName());
                contactModel.setNumber(contact.getNumber());
                Intent intent = new Intent(ContactListActivityForSetRigtone.this, PhotoDetailActvity.class);
                intent.putExtra("POS", position);
                intent.putExtra("number", contact.getNumber());
                intent.putExtra("integer", contact.getId());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
