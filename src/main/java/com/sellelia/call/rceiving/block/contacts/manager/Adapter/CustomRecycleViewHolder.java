/*
 * Plain holder that keeps only the row view for CustomRecyclerViewAdapter.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row of a CustomRecyclerViewAdapter.
 */
public class CustomRecycleViewHolder extends RecyclerView.ViewHolder {

    public CustomRecycleViewHolder(View itemView) {
        super(itemView);
    }
}
