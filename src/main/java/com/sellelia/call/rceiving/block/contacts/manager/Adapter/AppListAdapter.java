/*
 * Lists apps sorted by name, each row with icon, name and a switch, and persists the switched-on
 * package names as a Gson JSON array of PackageModel under SharedPrefs.All_APPS. onBindViewHolder
 * sets each switch from that stored array and installs a listener that reads the array, adds or
 * removes the row's package, and writes it back. After each change, if the stored message-service
 * flag is on and the app's NotificationAccessibilityService is among the enabled accessibility
 * services, that service is started again. isAccessibilityEnabled does the check by comparing
 * service ids.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Adapter;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.FlashOnAlert.PackageModel;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.NameComparator;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.accessibility.NotificationAccessibilityService;
import com.sellelia.call.rceiving.block.contacts.manager.model.ApplicationModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Holds the caller's list itself, so sorting it at bind time reorders the caller's list too.
     */
    ArrayList<ApplicationModel> apps = new ArrayList<>();
    PackageManager packageManager;
    /**
     * Scratch list for the switch listener, refilled from the stored JSON before each change is
     * written back.
     */
    ArrayList<PackageModel> selectedPackages = new ArrayList<>();
    /**
     * Builds the service id compared in isAccessibilityEnabled: the app package,
     * "/.accessibility.", then NotificationAccessibilityService, the short form
     * AccessibilityServiceInfo.getId() reports for a service inside the app's own package.
     */
    String accessibilityKeyword = "accessibility";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView icon;
        SwitchCompat toggle;
        View divider;

        public MyViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_icon);
            name = view.findViewById(R.id.txt_app_name);
            toggle = view.findViewById(R.id.switch_on_off);
            divider = view.findViewById(R.id.view_split);
        }
    }


    public AppListAdapter(Context mContext, ArrayList<ApplicationModel> apps, PackageManager packageManager) {
        this.mContext = mContext;
        this.apps = apps;
        this.packageManager = packageManager;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_apps, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            // Rows are never reused, because the switch below is only ever set on, never off; a
            // recycled row could show another app's checked state or hidden divider.
            holder.setIsRecyclable(false);
            // Sorts in place on every bind, so position always indexes the name order given by
            // NameComparator.
            Collections.sort(apps, new NameComparator());

            int height = mContext.getResources().getDisplayMetrics().heightPixels;

            // Icon side is 5 percent of screen height; on a 1920-pixel-tall screen that is 96
            // pixels.
            int iconSize = (int) (height * 0.05);
            ApplicationModel app = apps.get(position);
            holder.name.setText(app.getApp_name());
            holder.icon.setImageDrawable(app.getApp_icon());

            holder.icon.getLayoutParams().height = iconSize;
            holder.icon.getLayoutParams().width = iconSize;

            if (apps.size() - 1 == position) {
                holder.divider.setVisibility(View.GONE);
            }


            // An empty stored string means no app has been switched on yet, and the switch keeps
            // its layout state.
            if (!SharedPrefs.getString(mContext, SharedPrefs.All_APPS).equals("")) {
                String json = SharedPrefs.getString(mContext, SharedPrefs.All_APPS);
                PackageModel[] selectedApps = new Gson().fromJson(json, PackageModel[].class);

                for (int i = 0; i < Arrays.asList(selectedApps).size(); i++) {

                    if (app.getPackage_name().equals(Arrays.asList(selectedApps).get(i).getPackageName())) {
                        holder.toggle.setChecked(true);
                    }

                }

            }

            // Attached after the stored state is applied, so setting the switch during bind does
            // not fire the listener and rewrite prefs.
            holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    String json = SharedPrefs.getString(mContext, SharedPrefs.All_APPS);

                    if (!json.equals("")) {

                        PackageModel[] selectedApps = new Gson().fromJson(json, PackageModel[].class);

                        // Turning the switch off rebuilds from the stored array and removes the
                        // first entry with this package. Index i is valid because selectedPackages
                        // copies selectedApps in order.
                        if (!isChecked) {

                            selectedPackages.clear();
                            selectedPackages.addAll(Arrays.asList(selectedApps));

                            for (int i = 0; i < Arrays.asList(selectedApps).size(); i++) {
                                if (app.getPackage_name().equals(Arrays.asList(selectedApps).get(i).getPackageName())) {
                                    selectedPackages.remove(i);
                                    break;
                                }

                            }

                            SharedPrefs.save(mContext, SharedPrefs.All_APPS, new Gson().toJson(selectedPackages));

                        } else {

                            // Adding appends without checking for an existing entry, so the new
                            // package goes to the end of the stored order.
                            selectedPackages.clear();
                            selectedPackages.addAll(Arrays.asList(selectedApps));

                            PackageModel packageModel = new PackageModel();
                            packageModel.setPackageName(app.getPackage_name());
                            selectedPackages.add(packageModel);

                            Log.e("TAG", "al_package==>" + selectedPackages);

                            SharedPrefs.save(mContext, SharedPrefs.All_APPS, new Gson().toJson(selectedPackages));

                        }
                    } else {
                        // With nothing stored yet, the package is added to whatever
                        // selectedPackages already holds and that list is saved.
                        PackageModel packageModel = new PackageModel();
                        packageModel.setPackageName(app.getPackage_name());
                        selectedPackages.add(packageModel);
                        SharedPrefs.save(mContext, SharedPrefs.All_APPS, new Gson().toJson(selectedPackages));
                        Log.e("TAG", "al_package==>" + selectedPackages);

                    }

                    // Rebinds every row, which reads prefs again, so switches show what was just
                    // saved.
                    notifyDataSetChanged();


                    // The service is started only if the stored flag exists and is true and the
                    // built service id is in the enabled list.
                    if (SharedPrefs.contain(mContext, SharedPrefs.IS_MSG_SERVICE_START) && SharedPrefs.getBoolean(mContext, SharedPrefs.IS_MSG_SERVICE_START))
                        if (isAccessibilityEnabled(mContext, mContext.getPackageName() + "/." + accessibilityKeyword + "." + NotificationAccessibilityService.class.getSimpleName()))
                            mContext.startService(new Intent(mContext, NotificationAccessibilityService.class));

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    } //return the size of the recycler view

    /**
     * Returns true if id equals the id of any service the AccessibilityManager reports as enabled
     * for all event types; with none enabled, false.
     */
    public boolean isAccessibilityEnabled(Context context, String id) {

        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        List<AccessibilityServiceInfo> enabledServices = am.getEnabledAccessibilityServiceList(AccessibilityEvent.TYPES_ALL_MASK);
        for (AccessibilityServiceInfo enabledService : enabledServices) {
            Log.e("ACCESSIBILITY_SERVICE", enabledService.getId());

            if (id.equals(enabledService.getId()))

                return true;
        }

        return false;
    }


}
