/*
 * Builds a preview of one of seven incoming-call screens, picked by the integer under
 * EXTRA_POSITION in the fragment arguments, and sets each screen's background, caller font sizes,
 * touch handlers and looping animations. Every branch applies one background rule: a saved file
 * path if that file exists, else an indexed entry of Share.Background. Positions 1 and 3 run
 * chains of view animations in which each end listener starts the next, so views and animations
 * live in fields shared by onCreateView, the listeners and initMzuAnimations.
 * SenseRingTouchListener reads rootView, touch offsets, dragLayoutParams, vibrator, senseRing and
 * overReject from this fragment.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelia.call.rceiving.block.contacts.manager.Activity.ButtoneChange;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.CircleImageView;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Tools;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class PlaceHolderFragment_theme extends Fragment {
    /**
     * Argument key for the screen number; onCreateView handles 1 to 7, and any other value leaves
     * rootView null so the method returns null.
     */
    public static final String EXTRA_POSITION = "EXTRA_POSITION";
    /**
     * Views of the position 1 screen, looked up in onCreateView and then driven by the mzu
     * listeners, the drag handler and initMzuAnimations; they stay null for other positions.
     */
    View mzuCallLayout;
    View mzuRejectDot;
    View mzuAnswerDot;
    CircleImageView mzuCallImageBack;
    View mzuCallImage;
    LinearLayout mzuOrangeDotsLayout;
    LinearLayout mzuGreenDotsLayout;
    ImageView mzuCallImageStore;
    /**
     * Size of the position 1 call layout in pixels. The initial -1 is replaced in onCreateView by
     * the unmeasured width, usually 0, and the polling thread keeps reading until it is non-zero;
     * initMzuAnimations uses the width for the dot slide distance.
     */
    float layoutWidth = -1;
    float layoutHeight = -1;
    /**
     * Start position of the call image, captured on its first touch; -1 marks not yet captured,
     * and later drags clamp and snap back relative to it.
     */
    float initialLeft = -1;
    float initialTop = -1;
    /**
     * Root of the inflated screen, kept so the shimmer listener and SenseRingTouchListener can
     * look up views after onCreateView has returned.
     */
    View rootView;
    /**
     * Copies the pixels of any bitmap into a new ARGB_8888 bitmap of the same size: getPixels
     * yields one packed ARGB int per pixel whatever the source format, and setPixels writes them
     * back. The int array holds width times height entries, so a 1000 x 1000 image needs a 4 MB
     * buffer on top of the 4 MB result. The source bitmap is left as it is.
     */
    private static Bitmap RGB565toARGB888(Bitmap img) {
        int numPixels = img.getWidth() * img.getHeight();
        int[] pixels = new int[numPixels];

        //Get pixels.  Each int is the color values for one pixel.
        img.getPixels(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());

        //Create a Bitmap of the appropriate format.
        Bitmap result = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);

        //Set RGB pixels.
        result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
        return result;
    }
    /**
     * Inserts the bitmap into the MediaStore images collection with the title "Title" and returns
     * the URI string that insertImage gives back, parsed into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Resolves a content URI to a file path by querying it and reading the DATA column of the
     * first row. It needs an attached activity and a query that returns at least one row holding
     * that column; the cursor is closed before the path is returned.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    /**
     * Blurs a copy of the bitmap with the RenderScript blur intrinsic and returns it. The input is
     * first converted to ARGB_8888 because the intrinsic is created for 4-byte U8_4 pixels; if
     * that conversion throws, the original bitmap is used as it is. Each call creates its own
     * RenderScript context and destroys it before returning, so calls share no native state.
     */
    @SuppressLint("NewApi")
    public static Bitmap blurRenderScript(Context context, Bitmap smallBitmap, int radius) {
        try {
            smallBitmap = RGB565toARGB888(smallBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Output bitmap of the same size; its allocation receives the blurred pixels.
        Bitmap bitmap = Bitmap.createBitmap(
                smallBitmap.getWidth(), smallBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        RenderScript renderScript = RenderScript.create(context);

        Allocation blurInput = Allocation.createFromBitmap(renderScript, smallBitmap);
        Allocation blurOutput = Allocation.createFromBitmap(renderScript, bitmap);

        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript,

                Element.U8_4(renderScript));
        blur.setInput(blurInput);
        blur.setRadius(radius); // radius must be 0 < r <= 25
        blur.forEach(blurOutput);

        // Copies the result into the Java bitmap before the context is destroyed, since both
        // allocations were created on that context.
        blurOutput.copyTo(bitmap);
        renderScript.destroy();

        return bitmap;

    }

    RelativeLayout backgroundLayout;
    /**
     * Message code that makes the handler below build and start the position 1 animations.
     */
    public static final int HANDLER_MZU_START_ANIMATIONS = 1;
    /**
     * Created without an explicit Looper, so messages run on the looper of the thread that
     * constructs the fragment; this lets the polling thread hand initMzuAnimations back to that
     * thread, where views may be touched. Returning true marks every message as handled, including
     * codes it ignores.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_MZU_START_ANIMATIONS) {
                initMzuAnimations();
            }
            return true;
        }
    });
    /**
     * Animations of the position 1 loop: the rotate wobbles the call image, its end slides the
     * orange and green dot rows apart, and the left slide's start and end launch the pulse and the
     * next rotate. initMzuAnimations rebuilds all of them.
     */
    TranslateAnimation mzuSlideLeftAnimation;
    TranslateAnimation mzuSlideRightAnimation;
    /**
     * Gate read by the position 1 end listeners; a press sets it false so the loop stops at the
     * next animation end, and a release that reaches no target sets it true and restarts the loop.
     */
    boolean animationsEnabled = true;
    RotateAnimation mzuRotateAnimation;
    AnimationSet mzuPulseAnimationSet;
    Vibrator vibrator;
    int screenWidth;
    int screenHeight;
    /**
     * Arrows and button groups of the position 3 screen, animated by the xia listeners.
     */
    View xiaRejectArrow;
    View xiaRejectLayout;
    View xiaAnswerArrow;
    View xiaAnswerLayout;
    /**
     * Distance from the raw touch point to the dragged view's left and top edges, recorded on
     * ACTION_DOWN and subtracted from later raw coordinates so the view keeps the same grip.
     * Example: a press at raw x 300 on a view whose left is 250 gives 50, and a move to raw x 400
     * yields a left margin of 350.
     */
    float touchOffsetX;
    float touchOffsetY;
    /**
     * Position 3 animations. The slides move a group up and back, the bounces shake it by a tenth
     * of the slide distance, and the fade hides an arrow over half a second; their end listeners
     * hand the motion back and forth between the answer and reject groups.
     */
    AlphaAnimation xiaFadeAnimation;
    TranslateAnimation xiaAnswerSlideAnimation;
    TranslateAnimation xiaAnswerBounceAnimation;
    TranslateAnimation xiaRejectSlideAnimation;
    TranslateAnimation xiaRejectBounceAnimation;
    /**
     * Layout params of the sense ring captured at the start of a drag; SenseRingTouchListener and
     * its show listener put them back to return the ring to its start.
     */
    RelativeLayout.LayoutParams dragLayoutParams;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
        View rootView = null;
        // Chooses the screen; getArguments() must be set, and a missing key reads as 0, which
        // matches no branch.
        int position = getArguments().getInt(EXTRA_POSITION);
        float slideDistance;
        // Vibrator used by SenseRingTouchListener for zone and release feedback.
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        Log.d("onBottom",position+"       position");

        // Position 1: a draggable call image between reject and answer dots, with an animation
        // loop that starts once the layout has a size.
        if (position == 1) {
            rootView = inflater.inflate(R.layout.mzu_call_screen2, null);
            backgroundLayout = rootView.findViewById(R.id.topframelayout2);
            Drawable yourDrawable = getResources().getDrawable(R.drawable.bg1);
            Bitmap bitmap = ((BitmapDrawable)yourDrawable).getBitmap();
            // Background comes from an image path saved under "yourbg"; when no file exists at
            // that path, the resource at the saved bg_pos index (0 if unset) in Share.Background
            // is used. The same rule is repeated in every branch below.
            String path=SharedPrefs.getString(getActivity(),"yourbg","");
            Log.e("tgaactual", "onCreateView: "+path );
            File backgroundFile=new File(path);
            if (backgroundFile.exists()) {
                Bitmap backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(),backgroundBitmap);
                backgroundLayout.setBackground(backgroundDrawable);
            }
            else{
                backgroundLayout.setBackgroundResource(Share.Background[SharedPrefs.getInt(getActivity(),SharedPrefs.bg_pos,0)]);
            }
            TextView mzuCallerNumberView = (TextView) rootView.findViewById(R.id.mzu_caller_number);
            TextView mzuCallerNameTextView = (TextView) rootView.findViewById(R.id.mzu_caller_name_text_view);
            // Font sizes come from two arrays in ButtoneChange indexed by one saved choice,
            // default index 4, so the name and number sizes change together; the saved index must
            // lie within both arrays.
            mzuCallerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            mzuCallerNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            mzuCallLayout = rootView.findViewById(R.id.mzu_call_layout);
            mzuRejectDot = rootView.findViewById(R.id.mzu_reject_dot);
            mzuAnswerDot = rootView.findViewById(R.id.mzu_answer_dot);
            mzuCallImageBack = rootView.findViewById(R.id.mzu_call_image_back);
            mzuCallImage = rootView.findViewById(R.id.mzu_call_image);
            // Touches on the call image drive the drag in CallImageTouchListener, which also stops
            // and restarts the animation loop.
            mzuCallImage.setOnTouchListener(callImageTouchListener);
            mzuOrangeDotsLayout = rootView.findViewById(R.id.mzu_orange_dots_layout);
            mzuGreenDotsLayout = rootView.findViewById(R.id.mzu_green_dots_layout);
            mzuCallImageStore = rootView.findViewById(R.id.mzu_call_image_store);
            // Read before any layout pass, so these are usually 0; the thread below keeps polling
            // until the width is non-zero.
            layoutWidth = rootView.findViewById(R.id.mzu_call_layout).getWidth();
            layoutHeight = rootView.findViewById(R.id.mzu_call_layout).getHeight();

            // Final copy so the polling thread can look up the call layout.
            final View finalRootView = rootView;
            // Wait until the call layout has been measured, then start the animations on the main thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls every 50 ms off the main thread; an interrupt is printed and the loop
                    // goes on. If the first read already gave a non-zero width, no sleep happens
                    // and the message is sent at once.
                    while (layoutWidth == 0) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        layoutWidth = finalRootView.findViewById(R.id.mzu_call_layout).getWidth();
                        layoutHeight = finalRootView.findViewById(R.id.mzu_call_layout).getHeight();
                    }
                    // Hands control back to the handler's thread, where initMzuAnimations reads
                    // the layout width for the dot slide distance.
                    handler.sendEmptyMessage(HANDLER_MZU_START_ANIMATIONS);
                }
            }).start();
        }
        // Position 2: a blurred caller photo under a tiled pattern, with answer and reject images
        // that share one touch listener.
        if (position == 2) {
            rootView = inflater.inflate(R.layout.jtc_call_screen2, null);
            backgroundLayout = rootView.findViewById(R.id.topframelayout4);
            Drawable yourDrawable = getResources().getDrawable(R.drawable.bg1);
            Bitmap bitmap = ((BitmapDrawable)yourDrawable).getBitmap();
            String path=SharedPrefs.getString(getActivity(),"yourbg","");
            File backgroundFile=new File(path);
            Log.e("path", "onBindViewHolder: "+backgroundFile );

            if (backgroundFile.exists()) {
                Bitmap backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(),backgroundBitmap);
                backgroundLayout.setBackground(backgroundDrawable);
            }
            else{
                backgroundLayout.setBackgroundResource(Share.Background[SharedPrefs.getInt(getActivity(),SharedPrefs.bg_pos,0)]);
            }
            rootView.findViewById(R.id.jtc_answer_image_view).setOnTouchListener(answerRejectTouchListener);
            rootView.findViewById(R.id.jtc_reject_image_view).setOnTouchListener(answerRejectTouchListener);

            final ImageView blurImageView = (ImageView) rootView.findViewById(R.id.jtc_caller_photo_image_view);
            final ImageView callerRepeatRectCircleImageView = (ImageView) rootView.findViewById(R.id.jtc_caller_repeat_rect_circle_image_view);
            // Decodes the bundled photo and blurs it at radius 25, the upper limit of the
            // intrinsic, each time this view is created.
            blurImageView.setImageBitmap(blurRenderScript(getContext(), BitmapFactory.decodeResource(getResources(), R.drawable.man_in_dark_2), 25));

            // tileWidth holds 10 dp in pixels, for example 30 px at density 3.0.
            int tileWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            // Scales the pattern to tileWidth while keeping its aspect ratio; the height is
            // tileWidth * height / width in integer arithmetic, so a 60 x 90 source at a 30 px
            // tile becomes 30 x 45. The source must have a non-zero width.
            Bitmap original = BitmapFactory.decodeResource(getResources(), R.drawable.rect_circle2);
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(original, tileWidth, tileWidth * original.getHeight() / original.getWidth(), false);
            // With REPEAT on both axes the small bitmap is tiled across the whole view background
            // instead of being stretched.
            Drawable drawable = new BitmapDrawable(resizedBitmap);
            ((BitmapDrawable) drawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            callerRepeatRectCircleImageView.setBackgroundDrawable(drawable);

            callerNumberView = (TextView) rootView.findViewById(R.id.jtc_caller_number);
            TextView callerNameTextView = (TextView) rootView.findViewById(R.id.jtc_caller_name);
            callerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            callerNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
        }
        // Position 3: answer and reject groups take turns sliding up with a fading arrow and then
        // bouncing, in a cycle kept alive by the three xia end listeners.
        if (position == 3) {
            rootView = inflater.inflate(R.layout.xia_call_screen2, null);
            backgroundLayout = rootView.findViewById(R.id.topframelayout6);
            Drawable yourDrawable = getResources().getDrawable(R.drawable.bg1);
            Bitmap bitmap = ((BitmapDrawable)yourDrawable).getBitmap();
            String path=SharedPrefs.getString(getActivity(),"yourbg","");
            File backgroundFile=new File(path);
            Log.e("path", "onBindViewHolder: "+backgroundFile );

            if (backgroundFile.exists()) {
                Bitmap backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(),backgroundBitmap);
                backgroundLayout.setBackground(backgroundDrawable);
            }
            else{
                backgroundLayout.setBackgroundResource(Share.Background[SharedPrefs.getInt(getActivity(),SharedPrefs.bg_pos,0)]);
            }
            // Both images share slideAnswerTouchListener, which consumes every touch event.
            rootView.findViewById(R.id.xia_reject_image).setOnTouchListener(slideAnswerTouchListener);
            rootView.findViewById(R.id.xia_answer_image).setOnTouchListener(slideAnswerTouchListener);

            callerNumberView = (TextView) rootView.findViewById(R.id.xia_caller_number);
            TextView callerNameTextView = (TextView) rootView.findViewById(R.id.xia_caller_name);
            callerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            callerNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);

            xiaAnswerLayout = rootView.findViewById(R.id.xia_answer_layout);
            xiaRejectLayout = rootView.findViewById(R.id.xia_reject_layout);
            xiaAnswerArrow = rootView.findViewById(R.id.xia_answer_arrow);
            xiaRejectArrow = rootView.findViewById(R.id.xia_reject_arrow);
            // Fades an arrow from opaque to transparent in 500 ms; fillAfter keeps it transparent
            // after the fade ends. One instance is shared by both arrows.
            xiaFadeAnimation = new AlphaAnimation(1, 0);
            xiaFadeAnimation.setDuration(500);
            xiaFadeAnimation.setFillAfter(true);
            // 50 dp in pixels, e.g. 150 px at density 3.0; slides use the full distance and
            // bounces a tenth of it, 15 px in that case.
            slideDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            // Moves the answer group up by slideDistance; with REVERSE and one repeat it plays
            // twice, up then back down, 2000 ms in all, before AnswerSlideEndListener runs.
            xiaAnswerSlideAnimation = new TranslateAnimation(0, 0, 0, -slideDistance);
            xiaAnswerSlideAnimation.setDuration(1000);
            xiaAnswerSlideAnimation.setRepeatMode(Animation.REVERSE);
            xiaAnswerSlideAnimation.setRepeatCount(1);
            xiaAnswerSlideAnimation.setAnimationListener(answerSlideEndListener);
            // The cycle starts with the answer slide and its arrow fade, while the reject group
            // bounces at the same time.
            xiaAnswerLayout.startAnimation(xiaAnswerSlideAnimation);
            xiaAnswerArrow.startAnimation(xiaFadeAnimation);
            xiaRejectSlideAnimation = new TranslateAnimation(0, 0, 0, -slideDistance);
            xiaRejectSlideAnimation.setDuration(1000);
            xiaRejectSlideAnimation.setRepeatMode(Animation.REVERSE);
            xiaRejectSlideAnimation.setRepeatCount(1);
            xiaRejectSlideAnimation.setAnimationListener(rejectSlideEndListener);
            // With an infinite repeat count this bounce does not end by itself, so it has no end
            // listener; it runs until another animation replaces it on the answer group.
            xiaAnswerBounceAnimation = new TranslateAnimation(0, 0, 0, slideDistance / 10);
            xiaAnswerBounceAnimation.setDuration(200);
            xiaAnswerBounceAnimation.setRepeatMode(Animation.REVERSE);
            xiaAnswerBounceAnimation.setRepeatCount(Animation.INFINITE);
            // Starts displaced by a tenth of the slide distance and returns to rest; ten repeats
            // give eleven 200 ms runs, 2200 ms, before RejectBounceEndListener restarts the answer
            // side.
            xiaRejectBounceAnimation = new TranslateAnimation(0, 0, slideDistance / 10, 0);
            xiaRejectBounceAnimation.setDuration(200);
            xiaRejectBounceAnimation.setRepeatMode(Animation.REVERSE);
            xiaRejectBounceAnimation.setAnimationListener(rejectBounceEndListener);
            xiaRejectBounceAnimation.setRepeatCount(10);
            xiaRejectLayout.startAnimation(xiaRejectBounceAnimation);
        }
        // Position 4: a pulsing ring that can be dragged onto the reject or answer area; tapping
        // either image shakes the ring instead.
        if (position == 4) {
            rootView = inflater.inflate(R.layout.sense_call_screen2, null);
            backgroundLayout = rootView.findViewById(R.id.topframelayoutriing);
            Drawable yourDrawable = getResources().getDrawable(R.drawable.bg1);
            Bitmap bitmap = ((BitmapDrawable)yourDrawable).getBitmap();
            String path=SharedPrefs.getString(getActivity(),"yourbg","");
            File backgroundFile=new File(path);
            Log.e("path", "onBindViewHolder: "+backgroundFile );

            if (backgroundFile.exists()) {
                Bitmap backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(),backgroundBitmap);
                backgroundLayout.setBackground(backgroundDrawable);
            }
            else{
                backgroundLayout.setBackgroundResource(Share.Background[SharedPrefs.getInt(getActivity(),SharedPrefs.bg_pos,0)]);
            }
            rootView.findViewById(R.id.sense_reject_image_view).setOnClickListener(senseClickListener);
            rootView.findViewById(R.id.sense_answer_image_view).setOnClickListener(senseClickListener);
            ImageView senseBackroundImage = (ImageView) rootView.findViewById(R.id.sense_back_image_view);
            // Shared with senseClickListener and SenseRingTouchListener, which restart its
            // sense_scale animation after a shake or an answer/reject animation.
            senseRing = rootView.findViewById(R.id.sense_ring);
            senseRing.setOnTouchListener(senseRingTouchListener);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getActivity().getApplicationContext());
            senseRing.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplication(), R.anim.sense_scale));
            callerNumberView = (TextView) rootView.findViewById(R.id.sense_caller_number_text_view);
            TextView callerNameTextView = (TextView) rootView.findViewById(R.id.sense_caller_name_text_view);
            callerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            callerNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
        }
        // Position 5: a shimmer sweeps over a text view, and on each shimmer repeat the answer
        // image replays its slide animation.
        if (position == 5) {
            rootView = inflater.inflate(R.layout.slide_call_screen2, null);
            backgroundLayout = rootView.findViewById(R.id.topframelayoutslide);
            Drawable yourDrawable = getResources().getDrawable(R.drawable.bg1);
            Bitmap bitmap = ((BitmapDrawable)yourDrawable).getBitmap();
            String path=SharedPrefs.getString(getActivity(),"yourbg","");
            File backgroundFile=new File(path);
            Log.e("path", "onBindViewHolder: "+backgroundFile );

            if (backgroundFile.exists()) {
                Bitmap backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), backgroundBitmap);
                backgroundLayout.setBackground(backgroundDrawable);
            } else {
                backgroundLayout.setBackgroundResource(Share.Background[SharedPrefs.getInt(getActivity(), SharedPrefs.bg_pos, 0)]);
            }


            callerNumberView = (TextView) rootView.findViewById(R.id.slide_caller_number);
              TextView callerNameTextView = (TextView) rootView.findViewById(R.id.slide_caller_name);
            callerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            callerNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);

            final ShimmerTextView tv = (ShimmerTextView) rootView.findViewById(R.id.shimmer_tv);
            // Stored before the listener is attached because onAnimationRepeat finds
            // slide_answer_image_view through this field.
            this.rootView=rootView;
                final Shimmer shimmer = new Shimmer();
                // One sweep takes 2000 ms.
                shimmer.setDuration(2000);
            shimmer.setAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                // Runs once per shimmer cycle; when getActivity() returns null the shimmer is
                // cancelled so the loop ends.
                @Override
                public void onAnimationRepeat(Animator animation) {
                    if (getActivity() != null) {
                        // Loads a fresh animation from R.anim.slide_answer_animation each time;
                        // the cast needs that resource to be a set.
                        PlaceHolderFragment_theme.this.rootView.findViewById(R.id.slide_answer_image_view).startAnimation((AnimationSet) AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_answer_animation));
                    } else {
                        shimmer.cancel();
                    }
                }
            });
            shimmer.start(tv);
        }
        // Position 6: only the background and caller text sizes are set up, with no handlers or
        // animations.
        if (position == 6) {
            rootView = inflater.inflate(R.layout.laxy_five_call_screen2, null);
            backgroundLayout = rootView.findViewById(R.id.topframelayoutone);
            Drawable yourDrawable = getResources().getDrawable(R.drawable.bg1);
            Bitmap bitmap = ((BitmapDrawable)yourDrawable).getBitmap();
            String path=SharedPrefs.getString(getActivity(),"yourbg","");
            File backgroundFile=new File(path);
            Log.e("path", "onBindViewHolder: "+backgroundFile );

            if (backgroundFile.exists()) {
                Bitmap backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), backgroundBitmap);
                backgroundLayout.setBackground(backgroundDrawable);
            } else {
                backgroundLayout.setBackgroundResource(Share.Background[SharedPrefs.getInt(getActivity(), SharedPrefs.bg_pos, 0)]);
            }
            callerNumberView = (TextView) rootView.findViewById(R.id.laxy_caller_number);
                TextView callerNameTextView = (TextView) rootView.findViewById(R.id.laxy_caller_name);
            callerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            callerNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);


        }
        // Position 7: the same caller text ids as position 5, set up without the shimmer.
        if (position == 7) {
            rootView = inflater.inflate(R.layout.slide_call_screen_buttons2, null);
            backgroundLayout = rootView.findViewById(R.id.topframelayoutfornon);
            Drawable yourDrawable = getResources().getDrawable(R.drawable.bg1);
            Bitmap bitmap = ((BitmapDrawable)yourDrawable).getBitmap();
            String path=SharedPrefs.getString(getActivity(),"yourbg","");
            File backgroundFile=new File(path);
            Log.e("path", "onBindViewHolder: "+backgroundFile );

            if (backgroundFile.exists()) {
                Bitmap backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), backgroundBitmap);
                backgroundLayout.setBackground(backgroundDrawable);
            } else {
                backgroundLayout.setBackgroundResource(Share.Background[SharedPrefs.getInt(getActivity(), SharedPrefs.bg_pos, 0)]);
            }
            callerNumberView = (TextView) rootView.findViewById(R.id.slide_caller_number);
                TextView callerNameTextView = (TextView) rootView.findViewById(R.id.slide_caller_name);
            callerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            callerNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
        }



                    // Stores the inflated root, or null for an unknown position, for later lookups
                    // by listeners.
                    this.rootView=rootView;
        return rootView;
    }


    /**
     * Hides the sense ring when its animation ends; an invisible ring is also the state in which
     * senseClickListener skips its shake.
     */
    class SenseRingHideListener implements Animation.AnimationListener {
        public void onAnimationEnd(Animation animation) {
            senseRing.setVisibility(View.INVISIBLE);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }
    /**
     * Runs after the answer slide finishes: the answer group moves to its endless bounce, its
     * arrow hides, and the reject arrow and group take over the slide and fade.
     */
    class AnswerSlideEndListener implements Animation.AnimationListener {
        public void onAnimationEnd(Animation animation) {
            xiaAnswerLayout.startAnimation(xiaAnswerBounceAnimation);
            xiaAnswerArrow.setVisibility(View.INVISIBLE);
            xiaRejectArrow.setVisibility(View.VISIBLE);
            xiaRejectLayout.startAnimation(xiaRejectSlideAnimation);
            xiaRejectArrow.startAnimation(xiaFadeAnimation);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }
    /**
     * Ends the reject turn: the reject group bounces and its arrow hides, and the bounce's end
     * listener later starts the answer side again.
     */
    class RejectSlideEndListener implements Animation.AnimationListener {
        public void onAnimationEnd(Animation animation) {
            xiaRejectLayout.startAnimation(xiaRejectBounceAnimation);
            xiaRejectArrow.setVisibility(View.INVISIBLE);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Closes the cycle: shows the answer arrow, restarts the answer slide and its fade, and
     * restarts the reject bounce.
     */
    class RejectBounceEndListener implements Animation.AnimationListener {
        public void onAnimationEnd(Animation animation) {
            xiaAnswerArrow.setVisibility(View.VISIBLE);
            xiaAnswerLayout.startAnimation(xiaAnswerSlideAnimation);
            xiaRejectLayout.startAnimation(xiaRejectBounceAnimation);
            xiaAnswerArrow.startAnimation(xiaFadeAnimation);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Attached to the position 2 answer and reject images; onTouch returns true for every action,
     * so the image receives the rest of each gesture.
     */
    class AnswerRejectTouchListener implements View.OnTouchListener {
        AnswerRejectTouchListener() {
        }

        public boolean onTouch(View view, MotionEvent motionEvent) {
            int layoutWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
            float leftMargin = motionEvent.getRawX() - touchOffsetX;
            float topMargin = motionEvent.getRawY() - touchOffsetY;
            switch (motionEvent.getAction()) {


                default:
                    return true;
            }
        }
    }
    /**
     * Drags the position 1 call image: pressing stops the animation loop and shows the two target
     * dots, moving clamps the image to a track and tints its backing circle, and releasing either
     * stays at an end of the track or snaps back and restarts the loop.
     */
    class CallImageTouchListener implements View.OnTouchListener {
        CallImageTouchListener() {
        }

        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Track unit in pixels from the _50sdp dimension; the clamps below keep the image
            // centre at least one or two units from either layout edge.
            final int distance = (int) getResources().getDimension(R.dimen._50sdp);
            // First touch only: records the image's laid-out position as the snap-back origin and
            // re-reads the call layout size, which is known by now.
            if (initialLeft == -1) {
                initialLeft = view.getLeft();
                initialTop = view.getTop();
                layoutWidth = mzuCallLayout.getWidth();
                layoutHeight = mzuCallLayout.getHeight();
            }
            float leftMargin = motionEvent.getRawX() - touchOffsetX;
            float topMargin = motionEvent.getRawY() - touchOffsetY;
            switch (motionEvent.getAction()) {
                // Press: records the grip offset, turns off animationsEnabled so pending end
                // listeners stop the loop, clears running animations, hides the dot rows and pulse
                // image, and shows the two target dots.
                case MotionEvent.ACTION_DOWN:
                    touchOffsetX = motionEvent.getRawX() - view.getLeft();
                    touchOffsetY = motionEvent.getRawY() - view.getTop();
                    animationsEnabled = false;
                    mzuOrangeDotsLayout.clearAnimation();
                    mzuGreenDotsLayout.clearAnimation();
                    mzuCallImageStore.clearAnimation();
                    mzuCallImageStore.setVisibility(View.INVISIBLE);
                    mzuOrangeDotsLayout.setVisibility(View.INVISIBLE);
                    mzuGreenDotsLayout.setVisibility(View.INVISIBLE);

                    mzuRejectDot.setVisibility(View.VISIBLE);
                    mzuAnswerDot.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_MOVE: {
                    // 80 dp in pixels, the image's side; each move builds fresh params of that
                    // size.
                    int imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
                    // Keeps the image vertically inside the call layout: with a 1000 px layout and
                    // a 240 px image, topMargin is held in 0..760.
                    if (topMargin < 0) {
                        topMargin = 0;
                    }
                    if (imageSize + topMargin > layoutHeight) {
                        topMargin = layoutHeight - imageSize;
                    }
                    // Picks one of two horizontal ranges. When the finger has moved far vertically
                    // (at least imageSize / 1.6, 150 px for a 240 px image) or stays within that
                    // distance of the start horizontally, the image is held two units from the
                    // edges. Otherwise it rides the horizontal track one unit from the edges, with
                    // its top locked to initialTop. Example: unit 150, image 240, layout 1080
                    // gives 180..660 in the first case and 30..810 in the second.
                    if (Math.abs(topMargin - initialTop) >= imageSize / 1.6f || Math.abs(leftMargin - initialLeft) <= imageSize / 1.6f) {
                        if (leftMargin < distance * 2 - imageSize / 2) {
                            leftMargin = distance * 2 - imageSize / 2;
                        }
                        if (leftMargin > layoutWidth - distance * 2 - imageSize / 2) {
                            leftMargin = layoutWidth - distance * 2 - imageSize / 2;
                        }
                    } else {
                        if (leftMargin < distance - imageSize / 2) {
                            leftMargin = distance - imageSize / 2;
                        }
                        if (leftMargin > layoutWidth - distance - imageSize / 2) {
                            leftMargin = layoutWidth - distance - imageSize / 2;
                        }
                        topMargin = initialTop;
                    }
                    layoutParams.setMargins((int) leftMargin, (int) topMargin, 0, 0);
                    view.setLayoutParams(layoutParams);
                    // Right of the start, or at it: the angle grows from 0 with distance
                    // travelled, scaled so a move as long as the one from the start to the left
                    // end of the track gives 180. Example: initialLeft 420, unit 150, image 240
                    // make the divisor 30 - 420 = -390, and leftMargin 615 gives (420 - 615) * 180
                    // / -390 = 90. Capped at 133 and divided by 133, it blends the backing circle
                    // from dark towards green; this branch does not rotate the image.
                    if (leftMargin >= initialLeft) {
                        float rotationAngel = (initialLeft - leftMargin) * 180 / (distance - imageSize / 2 - initialLeft);
                        Log.i("tags", "" + rotationAngel);
                        if (rotationAngel > 133) {
                            rotationAngel = 133;
                        }
                        mzuCallImageBack.setImageDrawable(new ColorDrawable(interpolateColor(0x101010, 0x06ad65, rotationAngel / 133)));
                    } else {
                        // Left of the start: the same scale with the sign flipped, so leftMargin
                        // 225 in the example above gives (225 - 420) * 180 / -390 = 90. The capped
                        // angle rotates the image and blends the circle towards red.
                        float rotationAngel = (leftMargin - initialLeft) * 180 / (distance - imageSize / 2 - initialLeft);
                        if (rotationAngel > 133) {
                            rotationAngel = 133;
                        }
                        view.setRotation(rotationAngel);
                        mzuCallImageBack.setImageDrawable(new ColorDrawable(interpolateColor(0x101010, 0xcc3c08, rotationAngel / 133)));
                    }
                    break;
                }
                // Release: ANSWER or REJECT is logged only when the image's left edge sits exactly
                // at the right or left end of the wide track, which a drag clamped against that
                // end produces; every other position resets the screen.
                case MotionEvent.ACTION_UP: {
                    int imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
                    int left = view.getLeft();
                    if (left == layoutWidth - distance - imageSize / 2) {
                        Log.i("tags", "ANSWER");
                    } else if (left == distance - imageSize / 2) {
                        Log.i("tags", "REJECT");
                    } else {
                        // Snap back: restores the start margins and zero rotation, paints the
                        // circle opaque dark, re-enables and rebuilds the animation loop, and
                        // swaps the target dots for the dot rows and pulse image.
                        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(imageSize, imageSize);
                        layoutParams2.setMargins((int) initialLeft, (int) initialTop, 0, 0);
                        view.setLayoutParams(layoutParams2);
                        view.setRotation(0);
                        mzuCallImageBack.setImageDrawable(new ColorDrawable(0xff101010));
                        animationsEnabled = true;
                        initMzuAnimations();
                        mzuCallImageStore.setVisibility(View.VISIBLE);
                        mzuOrangeDotsLayout.setVisibility(View.VISIBLE);
                        mzuGreenDotsLayout.setVisibility(View.VISIBLE);

                        mzuRejectDot.setVisibility(View.INVISIBLE);
                        mzuAnswerDot.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                default:
                    break;
            }
            return true;
        }
    }
    /**
     * Linear blend: proportion 0 gives a, 1 gives b, 0.5 the midpoint; values outside 0..1
     * extrapolate.
     */
    private float interpolate(float a, float b, float proportion) {
        return (a + ((b - a) * proportion));
    }
    /**
     * Blends two colours in HSV space component by component. Hue is blended as a plain number of
     * degrees, so 350 to 10 at 0.5 lands on 180 rather than wrapping through 0. The alpha of the
     * inputs is not carried over; HSVToColor returns an opaque colour.
     */
    private int interpolateColor(final int a, final int b, final float proportion) {
        final float[] hsva = new float[3];
        final float[] hsvb = new float[3];
        final float[] hsv2 = new float[3];
        Color.colorToHSV(a, hsva);
        Color.colorToHSV(b, hsvb);
        for (int i = 0; i < 3; i++) {
            hsv2[i] = interpolate(hsva[i], hsvb[i], proportion);
        }
        return Color.HSVToColor(hsv2);
    }
    /**
     * Restarts the pulse on the stored call image each time it ends while animationsEnabled holds,
     * so the pulse keeps looping alongside the rotate and slide chain.
     */
    class MzuAnimationListener implements Animation.AnimationListener {
        public void onAnimationEnd(Animation animation) {
            if (animationsEnabled) {
                mzuCallImageStore.startAnimation(mzuPulseAnimationSet);
            }

        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }
    /**
     * After the call image's wobble, slides the orange row left and the green row right by the
     * same distance.
     */
    class RotateEndListener implements Animation.AnimationListener
    {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animationsEnabled) {
                mzuOrangeDotsLayout.startAnimation(mzuSlideLeftAnimation);
                mzuGreenDotsLayout.startAnimation(mzuSlideRightAnimation);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
    /**
     * The left slide's start launches a pulse and its end starts the next wobble, closing the
     * rotate, slide, rotate loop; only the left slide carries this listener.
     */
    class SlideLeftEndListener implements Animation.AnimationListener {
        public void onAnimationEnd(Animation animation) {
            if (animationsEnabled) {
                mzuCallImage.startAnimation(mzuRotateAnimation);
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
            if (animationsEnabled) {
                mzuCallImageStore.startAnimation(mzuPulseAnimationSet);
            }
        }
    }
    /**
     * Listener fields are set when the fragment is constructed, so they exist before onCreateView
     * and initMzuAnimations attach them.
     */
    AnimationSet.AnimationListener mzuAnimationListener = new MzuAnimationListener();
    Animation.AnimationListener rotateEndListener = new RotateEndListener();
    Animation.AnimationListener slideLeftEndListener = new SlideLeftEndListener();
    View.OnTouchListener callImageTouchListener = new CallImageTouchListener();
    /**
     * Builds the position 1 animations from the measured layout and starts the wobble; it is
     * called through the handler once the layout has a width, and again after each released drag
     * that reaches no target. It returns at once if the fragment has no activity.
     */
    public void initMzuAnimations() {
        if (getActivity() == null) {
            return;
        }
        // Slide distance: half the layout width minus the _50sdp unit, e.g. 1080 / 2 - 150 = 390
        // px.
        float distanceX=(layoutWidth / 2 - ((int) getResources().getDimension(R.dimen._50sdp)));
        mzuSlideLeftAnimation = new TranslateAnimation(0, -distanceX, 0, 0);
        mzuSlideLeftAnimation.setDuration(800);
        mzuSlideRightAnimation = new TranslateAnimation(0, distanceX, 0, 0);
        mzuSlideRightAnimation.setDuration(800);
        // Wobbles 0 to 15 degrees around the image centre; 50 ms with four reverse repeats gives
        // five runs, 250 ms.
        mzuRotateAnimation = new RotateAnimation(0, 15, mzuCallImage.getWidth() / 2, mzuCallImage.getHeight() / 2);
        mzuRotateAnimation.setDuration(50);
        mzuRotateAnimation.setRepeatCount(4);
        mzuRotateAnimation.setRepeatMode(Animation.REVERSE);
        AlphaAnimation fadeAnimation = new AlphaAnimation(0, 1);
        fadeAnimation.setDuration(800);
        Animation scaleAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.mzu_scale);
        // false: the scale and fade keep their own interpolators.
        mzuPulseAnimationSet = new AnimationSet(false);
        mzuPulseAnimationSet.addAnimation(scaleAnimation);
        mzuPulseAnimationSet.addAnimation(fadeAnimation);
        mzuPulseAnimationSet.setAnimationListener(mzuAnimationListener);
        // The rotate listener set just after this start still applies, since the animation runs on
        // later frames.
        mzuCallImage.startAnimation(mzuRotateAnimation);
        mzuRotateAnimation.setAnimationListener(rotateEndListener);
        mzuSlideLeftAnimation.setAnimationListener(slideLeftEndListener);
    }

    /**
     * Returns a grey, darker ARGB_8888 copy and leaves the input unchanged. The copy is drawn onto
     * itself through a colour matrix that sets red, green and blue to the same weighted sum of the
     * three channels minus 30, keeping alpha. Example: a pixel of 100, 100, 100 becomes about 69
     * in each channel; results below 0 clamp to 0.
     */
    public Bitmap makeGreyAndDark(Bitmap bitmap) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap bitmap2 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap2);
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                 0.4887430f,0.3061270f,0.1968930f,0,-30,
                 0.4887430f,0.3061270f,0.1968930f,0,-30,
                 0.4887430f,0.3061270f,0.1968930f,0,-30,
                 0,0,0,1,0,
                 0,0,0,0,1
                });
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bitmap2,0,0,paint);
        return bitmap2;
    }


    /**
     * Listener fields for positions 2 and 3, built at construction so onCreateView can attach
     * them.
     */
    Animation.AnimationListener answerSlideEndListener = new AnswerSlideEndListener();
    Animation.AnimationListener rejectSlideEndListener = new RejectSlideEndListener();
    Animation.AnimationListener rejectBounceEndListener = new RejectBounceEndListener();
    View.OnTouchListener answerRejectTouchListener = new AnswerRejectTouchListener();
    /**
     * Returns true for every event, so touches on the position 3 images are consumed by this
     * listener.
     */
    View.OnTouchListener slideAnswerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int slideAnswerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams slideAnswerLayoutParams = new RelativeLayout.LayoutParams(slideAnswerWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics()));
            float leftMargin = event.getRawX() - touchOffsetX;
            float topMargin = event.getRawY() - touchOffsetY;
            return true;
        }
    };
    /**
     * Tapping reject or answer on position 4 shakes the ring while it is visible: 5 dp each way
     * (15 px at density 3.0), 50 ms per run and six runs in all. When the shake ends,
     * ShakeEndListener restarts the ring's sense_scale animation.
     */
    View.OnClickListener senseClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (senseRing.getVisibility() != View.INVISIBLE) {
                float shake = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, PlaceHolderFragment_theme.this.getResources().getDisplayMetrics());
                TranslateAnimation shakeAnimation = new TranslateAnimation(-shake, shake, 0, 0);
                shakeAnimation.setAnimationListener(new ShakeEndListener());
                shakeAnimation.setDuration(50);
                shakeAnimation.setRepeatCount(5);
                senseRing.startAnimation(shakeAnimation);
            }
        }
        class ShakeEndListener implements Animation.AnimationListener {
            public void onAnimationEnd(Animation animation) {
                senseRing.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.sense_scale));
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        }
    };

    View senseRing;
    View.OnTouchListener senseRingTouchListener = new SenseRingTouchListener(this);
    /**
     * True while the dragged ring sits in the reject or answer zone; SenseRingTouchListener
     * vibrates only when this turns from false to true, so each entry buzzes once.
     */
    boolean overReject = false;
    boolean isAnimating = false;
    boolean isVisible = false;
    /**
     * Caller number view of whichever screen from position 2 to 7 was inflated.
     */
    TextView callerNumberView;
}
