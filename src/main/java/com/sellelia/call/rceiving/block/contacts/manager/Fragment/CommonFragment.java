/*
 * Hosts a one-column RecyclerView whose rows come from a MyAdapter built with this fragment's "id"
 * argument. onCreateView reads the argument, finds the list view and attaches the adapter, in that
 * order. getArguments() must therefore hold an "id" entry before the view is created.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellelia.call.rceiving.block.contacts.manager.Adapter.MyAdapter;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.R;

public class CommonFragment extends Fragment {

    private String title;
    private RecyclerView ll_main;
    public String id;

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the tab index held in Share.selected_tab when the fragment is created.
        Log.e("id", "id" + Share.selected_tab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        id = getArguments().getString("id");
        findView(view);
        initAction();
        getData();
        return view;
    }

    private void findView(View view) {
        ll_main = (RecyclerView) view.findViewById(R.id.ll_main);
    }

    private void initAction() {
    }

    public void getData() {


        // A grid with a span count of 1 places one item per row, which lays the rows out as a
        // vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        // ll_main must already be set by findView, which onCreateView calls before this method.
        ll_main.setLayoutManager(layoutManager);


        MyAdapter mAdapter = new MyAdapter(getActivity().getApplicationContext(), id);
        ll_main.setAdapter(mAdapter);
    }
}
