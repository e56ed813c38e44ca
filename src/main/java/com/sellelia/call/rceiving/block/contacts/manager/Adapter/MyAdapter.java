package com.sellelia.call.rceiving.block.contacts.manager.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.model.CategoryModel;
import com.sellelia.call.rceiving.block.contacts.manager.model.SubCatModel;

import java.util.ArrayList;

/**
 * The app-centre apps of one tab: "Home" lists the home categories' apps, any other id the apps
 * of that category. A tap opens the app's store page. An empty list shows one line saying so.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<SubCatModel> apps = new ArrayList<>();

    /**
     * The apps are copied from the shared lists once here, so later changes to those lists are not
     * seen. Every category whose id matches is added, so a duplicate id adds its apps twice.
     */
    public MyAdapter(Context context, String tabId) {
        this.context = context;
        if ("Home".equals(tabId)) {
            for (CategoryModel category : Share.al_app_center_home_data) {
                apps.addAll(category.getSub_category());
            }
        } else {
            for (CategoryModel category : Share.al_app_center_data) {
                if (category.getId().equals(tabId)) {
                    apps.addAll(category.getSub_category());
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The one placeholder row gets the no-apps text, and its listener is cleared because a
        // holder may be reused after showing an app.
        if (apps.isEmpty()) {
            holder.tv_name.setText(R.string.no_apps);
            holder.itemView.setOnClickListener(null);
            return;
        }
        final SubCatModel app = apps.get(position);
        holder.tv_name.setText(app.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + app.getPackage_name()));
                // The context may not be an activity, and starting an activity from outside one
                // needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports 1 for an empty list so that onBindViewHolder can show the placeholder at
        // position 0.
        return apps.isEmpty() ? 1 : apps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
