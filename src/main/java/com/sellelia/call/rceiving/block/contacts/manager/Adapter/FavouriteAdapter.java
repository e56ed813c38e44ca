/*
 * Shows favourite contacts as tall tiles, each with a coloured background, the contact's first
 * letter in a lighter tint, and the name. Three parallel lists are indexed by the same position:
 * contactList gives name and number, colorList gives drawable resource ids for the background, and
 * lightcolorList gives colour strings for the letter, so both colour lists need at least as many
 * entries as there are contacts. Tapping a tile's contact image opens the dialer prefilled with
 * that contact's number.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.model.ContactModel;

import java.util.ArrayList;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.ViewHolder> {
    ContactModel contact;
    int position = 0;
    private Context context;
    private ArrayList<ContactModel> contactList;
    private ArrayList<Integer> colorList;
    private ArrayList<String> lightcolorList;

    public FavouriteAdapter(Activity activity, ArrayList<Integer> colorList,
                            ArrayList<ContactModel> contactList, ArrayList<String> lightcolorList) {
        this.contactList = contactList;
        this.colorList = colorList;
        this.lightcolorList = lightcolorList;
        context = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type means a holder is never shared between two
        // positions.
        return position;
    }

    @Override
    public int getItemCount() {
        // contactList must be non-null; a null list throws here.
        return contactList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Create a new View
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout, parent, false);

        //create ViewHolder
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.setIsRecyclable(false);

        contact = new ContactModel();
        Log.e("FavouriteAdapter--->", "android.size::" + contactList.size());

        // Tile height is a fraction of the screen height held in Share: 1920 / 3.7 is about 518.9,
        // cast down to 518.
        holder.rl_main.getLayoutParams().height = (int) (Share.screenHeight / 3.7);

        Log.e("onCreateView===>", "xyz");
        holder.rl_main.getLayoutParams().height = (int) (Share.screenHeight / 3.7);

        // charAt(0) needs a non-empty name; an empty name throws StringIndexOutOfBoundsException,
        // which this method does not catch.
        Log.e("adapter", "FavouriteAdapter-->" + Character.toUpperCase(contactList.get(position).getName().charAt(0)));


        Log.e("adapter--->", "android::" + contactList);

        holder.tv_contact_first_letter.setVisibility(View.VISIBLE);
        Log.e("TAG", "color list : " + lightcolorList.get(position));
        // Color.parseColor accepts strings such as #RRGGBB or #AARRGGBB; any other format throws
        // IllegalArgumentException.
        holder.tv_contact_first_letter.setTextColor(Color.parseColor(lightcolorList.get(position)));
        holder.tv_contact_first_letter.setText("" + Character.toUpperCase(contactList.get(position).getName().charAt(0)));
        // colorList entries are drawable resource ids, not colour values.
        holder.iv_main.setBackgroundResource(colorList.get(position));

        //set the text in first_letter
        holder.tv_contact_first_letter.setText("" + Character.toUpperCase(contactList.get(position).getName().charAt(0)));

        Log.e("tv_name", "FavouriteAdapter-->" + contactList.get(position).getName());

        //contact name
        holder.tv_name.setText(contactList.get(position).getName());
        // The position captured at bind time picks the contact; ACTION_DIAL only fills in the
        // number and leaves placing the call to the user.
        holder.ivContactImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactModel contactModel = contactList.get(position);
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + contactModel.getNumber()));
                context.startActivity(intent);
                Log.e("positon_name", "" + contactModel.getNumber());
                Log.e("positon_position", "" + position);
            }
        });
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_main;
        private ImageView iv_main, ivContactImage;
        private TextView tv_contact_first_letter, tv_name;

        public ViewHolder(View v) {

            super(v);
            rl_main = (RelativeLayout) v.findViewById(R.id.rl_main);
            tv_contact_first_letter = (TextView) v.findViewById(R.id.tv_contact_first_letter);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            iv_main = (ImageView) v.findViewById(R.id.iv_main);
            ivContactImage = (ImageView) v.findViewById(R.id.ivContactImage);
        }
    }
}
