package com.sellelia.call.rceiving.block.contacts.manager.billing;

import android.content.Intent;

/**
 * The Play Store's in-app billing service, which Splash_screen binds to read the purchases.
 */
public class InAppBillingHandler {

    public static Intent getBindServiceIntent() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        return intent;
    }
}
