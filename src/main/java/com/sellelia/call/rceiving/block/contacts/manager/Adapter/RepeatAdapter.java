/*
 * Lists repeat options for calls or for messages and keeps one of them marked as selected. The
 * type string picks the mode: "CALL" reads and writes Share.lastRepeat_no, and any other value
 * uses Share.lastRepeat_no_sms. The selection lives in these static fields, not in the adapter, so
 * it outlasts the adapter and is visible to other code that reads Share. A tap stores the row
 * position and rebinds every row to move the highlight.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.R;

import java.util.ArrayList;

public class RepeatAdapter extends RecyclerView.Adapter<RepeatAdapter.MyViewHolder> {
    Context context;
    ArrayList<String> repeatNumbers = new ArrayList<>();
    /**
     * Compared against "CALL" with equals, so a null type throws inside bind and the catch leaves
     * the row unbound.
     */
    String type;

    public RepeatAdapter(Context context, ArrayList<String> repeatNumbers, String type) {
        this.context = context;
        this.repeatNumbers = repeatNumbers;
        this.type = type;
    }

    @Override
    public RepeatAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_repeat, parent, false);

        return new RepeatAdapter.MyViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final RepeatAdapter.MyViewHolder holder, final int position) {
        try {
            holder.setIsRecyclable(false);
            if (type.equals("CALL")) {
                Log.e("TAG", "bind...Last repeat---> " + Share.lastRepeat_no + "    position--->" + position);
                holder.repeatText.setText("" + repeatNumbers.get(position));
                // The saved value is a row position; for example, lastRepeat_no = 2 marks the
                // third row with repeat_selected.
                if (Share.lastRepeat_no==(position)) {
                    holder.repeatImage.setBackgroundResource(R.drawable.repeat_selected);
                } else {
                    holder.repeatImage.setBackgroundResource(R.drawable.repeate_unselect);
                }
            } else {
                // In message mode the first option is hidden rather than removed, so positions
                // still match the list indices and the saved lastRepeat_no_sms.
                if (position == 0) {
                    holder.repeatLayout.setVisibility(View.GONE);
                } else {
                    Log.e("TAG", "bind...Last repeat---> " + Share.lastRepeat_no_sms + "    position--->" + position);
                    holder.repeatText.setText("" + repeatNumbers.get(position));
                    if (Share.lastRepeat_no_sms==position) {
                        holder.repeatImage.setBackgroundResource(R.drawable.repeat_selected);
                    } else {
                        holder.repeatImage.setBackgroundResource(R.drawable.repeate_unselect);
                    }
                }
            }
            holder.repeatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type.equals("CALL")) {
                        Share.lastRepeat_no = position;
                        Log.e("TAG", "click...Last repeat--->"+Share.lastRepeat_no);
                    } else {
                        Share.lastRepeat_no_sms = position;
                        Log.e("TAG", "click...Last repeat--->"+Share.lastRepeat_no_sms);
                    }
                    // Rebinding all rows clears the old highlight and sets the new one, since only
                    // bind chooses the drawable.
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the caller's list and includes the hidden first row in message
        // mode.
        return repeatNumbers.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView repeatText;
        ImageView repeatImage;
        LinearLayout repeatLayout;

        public MyViewHolder(View convertView) {
            super(convertView);
            repeatText = (TextView) convertView.findViewById(R.id.tv_repeat);
            repeatImage = (ImageView) convertView.findViewById(R.id.img_repeat);
            repeatLayout = (LinearLayout) convertView.findViewById(R.id.lout_repeat);

        }
    }

}
