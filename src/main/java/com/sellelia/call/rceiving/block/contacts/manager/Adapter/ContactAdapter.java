/*
 * Shows contacts as rows of name, number and upper-cased first letter, opens the dialer with the
 * number on tap, and implements SectionIndexer for fast scrolling by first letter. Rows come from
 * contacts, while sections come from mDataArray, a parallel list of names. The two must stay in
 * the same order: updateList ensures it by rebuilding names from contacts, while RefreshList takes
 * both from the caller. getSections must run before getPositionForSection, since it fills
 * mSectionPositions.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.model.ContactListModel;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> implements SectionIndexer {
    Context context;
    /**
     * contactId, currentPosition and currentContact hold values from the row bound last and are
     * overwritten on each bind.
     */
    String contactId;
    int currentPosition;
    ContactListModel currentContact;
    private List<String> mDataArray;
    private List<ContactListModel> dataSource;
    private ArrayList<Integer> mSectionPositions;
    ArrayList<ContactListModel> contacts;

    // create constructor to initialize context and data
    public ContactAdapter(Context context, List<String> mDataArray,ArrayList<ContactListModel> contacts) {
        this.context = context;
        this.mDataArray = mDataArray;
        this.contacts = contacts;

        Log.e("RecyclerViewAdapter: ", mDataArray.size() + "");
        Log.e("RecyclerViewAdapter: ", contacts.size() + "");

    }
    /**
     * Both lists replace the current ones as given, so the caller must keep names in the same
     * order as contacts for the section index to match.
     */
    public void RefreshList(ArrayList<ContactListModel> contacts, List<String> mDataArray) {
        this.contacts = contacts;
        this.mDataArray = mDataArray;
        Log.e("updateList", "===>" + this.contacts.size());
        notifyDataSetChanged();

    }

    // Override onCreateViewHolder which deals with the inflation of the card layout as an item for the RecyclerView.
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.contat_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    // Override onBindViewHolder which deals with the setting of different data and methods related to clicks on particular items of the RecyclerView.
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            Log.e("onBindViewHolder", "position-->" + position);
            currentPosition = position;
            // get the particular item from the arrayList
            currentContact = contacts.get(position);
            holder.numberView.setText(currentContact.getNumber());
            holder.nameView.setText(currentContact.getName());
            // Upper-cases the first character, so "alice" shows "A"; an empty name throws here and
            // the catch leaves the letter view as it was.
            holder.firstLetterView.setText(Character.toUpperCase(contacts.get(position).getName().charAt(0)) + "");

            contactId = currentContact.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }

          // Set outside the try, so a row still dials even when binding its text failed.
          holder.contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the contact at tap time by the position captured when the row was
                // bound.
                ContactListModel contact = contacts.get(position);
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in; no call is
                    // placed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + contact.getNumber()));
                    context.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("positon_name", contact.getNumber() + "");
                Log.e("positon_position", position + "");

            }
        });
    }

    public void refreshEvents(List<ContactListModel> events) {
        notifyDataSetChanged();
    }

    /**
     * Replaces contacts, and mDataArray with their names, so sections follow the new data.
     */
    public void updateList(ArrayList<ContactListModel> contacts) {
        this.contacts = contacts;
        this.mDataArray = new ArrayList<>();
        for (ContactListModel contact : contacts) {
            mDataArray.add(contact.getName());
        }


        Log.e("updateList", "===>" + this.contacts.size());
        notifyDataSetChanged();
    }
    // Override getItemCount which Returns the length of the RecyclerView.
    @Override
    public int getItemCount() {

        return contacts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameView, numberView,firstLetterView;
        LinearLayout contactLayout,rowLayout;
        ImageView photoView;

        ViewHolder(View view) {
            super(view);
            nameView = (TextView)
                    view.findViewById(R.id.name);

            numberView = (TextView)
                    view.findViewById(R.id.number);
            contactLayout=(LinearLayout) view.findViewById(R.id.layoutcontact) ;
            photoView = (ImageView) view.findViewById(R.id.contactimage);
            firstLetterView=(TextView)view.findViewById(R.id.tv_contact_first_letter);
            rowLayout = (LinearLayout)view.findViewById(R.id.rl_main);
        }
    }

    @Override
    public Object[] getSections() {
        // Scans names in order and records the index where each new upper-cased first letter first
        // appears. Names "adam", "Amy", "bob" give sections A and B with positions 0 and 2.
        // Letters come out in list order, so only a list sorted by name gives A to Z; an empty
        // name throws.
        List<String> sections = new ArrayList<String>(26);
        mSectionPositions = new ArrayList<Integer>(26);
        for (int i = 0, size = mDataArray.size(); i < size; i++) {
            String section = String.valueOf(mDataArray.get(i).charAt(0)).toUpperCase();
            if (!sections.contains(section)) {
                sections.add(section);
                mSectionPositions.add(i);
            }
        }
        return sections.toArray(new String[0]);

    }

    @Override
    public int getPositionForSection(int sectionIndex) {

        // Needs getSections to have run, since it fills mSectionPositions; sectionIndex must be
        // below the section count it returned.
        return mSectionPositions.get(sectionIndex);

    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
}
