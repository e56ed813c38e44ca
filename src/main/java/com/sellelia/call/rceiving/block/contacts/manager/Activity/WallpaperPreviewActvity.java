/*
 * Shows a swipeable preview of wallpaper images whose file paths arrive in the intent's
 * "arraylist_wallpaper" list, opening at the "position" index, and saves that opening image as the
 * chosen background in SharedPrefs. onCreate reads the extras, builds the ViewPager and its
 * CustomPagerAdapter in initViews, sets the arrows for the first page, then calls saveWallpaper.
 * The next and previous arrows move the pager one page through onClick, and the page listener
 * hides the arrow at either end. When Share.isNeedToAdShow allows it, a gift button appears once
 * the interstitial held by MainApplication is loaded. The shouldShowAd flag is shared by that
 * button's flow and onResume, and keeps onResume from reloading the ad while the flow runs.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.MainApplicationClass.MainApplication;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.model.BeanClass;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.util.ArrayList;

public class WallpaperPreviewActvity extends AppCompatActivity implements View.OnClickListener {
    public static Bitmap bitmap;
    static ImageView moreAppButton;
    public static ArrayList<File> listImage;
    public static File path;
    public static Bitmap imgPath;
    ArrayList<BeanClass> wallpapers;
    ImageView leftArrow, nextButton, previousButton, slideImage;
    CustomPagerAdapter pagerAdapter;
    ViewPager viewPager;
    /**
     * position is the start index from the intent and is what saveWallpaper reads; currentPosition
     * starts equal to it and then follows every page the pager selects.
     */
    int position, currentPosition;
    public static ArrayList<File> wallpaperFiles;
    private static final String TAG = "TAG";
    private ProgressDialog pDialog;
    ImageView blastButton;
    Boolean shouldShowAd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_preview_actvity);

        // Unchecked cast of the serialized list; the "arraylist_wallpaper" extra is required,
        // since without it wallpapers is null and the size log below throws.
        wallpapers = (ArrayList<BeanClass>) getIntent().getSerializableExtra("arraylist_wallpaper");
        // A missing "position" extra opens the first wallpaper.
        position = getIntent().getIntExtra("position", 0);
        Log.e(TAG, "onCreate: Arraylist =====> " + wallpapers.size());
        Log.e(TAG, "onCreate: position =====>" + position);

        // Has to run first, because the arrow checks below and saveWallpaper use the views and
        // the pager set up here.
        initViews();
        // Only the first and the last index hide an arrow at start, as page changes do later.
        if (position == 0) {
            previousButton.setVisibility(View.GONE);
        } else if (position == wallpapers.size() - 1) {
            nextButton.setVisibility(View.GONE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }
        // Runs once per creation, so the image shown on opening is what gets stored; later swipes
        // do not save again.
        saveWallpaper();

        if (Share.isNeedToAdShow(getApplicationContext())) {
            try {
                // Any exception from the ad setup is caught and printed, so the preview still
                // opens without the gift button.
                loadGiftAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        //previous
        previousButton = (ImageView) findViewById(R.id.iv_previus);
        leftArrow = (ImageView) findViewById(R.id.img_left_arrow);
        // The back arrow only finishes this activity, returning to the screen that started it.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Both arrows share this activity's onClick, which tells them apart by view id.
        previousButton.setOnClickListener(this);

        //next
        nextButton = (ImageView) findViewById(R.id.iv_next);
        blastButton = (ImageView) findViewById(R.id.iv_blast);
        nextButton.setOnClickListener(this);

        // The field is static, so it keeps pointing at this instance's view until another instance
        // of the activity replaces it.
        moreAppButton = (ImageView) findViewById(R.id.iv_more_app);

        //viewpager
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new CustomPagerAdapter(WallpaperPreviewActvity.this, wallpapers);
        viewPager.setAdapter(pagerAdapter);
        currentPosition = position;

        // The page listener is added after this call, so the starting page fires no
        // onPageSelected; onCreate sets the arrows for that page itself.
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("TAGA", "onCreate: onpageselected=========> " + position);
                currentPosition = position;
                pagerAdapter.notifyDataSetChanged();
                Log.e("TAGA", "onCreate:currentPositopn=onpageselected=========> " + currentPosition);


                // The last index is tested first, so in a one-page list index 0 lands here: next
                // hides and previous shows.
                if (position == viewPager.getAdapter().getCount() - 1) {
                    nextButton.setVisibility(View.GONE);
                    previousButton.setVisibility(View.VISIBLE);
                } else if (position == 0) {
                    previousButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);

                } else if (position > 0) {

                    nextButton.setVisibility(View.VISIBLE);
                    previousButton.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Fires on every idle, dragging and settling change, so a single swipe notifies
                // the adapter several times.
                pagerAdapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Offset from the page now shown; ViewPager clamps the result to 0..count-1, so next on the
     * last page or previous on the first stays put.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_next:
                // Smooth scroll animates the move; onPageSelected then updates currentPosition and
                // the arrows.
                viewPager.setCurrentItem(getItem(+1), true);
                break;
            case R.id.iv_previus:
                viewPager.setCurrentItem(getItem(-1), true);
                break;

        }
    }


    /**
     * Builds one page per BeanClass on demand, loading the image from its path; the inflated root
     * is the key object, so isViewFromObject and destroyItem need it to be a RelativeLayout or
     * their casts throw.
     */
    class CustomPagerAdapter extends PagerAdapter {

        ArrayList<BeanClass> items;
        Context context;
        LayoutInflater inflater;

        public CustomPagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        /**
         * Keeps the activity's own list reference; the inflater is fetched in instantiateItem
         * instead.
         */
        public CustomPagerAdapter(Context context, ArrayList<BeanClass> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((RelativeLayout) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching, then added to the container below and returned as the
            // page's key object.
            View itemView = inflater.inflate(R.layout.welcome_slide1, container, false);
            // slideImage is an activity field overwritten by each page built, and the pager builds
            // neighbouring pages ahead, so it holds the latest built page, not always the one on
            // screen.
            slideImage = (ImageView) itemView.findViewById(R.id.imageView);
            Log.e(TAG, "instantiateItem");

            BeanClass bc = items.get(position);

            String filePath=items.get(position).getPathString();
            File imgFile = new  File(filePath);
            Log.e("path", "catagorilist: "+imgFile);

            // A path with no file leaves the ImageView as the layout set it; decodeFile reads the
            // image at full size.
            if(imgFile.exists()){

                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                new BitmapDrawable(context.getResources(), myBitmap);

                slideImage.setImageBitmap(myBitmap);
            }

            container.addView(itemView);

            return itemView;
        }
    }

    /**
     * Hides the gift button and starts its filling animation, then loadInterstialAd shows it once
     * the interstitial is ready. The first tap only restarts the animation and the load and swaps
     * in the second listener, so the ad flow below runs from the second tap on.
     */
    private void loadGiftAd() {
        moreAppButton.setVisibility(View.GONE);
        // The drawable must be an AnimationDrawable for the cast on the next line.
        moreAppButton.setBackgroundResource(R.drawable.animation_list_filling);
        ((AnimationDrawable) moreAppButton.getBackground()).start();
        loadInterstialAd();
        moreAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    moreAppButton.setVisibility(View.GONE);
                    moreAppButton.setBackgroundResource(R.drawable.animation_list_filling);
                    ((AnimationDrawable) moreAppButton.getBackground()).start();
                    loadInterstialAd();
                    moreAppButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Stops onResume from reloading the ad while this flow is under way.
                            // onAdClosed, a failed load or no ad to show sets it back to true.
                            shouldShowAd = false;
                            moreAppButton.setVisibility(View.GONE);
                            blastButton.setVisibility(View.VISIBLE);
                            ((AnimationDrawable) blastButton.getBackground()).start();
                            if (MainApplication.getInstance().requestNewInterstitial()) {
                                // setAdListener replaces the listener loadInterstialAd attached,
                                // so from here on load events only hide both buttons and set
                                // shouldShowAd.
                                MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        Log.e("ad cloced", "ad closed");
                                        blastButton.setVisibility(View.GONE);
                                        moreAppButton.setVisibility(View.GONE);
                                        shouldShowAd = true;
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                        super.onAdFailedToLoad(i);
                                        blastButton.setVisibility(View.GONE);
                                        moreAppButton.setVisibility(View.GONE);
                                        shouldShowAd = true;
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        // Keeps the flag false after a load so onResume does not
                                        // start another reload.
                                        shouldShowAd = false;
                                        blastButton.setVisibility(View.GONE);
                                        moreAppButton.setVisibility(View.GONE);
                                    }

                                });
                            } else {
                                // When requestNewInterstitial returns false, both buttons hide and
                                // onResume may load again.
                                Log.e("else", "else");
                                blastButton.setVisibility(View.GONE);
                                moreAppButton.setVisibility(View.GONE);
                                shouldShowAd = true;
                            }

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * If the shared interstitial is already loaded the gift button just shows. Otherwise the old
     * ad object is dropped and rebuilt by LoadAds, and a listener shows the button on load or
     * calls this method again on failure, which rebuilds and reloads once more.
     */
    private void loadInterstialAd() {
        if (MainApplication.getInstance().mInterstitialAd.isLoaded()) {
            Log.e("if", "if");
            moreAppButton.setVisibility(View.VISIBLE);
        } else {
            //if not loaded, recreate the interstitial and load it again
            MainApplication.getInstance().mInterstitialAd.setAdListener(null);
            // Listener cleared and fields nulled before LoadAds; LoadAds must leave a new
            // mInterstitialAd, because the next line dereferences it.
            MainApplication.getInstance().mInterstitialAd = null;
            MainApplication.getInstance().ins_adRequest = null;
            MainApplication.getInstance().LoadAds();
            MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    moreAppButton.setVisibility(View.GONE);
                    loadInterstialAd();

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    moreAppButton.setVisibility(View.VISIBLE);
                }

            });
        }
    }

    /**
     * Writes isFromGallery false to Share and to prefs, then stores the pager index under
     * "position" and the image path under "yourbg". Opening at index 3 stores position 3 and the
     * path of wallpapers item 3, since setCurrentItem already moved the pager there.
     */
    private void saveWallpaper() {
        Share.isFromGallery = false;
        SharedPrefs.savePref(WallpaperPreviewActvity.this, SharedPrefs.isFromGallery, Share.isFromGallery);

        SharedPrefs.save(WallpaperPreviewActvity.this, "position", viewPager.getCurrentItem());
        String imagepath = wallpapers.get(position).getPathString();
        Log.e("path", "saveWallpaper: " + imagepath + " " + position);
        SharedPrefs.save(WallpaperPreviewActvity.this, "yourbg", imagepath);
        Log.e(TAG, "onClick: " + viewPager.getCurrentItem());
        Toast.makeText(WallpaperPreviewActvity.this, "Wallpaper Set successfully...", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set on every resume; the ad reload below runs only while shouldShowAd is true, so a
        // gift-ad flow under way is not restarted.
        Share.isInForeGround = true;
        if (Share.isNeedToAdShow(getApplicationContext()) && shouldShowAd) {
            loadInterstialAd();
        }
    }
}
