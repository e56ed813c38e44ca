/*
 * Robolectric tests that walk the app's own screens to the background grid and its preview.
 * throughBackgroundDialog drives the start menu into the main screen, taps one option of the
 * background dialog and returns the intent that option starts. The first test opens the grid from
 * that intent, taps a tile, builds the preview, then checks what SharedPrefs holds and where the
 * selection tick sits after the grid resumes. The second test opens the grid directly and checks
 * the preview's arrows at the last position and one step before it.
 */
package com.sellelia.call.rceiving.block.contacts.manager.backgrounds;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.Default_Background;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.MainActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.SplashMenuActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.WallpaperPreviewActvity;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefaultBackgroundTest {

    /** Start → menu → the call screen button → the background button → one choice of its dialog. */
    static Intent throughBackgroundDialog(int choice) {
        // what the start asks for: contacts and storage, and drawing over other apps
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both grants come before the menu is built, because setup() runs its create, start and
        // resume at once.
        ShadowSettings.setCanDrawOverlays(true);
        SplashMenuActivity menu = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_call_screen).performClick();
        // Building MainActivity from the menu's started intent keeps any extras the menu put on
        // it; getNextStartedActivity also takes that intent off the shadow's queue.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.ll_change_background).performClick();
        // getLatestDialog is the dialog the background button just showed; choice is a view id
        // inside it, such as R.id.ll_default_wallpaper.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        // Null if the chosen option starts no activity.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void tappingABackgroundSetsItForTheCallScreen() {
        // The controller is kept so the grid can later be paused and resumed, as when coming back
        // from the preview.
        ActivityController<Default_Background> controller = Robolectric.buildActivity(Default_Background.class, throughBackgroundDialog(R.id.ll_default_wallpaper)).setup();
        Default_Background grid = controller.get();
        assertNull(grid.getSupportActionBar());
        RecyclerView list = grid.findViewById(R.id.rv_background);
        // Fifteen backgrounds means positions 0 to 14; the second test relies on 14 being the
        // last.
        assertEquals(15, list.getAdapter().getItemCount());

        // Position 2 is laid out after setup, so its view holder exists without scrolling; the
        // click goes to the tile image, not the row.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_item_bg).performClick();
        Intent preview = shadowOf(grid).getNextStartedActivity();
        assertEquals(WallpaperPreviewActvity.class.getName(), preview.getComponent().getClassName());
        // No click happens in the preview: building it alone must already save the choice, since
        // the prefs are read straight after setup.
        Robolectric.buildActivity(WallpaperPreviewActvity.class, preview).setup();

        // "yourbg" holds a file path; it must name an existing file ending in background2.png,
        // which ties tile 2 to that file name.
        String path = SharedPrefs.getString(grid, "yourbg", null);
        assertTrue(new File(path).exists());
        assertTrue(path.endsWith("background2.png"));
        // bg_pos holds the adapter position, 2 here; 0 is the default when unset.
        assertEquals(2, SharedPrefs.getInt(grid, SharedPrefs.bg_pos, 0));

        // back on the grid, the tick has moved to the chosen tile
        controller.pause().resume();
        // Idling runs the posted re-layout before view holders are looked up.
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder chosen = list.findViewHolderForAdapterPosition(2);
        assertEquals(View.VISIBLE, chosen.itemView.findViewById(R.id.iv_selected_image).getVisibility());
        // Tile 0 is checked too, so a tick shown on every tile would fail.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_selected_image).getVisibility());
    }

    @Test
    public void thePreviewArrowsStopAtEitherEnd() {
        // Built with no intent, so no dialog path is needed to reach the grid.
        Default_Background grid = Robolectric.buildActivity(Default_Background.class).setup().get();
        RecyclerView list = grid.findViewById(R.id.rv_background);
        // Position 14 starts off-screen; scrolling and then idling make its view holder exist
        // before the click.
        list.scrollToPosition(14);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(14).itemView.findViewById(R.id.iv_item_bg).performClick();
        WallpaperPreviewActvity preview = Robolectric.buildActivity(WallpaperPreviewActvity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        ViewPager pager = preview.findViewById(R.id.view_pager);
        // The preview opens on the tapped position, so the pager item equals the grid position.
        assertEquals(14, pager.getCurrentItem());
        assertEquals(View.GONE, preview.findViewById(R.id.iv_next).getVisibility());

        // One tap on the previous arrow moves one page back; idling runs any posted page change
        // before the checks.
        preview.findViewById(R.id.iv_previus).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(13, pager.getCurrentItem());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.iv_next).getVisibility());
        // At 13 both arrows show, as it is neither the first nor the last item.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.iv_previus).getVisibility());
    }
}
