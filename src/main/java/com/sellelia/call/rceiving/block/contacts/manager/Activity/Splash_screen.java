/*
 * Launch screen that works out whether ads are removed, then leaves for the next screen. onCreate
 * starts a BillingProcessor and binds to the in-app billing service; on connect, checkLoadAds
 * queries owned items and stores "is_ads_removed" in SharedPrefs. It then schedules nextScreen
 * after 1 second if ads were bought, or 8 seconds otherwise. nextScreen goes to SplashMenuActivity
 * when no ads are needed. Otherwise it goes to SplashHomeActivity, either directly or after the
 * interstitial closes. Pausing, stopping or destroying the screen cancels the pending delay, and
 * the following onResume navigates immediately.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.MainApplicationClass.MainApplication;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.billing.InAppBillingHandler;
import com.eyalbira.loadingdots.LoadingDots;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class Splash_screen extends AppCompatActivity implements BillingProcessor.IBillingHandler{

    Activity activity;
    String logTag = "TAG";
    private FirebaseAnalytics mFirebaseAnalytics;
    TextView loadingText;
    LoadingDots loadingDots;
    /**
     * Holds the pending delayed navigation on the main thread. timeoutRunnable is replaced each
     * time a delay is scheduled, so removeCallbacks cancels only the latest one.
     */
    private Handler timeoutHandler = new Handler();
    Runnable timeoutRunnable;
    /**
     * Set by onPause, onStop and onDestroy; onResume then navigates at once instead of waiting for
     * the cancelled delay.
     */
    private boolean is_pause = false;
    private IInAppBillingService mService;
    BillingProcessor billingProcessor;
    /**
     * Filled in onCreate from string resources; productKey is the SKU whose ownership marks ads as
     * removed.
     */
    String productKey = "", licenseKey = "";

    ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            // checkLoadAds needs mService, so the purchase check and its delay start only after
            // the binding connects.
            checkLoadAds();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("checkLoadAds:", "onServiceDisconnected");
            mService = null;
            // If the service disconnects, the screen falls back to the ad path with the 8 second
            // delay.
            setAdDelay();
        }
    };

    private void bindServices() {
        try {
            // A failure here is only logged; no delay is scheduled from this method.
            bindService(InAppBillingHandler.getBindServiceIntent(), billingConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the billing service (API version 3, type "inapp") for owned items; response code 0
     * means success. It decides the ads flag from the SKU list, or from BillingProcessor when the
     * service returns no purchases, and schedules the matching delay.
     */
    private void checkLoadAds() {
        Log.e("checkLoadAds: ", "in-app purchase");
        try {
            Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            Log.e("checkLoadAds:", "response --> " + response);
            if (response == 0) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                // Only logs each purchase record; the decision is made in the loop below.
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    Log.e("checkLoadAds: ", "purchaseDataList --> " + purchaseDataList.get(i));
                }

                if (purchaseDataList.size() > 0) {
                    Log.e("checkLoadAds:", "load ads (purchased)");

                    boolean isExist = false;
                    // The SKU, data and signature lists are read in parallel by index; the first
                    // SKU equal to ads_product_key sets isExist and stops the search.
                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = purchaseDataList.get(i);
                        String sig = signatureList.get(i);
                        String sku = ownedSkus.get(i);
                        if (sku.equals(getString(R.string.ads_product_key))) {
                            isExist = true;
                            break;
                        }
                        Log.e("checkLoadAds: ", "sku --> " + sku);
                    }

                    if (isExist) {
                        // Ads are removed, so the flag is stored as true and the shorter 1 second
                        // delay is used.
                        SharedPrefs.savePref(this, "is_ads_removed", true);
                        setPurchasedSplashDelay();
                    } else {
                        SharedPrefs.savePref(this, "is_ads_removed", false);
                        setAdDelay();
                    }

                } else {
                    //no purchases returned by the billing service, ask the billing processor
                    Log.e("checkLoadAds: ", "billingProcessor --> "+billingProcessor);
                    // With no processor, the user is treated as not having purchased.
                    if (billingProcessor == null) {
                        Log.e("checkLoadAds:", "billingProcessor else load ads");
                        SharedPrefs.savePref(this, "is_ads_removed", false);
                        setAdDelay();
                    } else {
                        Log.e("checkLoadAds:", "isPurchased --> " +
                                billingProcessor.isPurchased(productKey));

                        // Uses BillingProcessor's own records, so a purchase it knows about still
                        // removes ads even when the service list is empty.
                        if (billingProcessor.isPurchased(productKey)) {
                            SharedPrefs.savePref(this, "is_ads_removed", true);
                            setPurchasedSplashDelay();
                        } else {
                            Log.e("checkLoadAds:", "isPurchased else load ads");
                            SharedPrefs.savePref(this, "is_ads_removed", false);
                            setAdDelay();
                        }
                    }
                }
            } else {
                // A non-zero response code skips writing the flag, so the previously stored
                // is_ads_removed value stays in place.
                setAdDelay();
            }
        } catch (Exception e) {
            // Any exception, for example from the service call, falls back to the ad path.
            e.printStackTrace();
            setAdDelay();
        }
    }

    private void nextScreen() {
        Intent intent;
        if (Share.isNeedToAdShow(getApplicationContext())) {
            // If requestNewInterstitial returns true, navigation happens only in onAdClosed; the
            // load and failure callbacks only log.
            if (MainApplication.getInstance().requestNewInterstitial()) {

                MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Drops the shown ad and calls LoadAds before leaving, so the application
                        // holds a new interstitial object.
                        MainApplication.getInstance().mInterstitialAd.setAdListener(null);
                        MainApplication.getInstance().mInterstitialAd = null;
                        MainApplication.getInstance().ins_adRequest = null;
                        MainApplication.getInstance().LoadAds();
                        startActivity(new Intent(Splash_screen.this, SplashHomeActivity.class));
                        finish();
                    }

                    @Override
                    public void onAdFailedToLoad(int error_code) {
                        super.onAdFailedToLoad(error_code);
                        Log.e(logTag, "onAdFailedToLoad: ");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e(logTag, "onAdLoaded: ");
                    }
                });

            } else {
                intent = new Intent(Splash_screen.this, SplashHomeActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            // Ads are not needed, so the screen goes straight to the menu splash.
            intent = new Intent(Splash_screen.this, SplashMenuActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void setAdDelay() {
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                nextScreen();
            }
        };
        // An 8 second wait before navigating when ads may be shown.
        timeoutHandler.postDelayed(timeoutRunnable, 8000);
    }

    private void setPurchasedSplashDelay() {
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                nextScreen();
            }
        };
        // A 1 second wait when ads are removed.
        timeoutHandler.postDelayed(timeoutRunnable, 1000);
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        Log.e("checkLoadAds: ", "errorCode --> "+errorCode);
    }

    @Override
    public void onBillingInitialized() {
        Log.e("checkLoadAds:", "onBillingInitialized");
        Log.e("checkLoadAds:", "onBillingInitialized isPurchased --> "+billingProcessor.isPurchased(productKey));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window feature and fullscreen flags are set before super.onCreate and setContentView,
        // because requestWindowFeature must come before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        activity = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        loadingText = (TextView) findViewById(R.id.tv_loading);
        loadingDots = (LoadingDots) findViewById(R.id.process_dots);
        productKey = getString(R.string.ads_product_key);
        licenseKey = getString(R.string.licenseKey);
        // The processor is created and initialized before binding, so checkLoadAds can fall back
        // on it if the service returns no purchases.
        billingProcessor = new BillingProcessor(activity, licenseKey, this);
        billingProcessor.initialize();
        bindServices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        is_pause = true;
        if (timeoutHandler != null) {
            // Cancels the pending delay so a destroyed screen does not navigate.
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
        is_pause = true;
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        Log.e("checkLoadAds: ", "onProductPurchased");
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.e("checkLoadAds: ", "onPurchaseHistoryRestored");
        Log.e("checkLoadAds: ", "onPurchaseHistoryRestored isPurchased --> "+billingProcessor.isPurchased(productKey));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts loading the shared interstitial when MainApplication reports that none is loaded.
        if (!MainApplication.getInstance().isLoaded()) {
            MainApplication.getInstance().LoadAds();
        }
        // The delay was cancelled on pause, so the screen navigates now. The first onResume after
        // onCreate skips this, because is_pause starts false.
        if(is_pause){

            is_pause = false;
            nextScreen();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        is_pause = true;
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
    }

}
