/*
 * Four tab views share this activity as their click listener. A click marks only that tab as
 * selected and replaces the container's fragment with a new instance for that tab. Any id that is
 * not matched falls back to the dial pad.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.sellelia.call.rceiving.block.contacts.manager.Fragment.CallHistoryFragment;
import com.sellelia.call.rceiving.block.contacts.manager.Fragment.ContactsFragment;
import com.sellelia.call.rceiving.block.contacts.manager.Fragment.DialerpadFragment;
import com.sellelia.call.rceiving.block.contacts.manager.Fragment.FavouriteFragment;
import com.sellelia.call.rceiving.block.contacts.manager.R;

/**
 * Hosts the dial pad, contacts, call history and favourites fragments as tabs.
 */
public class DialerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Order of the tabs as their selection state is updated; all of them must be in the layout.
     */
    private final int[] tabs = {R.id.tab_dialpad, R.id.tab_contacts, R.id.tab_history, R.id.tab_favourite};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialer);
        for (int tab : tabs) {
            findViewById(tab).setOnClickListener(this);
        }
        // Only on a fresh start: after recreation the fragment manager restores the fragment it
        // last showed.
        if (savedInstanceState == null) {
            onClick(findViewById(R.id.tab_dialpad));
        }
    }

    @Override
    public void onClick(View v) {
        for (int tab : tabs) {
            // Exactly one tab ends up selected: the one whose id matches the clicked view.
            findViewById(tab).setSelected(tab == v.getId());
        }
        Fragment fragment;
        switch (v.getId()) {
            case R.id.tab_contacts:
                fragment = new ContactsFragment();
                break;
            case R.id.tab_history:
                fragment = new CallHistoryFragment();
                break;
            case R.id.tab_favourite:
                fragment = new FavouriteFragment();
                break;
            default:
                // The default also catches the dial pad tab itself.
                fragment = new DialerpadFragment();
        }
        // Each tap builds a new fragment, so tapping the current tab again resets its state.
        getFragmentManager().beginTransaction().replace(R.id.dialer_container, fragment).commit();
    }
}
