package com.sellelia.call.rceiving.block.contacts.manager.backgrounds;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.Default_Background;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.WallpaperPreviewActvity;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefaultBackgroundTest {

    @Test
    public void tappingABackgroundSetsItForTheCallScreen() {
        ActivityController<Default_Background> controller = Robolectric.buildActivity(Default_Background.class).setup();
        Default_Background grid = controller.get();
        RecyclerView list = grid.findViewById(R.id.rv_background);
        assertEquals(15, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_item_bg).performClick();
        Intent preview = shadowOf(grid).getNextStartedActivity();
        assertEquals(WallpaperPreviewActvity.class.getName(), preview.getComponent().getClassName());
        Robolectric.buildActivity(WallpaperPreviewActvity.class, preview).setup();

        String path = SharedPrefs.getString(grid, "yourbg", null);
        assertTrue(new File(path).exists());
        assertTrue(path.endsWith("background2.png"));
        assertEquals(2, SharedPrefs.getInt(grid, SharedPrefs.bg_pos, 0));

        // back on the grid, the tick has moved to the chosen tile
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder chosen = list.findViewHolderForAdapterPosition(2);
        assertEquals(View.VISIBLE, chosen.itemView.findViewById(R.id.iv_selected_image).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_selected_image).getVisibility());
    }
}
