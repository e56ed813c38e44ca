/*
 * Shows a single-column list backed by MyAdapter in "Home" mode. getInstance records the position
 * both in the fragment arguments and in the static Share.position. onCreateView only inflates the
 * layout, and onViewCreated then finds the RecyclerView, wires its layout manager and adapter
 * through getData, and makes it visible. The title is a plain field unrelated to the arguments.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellelia.call.rceiving.block.contacts.manager.Adapter.MyAdapter;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.R;

public class HomeFragment extends Fragment {


    private int position;
    private RecyclerView ll_main;
    String title;

    public static Fragment getInstance(int position) {
        HomeFragment f = new HomeFragment();
        Bundle bundle = new Bundle();
        // Share.position is overwritten on every call, so when several instances exist it holds
        // the position of the most recently created one.
        Share.position = position;

        bundle.putInt("position", position);
        f.setArguments(bundle);
        return f;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_one, container, false);


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ll_main must be assigned before getData and showList, because both dereference it.
        ll_main = view.findViewById(R.id.ll_main);
        getData();

        showList();

    }

    private void showList() {
        ll_main.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the recycler view with a single-column grid and the home adapter
     */
    public void getData() {

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        ll_main.setLayoutManager(mLayoutManager);
        // The adapter receives the application context rather than the activity.
        MyAdapter mAdapter = new MyAdapter(getActivity().getApplicationContext(), "Home");
        ll_main.setAdapter(mAdapter);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    /**
     * This returns null until setTitle has been called.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
