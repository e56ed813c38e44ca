/*
 * Covers the launch flow and the first screens. Splash_screen binds the billing service that
 * billingAnswers registers, and the owned products decide both the ad flag and whether the splash
 * goes on to the home or the menu screen. The menu's rate prompt depends on the count stored under
 * dialog.open.count in the default SharedPreferences. Each of its three buttons is checked for
 * whether the menu finishes and whether the prompt comes back. Virtual time on the main looper
 * stands for the splash delay.
 */
package com.sellelia.call.rceiving.block.contacts.manager.start;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.MainActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.SplashHomeActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.SplashMenuActivity;
import com.sellelia.call.rceiving.block.contacts.manager.Activity.Splash_screen;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.billing.InAppBillingHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, home, menu, rate prompt, remove-ads state. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The Play Store's billing service as a test answers it: owned lists the bought products. */
    private static void billingAnswers(final ArrayList<String> owned) {
        // getPurchases reports success with the owned products; the item list is passed as it is,
        // and the data and signature lists as copies holding the same strings.
        IInAppBillingService.Stub service = new IInAppBillingService.Stub() {
            public Bundle getPurchases(int v, String pkg, String type, String token) {
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", 0);
                bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", owned);
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned));
                bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(owned));
                return bundle;
            }
            public int isBillingSupported(int v, String p, String t) { return 3; }
            public Bundle getSkuDetails(int v, String p, String t, Bundle b) { return null; }
            public Bundle getBuyIntent(int v, String p, String s, String t, String d) { return null; }
            public int consumePurchase(int v, String p, String t) { return 3; }
            public int stub(int v, String p, String t) { return 3; }
            public Bundle getBuyIntentToReplaceSkus(int v, String p, List<String> o, String n, String t, String d) { return null; }
            public Bundle getBuyIntentExtraParams(int v, String p, String s, String t, String d, Bundle b) { return null; }
            public Bundle getPurchaseHistory(int v, String p, String t, String c, Bundle b) { return null; }
            public int isBillingSupportedExtraParams(int v, String p, String t, Bundle b) { return 3; }
        };
        // Ties the intent InAppBillingHandler binds with to this binder, so the bind reaches these
        // answers.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                InAppBillingHandler.getBindServiceIntent(),
                new ComponentName("com.android.vending", "InAppBillingService"), service);
    }

    private static Intent runSplash(long seconds) {
        Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        // Advances the main looper's virtual clock by the given seconds, running the delayed tasks
        // due in that time, then returns the first activity the splash started, or null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launchUnpaidKeepsAdsAndOpensHomeAfterTheDelay() {
        billingAnswers(new ArrayList<String>());
        Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // At 7 s nothing has started, though the ads flag is already stored and still says ads are
        // shown. One more second opens home, so the delay ends after 7 s and by 8 s.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(SharedPrefs.contain(splash, "is_ads_removed"));
        assertTrue(Share.isNeedToAdShow(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashHomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launchWithoutBillingServiceStillOpensHome() {
        // Nothing is registered for the billing intent, yet after 8 s the splash still opens home
        // with ads on.
        Intent next = runSplash(8);
        assertEquals(SplashHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Share.isNeedToAdShow(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void boughtRemoveAdsOpensTheMenuWithoutAds() {
        ArrayList<String> owned = new ArrayList<>();
        // Owning the ads product sends the splash to the menu within 1 s and turns ads off.
        owned.add(RuntimeEnvironment.getApplication().getString(R.string.ads_product_key));
        billingAnswers(owned);
        Intent next = runSplash(1);
        assertEquals(SplashMenuActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Share.isNeedToAdShow(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void homeSaysItsListIsEmptyAndGoesOnToTheMenu() {
        SplashHomeActivity home = Robolectric.buildActivity(SplashHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.ll_main);
        // Measuring and laying out at 320 by 400 makes the list create its rows; without it
        // getChildAt(0) would have no row to read.
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        // With nothing to list, the first row is the no_apps message.
        assertEquals(home.getString(R.string.no_apps), ((TextView) list.getChildAt(0)).getText().toString());
        home.findViewById(R.id.btn_menu).performClick();
        assertEquals(SplashMenuActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuAsksForPhoneAndContactsOnlyWhileNotGranted() {
        SplashMenuActivity menu = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        // the call blocker ends calls through ANSWER_PHONE_CALLS and reads the number through READ_CALL_LOG
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_CALL_LOG),
                Arrays.asList(shadowOf(menu).getLastRequestedPermission().requestedPermissions));
        // Once all five are granted, a new menu requests nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(shadowOf(menu).getLastRequestedPermission().requestedPermissions);
        SplashMenuActivity again = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void backOnTheMenuFinishesFirstThenOffersTheRatePrompt() {
        SplashMenuActivity menu = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        // With no stored count, the first back finishes at once and shows no prompt.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With dialog.open.count at 2, the next menu's back shows the rate prompt instead of
        // finishing; its neutral button then finishes.
        PreferenceManager.getDefaultSharedPreferences(menu).edit().putInt("dialog.open.count", 2).commit();
        SplashMenuActivity second = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        second.onBackPressed();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(second.isFinishing());
        rate.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
    }

    @Test
    public void rateOpensTheStoreAndStopsThePrompt() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("dialog.open.count", 2).commit();
        SplashMenuActivity menu = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        // Takes whatever setup started, so the read after the tap sees only what the rate button
        // started.
        shadowOf(menu).getNextStartedActivity();
        menu.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rate opens the store page for this app's own package.
        assertEquals("market://details?id=" + menu.getPackageName(),
                shadowOf(menu).getNextStartedActivity().getDataString());

        // Clears the latest dialog so a later null means no new prompt.
        ShadowAlertDialog.reset();
        SplashMenuActivity later = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        later.onBackPressed();
        // After rating, back on a later menu finishes with no prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(later.isFinishing());
    }

    @Test
    public void neverStopsThePrompt() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("dialog.open.count", 2).commit();
        SplashMenuActivity menu = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        menu.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button leaves the menu open.
        assertFalse(menu.isFinishing());

        ShadowAlertDialog.reset();
        SplashMenuActivity later = Robolectric.buildActivity(SplashMenuActivity.class).setup().get();
        later.onBackPressed();
        // After that choice, a later menu's back shows no prompt either.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void removeAdsStaysUnpaidWithoutAPurchase() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        MainActivity settings = Robolectric.buildActivity(MainActivity.class).setup().get();
        settings.findViewById(R.id.iv_remove_ad).performClick();
        // Confirming remove-ads with no billing answer registered buys nothing, so ads stay on and
        // the button stays visible.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Share.isNeedToAdShow(settings));
        assertEquals(android.view.View.VISIBLE, settings.findViewById(R.id.iv_remove_ad).getVisibility());
    }
}
