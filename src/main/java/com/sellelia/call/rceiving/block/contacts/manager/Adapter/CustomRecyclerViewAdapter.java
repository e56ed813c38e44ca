package com.sellelia.call.rceiving.block.contacts.manager.Adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the adapters whose rows are CustomRecycleViewHolders.
 */
public abstract class CustomRecyclerViewAdapter extends RecyclerView.Adapter<CustomRecycleViewHolder> {
}
