/*
 * Lists contacts with a name, a number and a coloured circle holding the first letter of the name,
 * and reports row taps to a listener. Names come from the separate list mDataArray, while the
 * number, initial and id come from contacts at the same index, so the two lists must line up. Each
 * row's circle colour is found through colorIndices, which indexes into the colors array of colour
 * resource ids. Binding runs inside one try block, so a failing row is logged and left partly
 * filled.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.model.ContactListModel;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private List<String> mDataArray;
    onItemclick listener;
    Context context;
    private ArrayList<Integer> mSectionPositions;
    int position;
    ContactListModel contact;
    ArrayList<ContactListModel> contacts;
    ArrayList<Integer> colorIndices;
    String contactId;
    /**
     * Colour resource ids; each colorIndices entry is an index into this array.
     */
    int colors[];

    public RecyclerViewAdapter(Context context, ArrayList<Integer> colorIndices, int colors[], List<String> ListNames,
                               ArrayList<ContactListModel> contacts) {
        this.context = context;
        this.mDataArray = ListNames;
        this.contacts = contacts;
        this.colorIndices = colorIndices;
        this.colors = colors;
    }

    @Override
    public int getItemCount() {
        // A null name list counts as zero rows; contacts is not checked here, so it must be at
        // least as long as mDataArray.
        return mDataArray == null ? 0 : mDataArray.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.setIsRecyclable(false);
        try {
            holder.nameView.setText(mDataArray.get(position));
            // position, contact and contactId hold only the values of the most recently bound row
            // and are overwritten on every bind.
            this.position = position;
            contact = contacts.get(position);
            holder.numberView.setText(contact.getNumber());
            // The initial comes from the contact's name, not from mDataArray; an empty name throws
            // here, and the catch then skips the click listener and the colour for that row.
            holder.firstLetter.setText(String.valueOf(Character.toUpperCase(contacts.get(position).getName().charAt(0))));
            contactId = contact.getId();
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener is called directly, so setOnclick must be called before the first
                    // tap.
                    listener.onItemclick(v, position);
                }
            });

            // The background drawable's type decides how the colour is applied, and any other type
            // keeps its own colour. For example, colorIndices.get(3) = 2 resolves colors[2]
            // through ContextCompat.getColor.
            Drawable drawable = holder.llImage.getBackground();
            if (drawable instanceof ShapeDrawable) {
                // cast to 'ShapeDrawable'
                ShapeDrawable shapeDrawable = (ShapeDrawable) drawable;
                shapeDrawable.getPaint().setColor(ContextCompat.getColor(context, (colors[colorIndices.get(position)])));
            } else if (drawable instanceof GradientDrawable) {
                // cast to 'GradientDrawable'
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                gradientDrawable.setColor(ContextCompat.getColor(context, (colors[colorIndices.get(position)])));
            } else if (drawable instanceof ColorDrawable) {
                ColorDrawable colorDrawable = (ColorDrawable) drawable;
                colorDrawable.setColor(ContextCompat.getColor(context, (colors[colorIndices.get(position)])));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contat_list_item, parent, false);

        return new ViewHolder(convertView);
    }

    /**
     * Sets the single receiver of row taps; a later call replaces it.
     */
    public void setOnclick(onItemclick listener) {
        this.listener = listener;

    }

    public interface onItemclick {
        void onItemclick(View view, int position);

    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameView, numberView;
        LinearLayout layout, mainLayout;

        ImageView contactImage;

        ImageView llImage;

        TextView firstLetter;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            numberView = (TextView) itemView.findViewById(R.id.number);
            layout = (LinearLayout) itemView.findViewById(R.id.layoutcontact);
            contactImage = (ImageView) itemView.findViewById(R.id.contactimage);

            llImage = (ImageView) itemView.findViewById(R.id.ll_image);

            firstLetter = (TextView) itemView.findViewById(R.id.tv_contact_first_letter);

            mainLayout = (LinearLayout) itemView.findViewById(R.id.rl_main);
        }
    }

}
