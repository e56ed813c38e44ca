/*
 * Builds one of seven incoming-call screen previews inside a support-library fragment, picking the
 * layout from the integer argument stored under EXTRA_POSITION in onCreateView. Every layout
 * chooses its background the same way: a stored image file if one exists, otherwise a bundled
 * resource at a saved index. Every layout also reads its caller text sizes from preferences.
 * Layouts 1, 3, 4 and 5 also start animations, several of them chained through AnimationListener
 * callbacks that restart one another. Layouts 1 and 4 let the user drag a control and react to
 * where it is released. The drag listeners share touchOffsetX and touchOffsetY, and the sense ring
 * listener reads callScreenView, which onCreateView assigns just before returning.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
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

import java.io.File;

public class PlaceHolderFragment extends Fragment {
    /**
     * Bundle key for the layout number, read with getInt in onCreateView. Values 1 to 7 select a
     * screen. Any other value, including the 0 that getInt returns for a missing key, makes
     * onCreateView return null.
     */
    public static final String EXTRA_POSITION = "EXTRA_POSITION";

    /**
     * Message code that the polling thread in onCreateView posts to animationHandler once the call
     * layout has a width, so that initMzuAnimations runs on the handler's thread.
     */
    public static final int HANDLER_MZU_START_ANIMATIONS = 1;

    View callScreenView;

    View callImage;
    View callLayout;
    LinearLayout orangeDotsLayout;
    LinearLayout greenDotsLayout;
    View rejectDot;
    View answerDot;
    CircleImageView callImageBack;
    ImageView callImageStore;
    RotateAnimation imageRotateAnimation;
    TranslateAnimation orangeDotsAnimation;
    TranslateAnimation greenDotsAnimation;
    AnimationSet imageAnimationSet;

    /**
     * Upper bound in degrees for the drag rotation in layout 1. Dividing the clamped rotation by
     * it turns the angle into a 0..1 colour proportion for interpolateColor.
     */
    private static final float MZU_MAX_ANGLE_OFFSET = 133;
    private static final int MZU_FIRST_COLOR = 0x101010;
    private static final int MZU_SECOND_COLOR = 0x06AD65;

    /**
     * Filled from the default display size in onCreateView.
     */
    int screenWidth, screenHeight;

    /**
     * -1 means "not yet captured". The first touch on the layout 1 button stores its starting left
     * and top here, and a release away from the end stops snaps the button back to them.
     */
    float initialLeft=-1;
    float initialTop=-1;
    /**
     * Distance from the finger to the dragged view's top-left corner, set on ACTION_DOWN. Later
     * events subtract it from the raw coordinates to get the view's new top-left. Every touch
     * listener in this fragment reads these two fields.
     */
    float touchOffsetX;
    float touchOffsetY;

    View answerArrow, rejectArrow, answerLayout, rejectLayout;
    TranslateAnimation answerTranslateAnimation;
    TranslateAnimation rejectTranslateAnimation;
    TranslateAnimation rejectBounceAnimation;
    TranslateAnimation answerLayoutBounceAnimation;
    AlphaAnimation arrowFadeAnimation;

    RelativeLayout topFrameLayout;

    /**
     * Layout params the sense ring had when it was pressed. Each move installs a fresh params
     * object, so this one keeps the original margins and can be reinstalled on release.
     */
    RelativeLayout.LayoutParams savedLayoutParams;

    View senseRing;

    Vibrator vibrator;

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructed the
     * fragment. This lets the background polling thread in onCreateView start the animations back
     * on that thread.
     */
    Handler animationHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_MZU_START_ANIMATIONS)
                initMzuAnimations();
            return true;
        }
    });
    /**
     * Gate for every layout 1 animation loop: each end listener restarts its animation only while
     * this is true. Clearing it on touch-down therefore lets the loops die out.
     */
    boolean animationsRunning = true;

    TextView callerNumberView;

    /**
     * Records whether the sense ring is currently inside a target zone, so the short 60 ms
     * vibration fires once on entry rather than on every move event.
     */
    boolean inTargetZone = false;

    // JTC TOUCH LISTENER

    boolean isAnimating=false, isVisible=false;
    /**
     * Shared by the answer image and the reject image of layout 2.
     */
    View.OnTouchListener jtcTouchListener = new JtcTouchListener();

    /**
     * Returns true for every event so the view keeps receiving the rest of the gesture, without
     * moving anything.
     */
    class JtcTouchListener implements View.OnTouchListener
    {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The values are computed but not applied; the touch is only consumed
            int size = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,70,getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50,getResources().getDisplayMetrics()));
            float x = event.getRawX()-touchOffsetX;
            float y = event.getRawY()-touchOffsetY;
            return true;
        }
    }
    // JTC TOUCH LISTENER END

    // MZU TOUCH LISTENER
    class MzuDragTouchListener implements View.OnTouchListener {

        /**
         * Drags the layout 1 call button. On press it hides the looping decorations. While moving,
         * it clamps the button into allowed bands and tints the background circle by how far the
         * button has travelled. On release it either leaves the button at an end stop or snaps it
         * back and restarts the loops.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The same end-stop distance that initMzuAnimations subtracts from half the layout
            // width.
            int offset = (int) getResources().getDimension(R.dimen._50sdp);

            // Runs once per fragment instance, on the first event, because the button's untouched
            // position and the measured layout size are the reference for every clamp and rotation
            // below.
            if (initialLeft==-1)
            {
                initialLeft = v.getLeft();
                initialTop = v.getTop();
                callLayoutWidth = callLayout.getWidth();
                callLayoutHeight = callLayout.getHeight();
            }

            // On ACTION_DOWN these use the previous offset and are never read; on later events
            // they are the button's intended top-left.
            float x = event.getRawX() - touchOffsetX;
            float y = event.getRawY() - touchOffsetY;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchOffsetX = event.getRawX() - v.getLeft();
                    touchOffsetY = event.getRawY() - v.getTop();

                    // The flag is cleared before clearAnimation, so any end listener that runs
                    // afterwards does not restart its loop.
                    animationsRunning = false;
                    orangeDotsLayout.clearAnimation();
                    greenDotsLayout.clearAnimation();
                    callImageStore.clearAnimation();

                    // Swaps the idle decorations for the two end-stop dots while the finger is
                    // down; ACTION_UP swaps them back.
                    callImageStore.setVisibility(View.INVISIBLE);
                    orangeDotsLayout.setVisibility(View.INVISIBLE);
                    greenDotsLayout.setVisibility(View.INVISIBLE);

                    rejectDot.setVisibility(View.VISIBLE);
                    answerDot.setVisibility(View.VISIBLE);

                    break;
                case MotionEvent.ACTION_MOVE:

                    // Button size: 80 dp in pixels, for example 160 px at density 2, which the
                    // worked examples below use.
                    int circleLayoutDiameter = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(circleLayoutDiameter, circleLayoutDiameter);

                    // Keeps the button vertically inside the call layout, with y from 0 to
                    // callLayoutHeight minus the diameter.
                    if (y < 0) y = 0;
                    if (y + circleLayoutDiameter > callLayoutHeight) y = callLayoutHeight - circleLayoutDiameter;

                    // Chooses the horizontal band. If the button has moved vertically by at least
                    // diameter/1.6 (100 px for 160 px), or horizontally by at most that much, x is
                    // held in the narrow band from offset*2 - d/2 to width - offset*2 - d/2 and y
                    // stays free. Otherwise the button slides only sideways on its starting row,
                    // inside the wider band that reaches the end stops.
                    if (Math.abs(y - initialTop) >= circleLayoutDiameter / 1.6f ||
                            Math.abs(x - initialLeft) <= circleLayoutDiameter / 1.6f) {
                        if (x < offset * 2 - circleLayoutDiameter / 2)
                            x = offset * 2 - circleLayoutDiameter / 2;
                        if (x > callLayoutWidth - offset * 2 - circleLayoutDiameter / 2)
                            x = callLayoutWidth - offset * 2 - circleLayoutDiameter / 2;
                    } else {
                        // With offset 100 px, diameter 160 px and layout width 880 px, this wider
                        // band runs from x = 20 to x = 700. Those two limits are the exact left
                        // values that ACTION_UP logs as REJECT and ANSWER.
                        if (x < offset - circleLayoutDiameter / 2) x = offset - circleLayoutDiameter / 2;
                        if (x > callLayoutWidth - offset - circleLayoutDiameter / 2)
                            x = callLayoutWidth - offset - circleLayoutDiameter / 2;
                        // Locks the button to its starting row, so an end stop can only be reached
                        // by a horizontal slide.
                        y = initialTop;
                    }

                    // A new params object on each move; the margins place the button's top-left at
                    // x, y inside its RelativeLayout parent.
                    params.setMargins((int) x, (int) y, 0, 0);
                    v.setLayoutParams(params);

                    CircleImageView iv = callImageBack;
                    // Rightward drags tint the circle without rotating the button; leftward drags
                    // rotate it and tint towards a second target colour.
                    if (x >= initialLeft) {
                        // The denominator offset - d/2 - initialLeft is negative, so moving right
                        // gives a positive angle. Example: initialLeft 400, offset 100 and d 160
                        // give -380. Then x = 590 gives (400-590)*180/-380 = 90 degrees, a
                        // proportion of 90/133, about 0.68. At x = 700 the angle is about 142,
                        // clamped to 133.
                        float rotation = (initialLeft - x) * 180 / (offset - circleLayoutDiameter / 2 - initialLeft);
                        Log.i("tags", "" + rotation);
                        if (rotation > MZU_MAX_ANGLE_OFFSET) rotation = MZU_MAX_ANGLE_OFFSET;
                        iv.setImageDrawable(new ColorDrawable(interpolateColor(MZU_FIRST_COLOR, MZU_SECOND_COLOR, rotation / MZU_MAX_ANGLE_OFFSET)));
                    } else {
                        // Mirror of the case above. With the same numbers, x = 210 gives
                        // (210-400)*180/-380 = 90 degrees. At the left stop x = 20 the angle
                        // reaches 180, is capped at 133, and the tint becomes fully the second
                        // colour.
                        float rotation = (x - initialLeft) * 180 / (offset - circleLayoutDiameter / 2 - initialLeft);
                        if (rotation > MZU_MAX_ANGLE_OFFSET) rotation = MZU_MAX_ANGLE_OFFSET;
                        // Rotation is applied only on this side; ACTION_UP resets it to 0.
                        v.setRotation(rotation);
                        iv.setImageDrawable(new ColorDrawable(interpolateColor(MZU_FIRST_COLOR, 0xCC3C08, rotation / MZU_MAX_ANGLE_OFFSET)));
                    }

                    break;
                case MotionEvent.ACTION_UP:

                    int buttonDiameter = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());

                    // Read from the view's current layout, which the margins of the last move set.
                    int buttonX = v.getLeft();

                    // Exact match with the right bound of the wide band from ACTION_MOVE. The
                    // button stays where it is, and nothing is reset or restarted.
                    if (buttonX == callLayoutWidth - offset - buttonDiameter / 2) {
                        Log.i("tags", "ANSWER");
                        return true;
                    }

                    // Same check for the left bound of the wide band.
                    if (buttonX == offset - buttonDiameter / 2) {
                        Log.i("tags", "REJECT");
                        return true;
                    }

                    // Anywhere else, the button returns to its captured start position, loses its
                    // rotation and tint, and the idle loops restart.
                    RelativeLayout.LayoutParams finalParams = new RelativeLayout.LayoutParams(buttonDiameter, buttonDiameter);
                    finalParams.setMargins((int) initialLeft, (int) initialTop, 0, 0);
                    v.setLayoutParams(finalParams);
                    v.setRotation(0);
                    callImageBack.setImageDrawable(new ColorDrawable(0xFF101010));
                    // Must be set before initMzuAnimations, so that the listeners it wires keep
                    // looping.
                    animationsRunning = true;
                    initMzuAnimations();

                    callImageStore.setVisibility(View.VISIBLE);
                    orangeDotsLayout.setVisibility(View.VISIBLE);
                    greenDotsLayout.setVisibility(View.VISIBLE);

                    rejectDot.setVisibility(View.INVISIBLE);
                    answerDot.setVisibility(View.INVISIBLE);

                    break;
                default:
                    break;
            }

            return true;
        }
    }
    // MZU TOUCH LISTENER END

    // JTC BLUR
    private static Bitmap RGB565toARGB888(Bitmap bmp) {
        // Reads every pixel as a packed ARGB int and writes the pixels into a new ARGB_8888 bitmap
        // of the same size, holding one int per pixel in memory meanwhile. The source config is
        // not checked, so any input is converted.
        int numPixels = bmp.getWidth() * bmp.getHeight();
        int[] pixels = new int[numPixels];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        Bitmap newBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        newBmp.setPixels(pixels, 0, newBmp.getWidth(), 0, 0,newBmp.getWidth(), newBmp.getHeight());
        return newBmp;
    }

    /**
     * Blurs a bitmap with RenderScript's intrinsic blur and returns a new ARGB_8888 bitmap of the
     * same size. The input is first converted to ARGB_8888 so it matches the four-byte U8_4
     * element the script is created with; if that conversion throws, the original bitmap is used
     * as it is. A RenderScript context is created and destroyed on each call.
     */
    @SuppressLint("NewApi")
    public static Bitmap blurRenderScript(Context context, Bitmap smallBitmap, int radius) {

        try {
            smallBitmap = RGB565toARGB888(smallBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bitmap bitmap = Bitmap.createBitmap(
                smallBitmap.getWidth(), smallBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        // Both allocations below are bound to this context, so it must stay alive until the copy
        // back into bitmap.
        RenderScript renderScript = RenderScript.create(context);

        Allocation blurInput = Allocation.createFromBitmap(renderScript, smallBitmap);
        Allocation blurOutput = Allocation.createFromBitmap(renderScript, bitmap);

        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript,
                Element.U8_4(renderScript));
        blur.setInput(blurInput);
        blur.setRadius(radius); // radius must be 0 < r <= 25
        blur.forEach(blurOutput);

        blurOutput.copyTo(bitmap);
        // Destroyed only after copyTo, so the returned bitmap already holds the blurred pixels.
        renderScript.destroy();

        return bitmap;

    }

    // JTC BLUR END

    // MZU ANIM METHODS
    private float interpolate(float a, float b, float proportion) {
        // Linear blend: proportion 0 yields a and 1 yields b. With a = 0, b = 120 and proportion
        // 0.25 the result is 30. Values outside 0..1 extrapolate.
        return (a + ((b - a) * proportion));
    }

    /** Returns an interpolated color, between <code>a</code> and <code>b</code> */
    private int interpolateColor(int a, int b, float proportion) {
        // Blends hue, saturation and value separately, writing each result back into hsvb, which
        // then becomes the output. Hue is blended as a plain number, so going from hue 350 to hue
        // 10 at 0.5 passes through 180 rather than 0.
        float[] hsva = new float[3];
        float[] hsvb = new float[3];
        Color.colorToHSV(a, hsva);
        Color.colorToHSV(b, hsvb);
        for (int i = 0; i < 3; i++) {
            hsvb[i] = interpolate(hsva[i], hsvb[i], proportion);
        }
        // This overload of HSVToColor uses full alpha, so the result is opaque even when the input
        // colours carry no alpha.
        return Color.HSVToColor(hsvb);
    }

    /**
     * Restarts the image scale and fade set on callImageStore each time it ends, for as long as
     * animationsRunning is true.
     */
    Animation.AnimationListener mzuSetListener = new MzuSetEndListener();

    class MzuSetEndListener implements Animation.AnimationListener
    {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animationsRunning)
                callImageStore.startAnimation(imageAnimationSet);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Fires when the call image's shake ends and launches both dot slides together.
     */
    Animation.AnimationListener mzuDotsListener = new MzuDotsEndListener();

    class MzuDotsEndListener implements Animation.AnimationListener
    {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animationsRunning) {
                orangeDotsLayout.startAnimation(orangeDotsAnimation);
                greenDotsLayout.startAnimation(greenDotsAnimation);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Attached to the orange dots slide. Its start begins the image set, and its end restarts the
     * shake, which closes the cycle of shake, then dots, then shake.
     */
    Animation.AnimationListener mzuRotateListener = new MzuRotateListener();

    class MzuRotateListener implements Animation.AnimationListener
    {

        @Override
        public void onAnimationStart(Animation animation) {
            if (animationsRunning)
                callImageStore.startAnimation(imageAnimationSet);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animationsRunning)
                callImage.startAnimation(imageRotateAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    View.OnTouchListener mzuDragListener = new MzuDragTouchListener();

    float callLayoutWidth = -1f;
    float callLayoutHeight = -1f;

    /**
     * Builds the layout 1 idle animations and starts the cycle. The call image shakes, then the
     * orange and green dot rows slide apart, then the shake repeats, while the image set on
     * callImageStore loops alongside. Needs callLayoutWidth and the call image's size to be
     * measured first, which is why it is triggered from the polling thread or after a drag.
     */
    public void initMzuAnimations() {
        // The handler message can arrive after the fragment has detached, and getResources and
        // getActivity below need an attached activity.
        if (getActivity()==null) return;
        // Example: a layout width of 880 px and an end stop of 100 px give 340 px, so the orange
        // dots slide 340 px left and the green dots 340 px right over 800 ms.
        float orangeDotsDistance = callLayoutWidth/2 -
                (int)getResources().getDimension(R.dimen._50sdp);
        orangeDotsAnimation = new TranslateAnimation(0, -orangeDotsDistance, 0, 0);
        orangeDotsAnimation.setDuration(800);
        greenDotsAnimation = new TranslateAnimation(0, orangeDotsDistance, 0, 0);
        greenDotsAnimation.setDuration(800);
        // Pivot in pixels at the view's centre; the image swings between 0 and 15 degrees.
        imageRotateAnimation = new RotateAnimation(0, 15, callImage.getWidth()/2, callImage.getHeight()/2);
        imageRotateAnimation.setDuration(50);
        // REVERSE with 4 repeats gives 5 alternating passes of 50 ms, 250 ms in total, before
        // mzuDotsListener fires.
        imageRotateAnimation.setRepeatCount(4);
        imageRotateAnimation.setRepeatMode(Animation.REVERSE);
        AlphaAnimation alphaAlphaAnimation = new AlphaAnimation(0f,1f);
        alphaAlphaAnimation.setDuration(800);
        Animation scaleAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.mzu_scale);
        // false lets the scale and the fade keep their own interpolators.
        imageAnimationSet = new AnimationSet(false);
        imageAnimationSet.addAnimation(scaleAnimation);
        imageAnimationSet.addAnimation(alphaAlphaAnimation);

        imageAnimationSet.setAnimationListener(mzuSetListener);
        callImage.startAnimation(imageRotateAnimation);
        imageRotateAnimation.setAnimationListener(mzuDotsListener);
        orangeDotsAnimation.setAnimationListener(mzuRotateListener);
    }
    // MZU ANIM METHODS END

    public Bitmap makeGreyAndDark(Bitmap src) {
        // create output bitmap
        Bitmap bmOut = src.copy(Bitmap.Config.ARGB_8888,true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(bmOut);

        // greyscale that also darkens every colour channel by 30
        ColorMatrix colorMatrix = new ColorMatrix(new float[] {
                0.488743f,  0.306127f,  0.196893f,  0f, -30f,
                0.488743f,  0.306127f,  0.196893f,  0f, -30f,
                0.488743f,  0.306127f,  0.196893f,  0f, -30f,
                0f,         0f,         0f,         1f, 0f,
                0f,         0f,         0f,         0f, 1f
        });
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // The copy is drawn onto itself through the filter, so the result is a new mutable
        // ARGB_8888 image and src is left unchanged.
        canvas.drawBitmap(bmOut, 0, 0, paint);

        // return final image
        return bmOut;
    }


    // SENSE METHODS & LISTENERS

    View.OnClickListener senseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Shakes only when the ring is showing; both sense images share this listener.
            if (senseRing.getVisibility()!=View.INVISIBLE)
            {
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                // Moves 5 dp each way. With the default RESTART mode, each of the 6 passes (1 plus
                // 5 repeats) jumps from -px to +px, 300 ms in total.
                TranslateAnimation shake = new TranslateAnimation(-px,px,0,0);
                shake.setAnimationListener(new ShakeEndListener());
                shake.setDuration(50);
                shake.setRepeatCount(5);
                senseRing.startAnimation(shake);
            }
        }

        // After the shake, replays sense_scale on the ring. getActivity is dereferenced here, so
        // this relies on the fragment still being attached.
        class ShakeEndListener implements Animation.AnimationListener {

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation scale = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.sense_scale);
                senseRing.startAnimation(scale);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        }
    };

    /**
     * Drags the sense ring horizontally within its layout and tests it against two zones that
     * share one vertical band: strictly between rejectImageView's top minus the ring height and
     * its top. The left zone is x left of rejectImageView's left edge. The right zone is where the
     * ring's right edge passes senseRejectLayout's width plus answerImageView's right edge.
     */
    View.OnTouchListener senseRingTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Looked up on every event from callScreenView, which onCreateView assigns before
            // returning.
            View rejectImageView = callScreenView.findViewById(R.id.sense_reject_image_view);
            View answerImageView = callScreenView.findViewById(R.id.sense_answer_image_view);
            View senseRingLayout = callScreenView.findViewById(R.id.sense_ring_layout);
            View senseRejectLayout = callScreenView.findViewById(R.id.sense_reject_layout);

            // 150 dp square, for example 300 px at density 2, so the ACTION_MOVE clamp keeps x
            // between 0 and the ring layout width minus 300.
            int circleLayoutDiameter = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(circleLayoutDiameter, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics()));

            float x = event.getRawX() - touchOffsetX;
            float y = event.getRawY() - touchOffsetY;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchOffsetX = event.getRawX() - v.getLeft();
                    touchOffsetY = event.getRawY() - v.getTop();
                    // Keeps the pressed-time params object, to restore on release or after the
                    // release animation.
                    savedLayoutParams = (RelativeLayout.LayoutParams)(v.getLayoutParams());
                    break;
                case MotionEvent.ACTION_UP:
                    AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.sense_ring_answer_reject);
                    set.setAnimationListener(new SenseRingResetListener());
                    // True when the ring is outside the left zone; the else branch is the
                    // left-zone hit.
                    if (x >= rejectImageView.getLeft() || y >= rejectImageView.getTop() || y <= rejectImageView.getTop() - v.getHeight())
                    {
                        // Right-zone hit. Like a left-zone hit, it vibrates for 150 ms and plays
                        // the release animation.
                        if (x+v.getWidth() > senseRejectLayout.getWidth() + answerImageView.getLeft() + answerImageView.getWidth() &&
                                y < rejectImageView.getTop() && y > rejectImageView.getTop() - v.getHeight()) {
                            vibrator.vibrate(150);
                            inTargetZone = true;
                        } else {
                            // Outside both zones, the ring snaps back to the saved params at full
                            // opacity, and break leads to the final return true.
                            inTargetZone = false;
                            params.setMargins((int) touchOffsetX, (int) touchOffsetY, 0, 0);
                            v.setLayoutParams(savedLayoutParams);
                            v.setAlpha(1f);
                            break;
                        }
                    } else {
                        vibrator.vibrate(150);
                    }
                    // The set's listener reinstalls the saved params and replays the idle scale
                    // when the set ends.
                    senseRing.startAnimation(set);
                    // Returns false after a zone hit; every other case returns true.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // Horizontal clamp only; y is not bounded.
                    if (circleLayoutDiameter + x > senseRingLayout.getWidth()) {
                        x = senseRingLayout.getWidth() - circleLayoutDiameter;
                    } else if (x < 0) {
                        x = 0;

                    }

                    // Same zone tests as ACTION_UP, used here only to drive the entry vibration
                    // through inTargetZone.
                    if (x >= rejectImageView.getLeft() || y >= rejectImageView.getTop() || y <= rejectImageView.getTop() - v.getHeight()) {
                         if (x+v.getWidth() > senseRejectLayout.getWidth() + answerImageView.getLeft() + answerImageView.getWidth() &&
                                 y < rejectImageView.getTop() && y > rejectImageView.getTop() - v.getHeight()) {
                            if (!inTargetZone) {
                                vibrator.vibrate(60);
                                inTargetZone = true;
                            }
                        } else {
                            inTargetZone = false;
                        }
                    } else {
                         if (!inTargetZone) {
                             vibrator.vibrate(60);
                             inTargetZone = true;
                         }
                    }

                    // A fresh params object on each move, so savedLayoutParams is never changed.
                    params.setMargins((int) x, (int) y, 0, 0);
                    v.setLayoutParams(params);

                    return true;
                default:
                    return true;
            }

            return true;
        }

        // Restores the ring after the release animation: it reinstalls the pressed-time params,
        // shows the ring and replays sense_scale.
        class SenseRingResetListener implements Animation.AnimationListener
        {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                senseRing.setLayoutParams(savedLayoutParams);
                senseRing.setVisibility(View.VISIBLE);
                Animation scale = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.sense_scale);
                senseRing.startAnimation(scale);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }
    };

    // SENSE METHODS & LISTENERS END

    // XIA ANIM METHODS
    Animation.AnimationListener xiaAnswerListener = new XiaAnswerEndListener();

    /**
     * Layout 3 runs a relay between the answer and reject controls through three listeners. This
     * one fires when the answer rise-and-return ends. The answer control then starts an endless
     * small bounce, its arrow hides, and the reject control begins its own rise while its arrow
     * fades.
     */
    class XiaAnswerEndListener implements Animation.AnimationListener
    {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            answerLayout.startAnimation(answerLayoutBounceAnimation);
            answerArrow.setVisibility(View.INVISIBLE);
            rejectArrow.setVisibility(View.VISIBLE);
            rejectLayout.startAnimation(rejectTranslateAnimation);
            rejectArrow.startAnimation(arrowFadeAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    Animation.AnimationListener xiaRejectListener = new XiaRejectEndListener();

    /**
     * When the reject rise ends, the reject control goes back to its finite bounce and its arrow
     * hides.
     */
    class XiaRejectEndListener implements Animation.AnimationListener
    {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            rejectLayout.startAnimation(rejectBounceAnimation);
            rejectArrow.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    Animation.AnimationListener xiaBounceListener = new XiaBounceEndListener();

    /**
     * When the reject bounce ends, the answer arrow reappears and the answer rise starts again,
     * replacing the endless bounce, so the relay continues. The reject bounce is also restarted
     * here.
     */
    class XiaBounceEndListener implements Animation.AnimationListener
    {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            answerArrow.setVisibility(View.VISIBLE);
            answerLayout.startAnimation(answerTranslateAnimation);
            rejectLayout.startAnimation(rejectBounceAnimation);
            answerArrow.startAnimation(arrowFadeAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Same pattern as JtcTouchListener, for the answer and reject images of layout 3.
     */
    View.OnTouchListener xiaTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The values are computed but not applied; the touch is only consumed
            int size = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,70,getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,70,getResources().getDisplayMetrics()));
            float x = event.getRawX()-touchOffsetX;
            float y = event.getRawY()-touchOffsetY;
            return true;
        }
    };
    // XIA ANIM METHODS END

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        View rootView = null;
        // Throws if no arguments bundle was set. A missing key reads as 0, which matches no
        // branch.
        int position = getArguments().getInt(EXTRA_POSITION);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        Log.d("onBottom",position+"       position");
        // Layout 1: a draggable call button with looping dot and image animations.
        if (position==1) {
            rootView = inflater.inflate(R.layout.mzu_call_screen, null);
            TextView callerNumberTextView =(TextView) rootView.findViewById(R.id.mzu_caller_number);
            TextView callerNameTextView =(TextView) rootView.findViewById(R.id.mzu_caller_name_text_view);
            // Both font size arrays are indexed by the saved choice, default index 4, and every
            // branch repeats these two lookups.
            callerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            callerNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);



            callLayout = rootView.findViewById(R.id.mzu_call_layout);
            rejectDot = rootView.findViewById(R.id.mzu_reject_dot);
            answerDot = rootView.findViewById(R.id.mzu_answer_dot);

            topFrameLayout =(RelativeLayout) rootView.findViewById(R.id.topframelayout) ;

            // Background choice shared by all seven branches. If a file exists at the stored
            // "yourbg" path, it is decoded at full size on this thread. Otherwise the resource
            // from Share.Background at the saved bg_pos index (default 0) is used.
            String path= SharedPrefs.getString(getActivity(),"yourbg" ,"");
            File backgroundFile = new File(path);
            Log.e("path", "onBindViewHolder: "+backgroundFile );

            if (backgroundFile.exists())
            {
                Bitmap backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                BitmapDrawable backgroundDrawable= new BitmapDrawable(getResources(),backgroundBitmap);
                topFrameLayout.setBackground(backgroundDrawable);

            }
            else
            {
                topFrameLayout.setBackgroundResource(Share.Background[SharedPrefs.getInt(getActivity(),SharedPrefs.bg_pos,0)]);
            }


            callImageBack = (CircleImageView) rootView.findViewById(R.id.mzu_call_image_back);
            callImage =  rootView.findViewById(R.id.mzu_call_image);
            // The drag listener reads callLayout, the dot views and callImageStore, all found in
            // this block before any touch can arrive.
            callImage.setOnTouchListener(mzuDragListener);
            orangeDotsLayout = (LinearLayout)rootView.findViewById(R.id.mzu_orange_dots_layout);
            greenDotsLayout = (LinearLayout)rootView.findViewById(R.id.mzu_green_dots_layout);
            callImageStore = (ImageView)rootView.findViewById(R.id.mzu_call_image_store);

            // A view that has just been inflated has not been laid out, so these are 0. That 0 is
            // what makes the polling loop below run; the initial -1 would skip it.
            callLayoutWidth = rootView.findViewById(R.id.mzu_call_layout).getWidth();
            callLayoutHeight = rootView.findViewById(R.id.mzu_call_layout).getHeight();

            // Final copy so that the anonymous Runnable can use it.
            final View mzuRootView = rootView;

            // wait until the layout has been measured, then start the animations on the UI thread
            new Thread(new Runnable()
            {

                @Override
                public void run() {
                    // Checks every 50 ms until the layout has a width. The fields are written from
                    // this background thread and read later by initMzuAnimations.
                    while (callLayoutWidth==0f)
                    {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        callLayoutWidth = mzuRootView.findViewById(R.id.mzu_call_layout).getWidth();
                        callLayoutHeight = mzuRootView.findViewById(R.id.mzu_call_layout).getHeight();
                    }
                    // Hands control back to the handler's thread, where initMzuAnimations builds
                    // and starts the animations.
                    animationHandler.sendEmptyMessage(HANDLER_MZU_START_ANIMATIONS);
                }
            }).start();
        }
        // Layout 2: a blurred caller photo with a tiled pattern overlay; its touch listener only
        // consumes events.
        if (position==2) {
            rootView = inflater.inflate(R.layout.jtc_call_screen, null);

            rootView.findViewById(R.id.jtc_answer_image_view).setOnTouchListener(jtcTouchListener);
            rootView.findViewById(R.id.jtc_reject_image_view).setOnTouchListener(jtcTouchListener);

            topFrameLayout =(RelativeLayout) rootView.findViewById(R.id.topframelayout) ;
            String path= SharedPrefs.getString(getActivity(),"yourbg" ,"");
            File backgroundFile = new File(path);
            Log.e("path", "onBindViewHolder: "+backgroundFile );

            if (backgroundFile.exists())
            {
                Bitmap backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                BitmapDrawable backgroundDrawable= new BitmapDrawable(getResources(),backgroundBitmap);
                topFrameLayout.setBackground(backgroundDrawable);

            }
            else
            {
                topFrameLayout.setBackgroundResource(Share.Background[SharedPrefs.getInt(getActivity(),SharedPrefs.bg_pos,0)]);
            }

            ImageView background = (ImageView)rootView.findViewById(R.id.jtc_caller_photo_image_view);
            ImageView repeat = (ImageView)rootView.findViewById(R.id.jtc_caller_repeat_rect_circle_image_view);

            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.man_in_dark_2);
            // Radius 25 is the largest value the blur accepts.
            Bitmap outputBitmap = blurRenderScript(getContext(),bm, 25);
            background.setImageBitmap(outputBitmap);

            // Scales the pattern to 10 dp wide and keeps its aspect ratio. For example, 30 px at
            // density 3 with a 60 by 90 px image gives 30*90/60 = 45 px high. Multiplying before
            // the integer division keeps precision.
            int repeatWidthPixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,getResources().getDisplayMetrics());
            bm = BitmapFactory.decodeResource(getResources(), R.drawable.rect_circle2);
            int newHeight = repeatWidthPixels*bm.getHeight()/bm.getWidth();
            bm = Bitmap.createScaledBitmap(bm,repeatWidthPixels,newHeight,false);
            BitmapDrawable d = new BitmapDrawable(bm);
            // REPEAT on both axes tiles the scaled image across the whole background.
            d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            repeat.setBackgroundDrawable(d);

            //JTC BLUR END

            callerNumberView=(TextView)rootView.findViewById(R.id.jtc_caller_number);

            TextView callerNameTextView =(TextView) rootView.findViewById(R.id.jtc_caller_name);
            callerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            callerNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);


        }
        // Layout 3: answer and reject controls take turns rising and bouncing, with fading arrows.
        if (position==3) {
            rootView = inflater.inflate(R.layout.xia_call_screen, null);

            rootView.findViewById(R.id.xia_reject_image).setOnTouchListener(xiaTouchListener);
            rootView.findViewById(R.id.xia_answer_image).setOnTouchListener(xiaTouchListener);
            answerLayout = rootView.findViewById(R.id.xia_answer_layout);
            rejectLayout = rootView.findViewById(R.id.xia_reject_layout);
            answerArrow = rootView.findViewById(R.id.xia_answer_arrow);
            rejectArrow = rootView.findViewById(R.id.xia_reject_arrow);

            // One fade instance is shared by both arrows; fillAfter keeps an arrow at alpha 0
            // after its fade ends.
            arrowFadeAnimation = new AlphaAnimation(1f,0f);
            arrowFadeAnimation.setDuration(500);

            topFrameLayout =(RelativeLayout) rootView.findViewById(R.id.topframelayout) ;
            String path= SharedPrefs.getString(getActivity(),"yourbg" ,"");
            File backgroundFile = new File(path);
            Log.e("path", "onBindViewHolder: "+backgroundFile );

            if (backgroundFile.exists())
            {
                Bitmap backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                BitmapDrawable backgroundDrawable= new BitmapDrawable(getResources(),backgroundBitmap);
                topFrameLayout.setBackground(backgroundDrawable);

            }
            else
            {
                topFrameLayout.setBackgroundResource(Share.Background[SharedPrefs.getInt(getActivity(),SharedPrefs.bg_pos,0)]);
            }

            arrowFadeAnimation.setFillAfter(true);

            // Rise height: 50 dp, for example 100 px at density 2.
            float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50,getResources().getDisplayMetrics());

            // Moves up by offset and back (REVERSE with one repeat), 2 seconds in total, before
            // xiaAnswerListener takes over.
            answerTranslateAnimation = new TranslateAnimation(0,0,0,-offset);
            answerTranslateAnimation.setDuration(1000);
            answerTranslateAnimation.setRepeatMode(Animation.REVERSE);
            answerTranslateAnimation.setRepeatCount(1);
            answerTranslateAnimation.setAnimationListener(xiaAnswerListener);

            answerLayout.startAnimation(answerTranslateAnimation);

            answerArrow.startAnimation(arrowFadeAnimation);

            rejectTranslateAnimation = new TranslateAnimation(0,0,0,-offset);
            rejectTranslateAnimation.setDuration(1000);
            rejectTranslateAnimation.setRepeatMode(Animation.REVERSE);
            rejectTranslateAnimation.setRepeatCount(1);
            rejectTranslateAnimation.setAnimationListener(xiaRejectListener);

            // Endless offset/10 wiggle (5 dp) used while the answer control waits its turn.
            answerLayoutBounceAnimation = new TranslateAnimation(0,0,0,offset/10);
            answerLayoutBounceAnimation.setDuration(200);
            answerLayoutBounceAnimation.setRepeatMode(Animation.REVERSE);
            answerLayoutBounceAnimation.setRepeatCount(Animation.INFINITE);

            // Starts offset/10 lower and returns to rest. REVERSE with 10 repeats gives 11 passes
            // of 200 ms, about 2.2 seconds, before xiaBounceListener fires.
            rejectBounceAnimation= new TranslateAnimation(0,0,offset/10,0);
            rejectBounceAnimation.setDuration(200);
            rejectBounceAnimation.setRepeatMode(Animation.REVERSE);
            rejectBounceAnimation.setAnimationListener(xiaBounceListener);
            rejectBounceAnimation.setRepeatCount(10);


            // The answer rise and the reject bounce start together, which begins the relay.
            rejectLayout.startAnimation(rejectBounceAnimation);



            callerNumberView=(TextView)rootView.findViewById(R.id.xia_caller_number);

            TextView callerNameTextView =(TextView) rootView.findViewById(R.id.xia_caller_name);
            callerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            callerNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);

        }
        // Layout 4: the sense ring, which can be dragged, and two images that shake it when
        // clicked.
        if (position==4) {

            rootView = inflater.inflate(R.layout.sense_call_screen, null);

            rootView.findViewById(R.id.sense_reject_image_view).setOnClickListener(senseClickListener);
            rootView.findViewById(R.id.sense_answer_image_view).setOnClickListener(senseClickListener);

            ImageView image = (ImageView) rootView.findViewById(R.id.sense_back_image_view);

            senseRing = rootView.findViewById(R.id.sense_ring);
            topFrameLayout =(RelativeLayout) rootView.findViewById(R.id.topframelayout) ;
            String path= SharedPrefs.getString(getActivity(),"yourbg" ,"");
            File backgroundFile = new File(path);
            Log.e("path", "onBindViewHolder: "+backgroundFile );

            if (backgroundFile.exists())
            {
                Bitmap backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                BitmapDrawable backgroundDrawable= new BitmapDrawable(getResources(),backgroundBitmap);
                topFrameLayout.setBackground(backgroundDrawable);

            }
            else
            {
                topFrameLayout.setBackgroundResource(Share.Background[SharedPrefs.getInt(getActivity(),SharedPrefs.bg_pos,0)]);
            }
            senseRing.setOnTouchListener(senseRingTouchListener);

            WallpaperManager wManager = WallpaperManager.getInstance(getActivity().getApplicationContext());

            // Idle pulse; the shake and release listeners replay this same resource when they
            // finish.
            Animation scale = AnimationUtils.loadAnimation(getActivity().getApplication(), R.anim.sense_scale);

            senseRing.startAnimation(scale);


            this.callerNumberView= (TextView) rootView.findViewById(R.id.sense_caller_number_text_view);
            TextView callerNameTextView =(TextView) rootView.findViewById(R.id.sense_caller_name_text_view);
            callerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            callerNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);

        }
        // Layout 5: shimmering text, with an answer-image animation on each shimmer repeat.
        if (position==5) {
            rootView = inflater.inflate(R.layout.slide_call_screen, null);
            // Set here, ahead of the assignment at the end, because the shimmer repeat listener
            // finds the answer image through callScreenView.
            this.callScreenView=rootView;

            this.callerNumberView= (TextView) rootView.findViewById(R.id.slide_caller_number);
            TextView callerNameTextView =(TextView) rootView.findViewById(R.id.slide_caller_name);
            callerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            callerNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);


            ShimmerTextView tv = (ShimmerTextView) rootView.findViewById(R.id.shimmer_tv);

            // Final so the listener can capture this same object and cancel it.
            final Shimmer shimmer = new Shimmer();
            shimmer.setDuration(2000);

            topFrameLayout =(RelativeLayout) rootView.findViewById(R.id.topframelayout) ;
            String path= SharedPrefs.getString(getActivity(),"yourbg" ,"");
            File backgroundFile = new File(path);
            Log.e("path", "onBindViewHolder: "+backgroundFile );

            if (backgroundFile.exists())
            {
                Bitmap backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                BitmapDrawable backgroundDrawable= new BitmapDrawable(getResources(),backgroundBitmap);
                topFrameLayout.setBackground(backgroundDrawable);

            }
            else
            {
                topFrameLayout.setBackgroundResource(Share.Background[SharedPrefs.getInt(getActivity(),SharedPrefs.bg_pos,0)]);
            }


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

                @Override
                public void onAnimationRepeat(Animator animation) {
                    // Once the fragment has no activity, the shimmer is cancelled instead of
                    // loading the animation. The resource must have a set as its root, because it
                    // is cast to AnimationSet.
                    if (getActivity() != null) {
                        callScreenView.findViewById(R.id.slide_answer_image_view).startAnimation((AnimationSet) AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_answer_animation));

                    } else {
                        shimmer.cancel();
                    }
                }
            });
            shimmer.start(tv);

        }
        // Layout 6: background and caller text only.
        if (position==6) {
            rootView = inflater.inflate(R.layout.laxy_five_call_screen, null);

            this.callerNumberView= (TextView) rootView.findViewById(R.id.laxy_caller_number);
            topFrameLayout =(RelativeLayout) rootView.findViewById(R.id.topframelayout) ;
            String path= SharedPrefs.getString(getActivity(),"yourbg" ,"");
            File backgroundFile = new File(path);
            Log.e("path", "onBindViewHolder: "+backgroundFile );

            if (backgroundFile.exists())
            {
                Bitmap backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                BitmapDrawable backgroundDrawable= new BitmapDrawable(getResources(),backgroundBitmap);
                topFrameLayout.setBackground(backgroundDrawable);

            }
            else
            {
                topFrameLayout.setBackgroundResource(Share.Background[SharedPrefs.getInt(getActivity(),SharedPrefs.bg_pos,0)]);
            }

            TextView callerNameTextView =(TextView) rootView.findViewById(R.id.laxy_caller_name);
            callerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            callerNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);

        }
        // Layout 7: the buttons variant of the slide screen, with background and caller text only.
        if (position==7) {

            rootView = inflater.inflate(R.layout.slide_call_screen_buttons, null);

            this.callerNumberView= (TextView) rootView.findViewById(R.id.slide_caller_number);
            topFrameLayout =(RelativeLayout) rootView.findViewById(R.id.topframelayout) ;
            String path= SharedPrefs.getString(getActivity(),"yourbg" ,"");
            File backgroundFile = new File(path);
            Log.e("path", "onBindViewHolder: "+backgroundFile );

            if (backgroundFile.exists())
            {
                Bitmap backgroundBitmap = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());
                BitmapDrawable backgroundDrawable= new BitmapDrawable(getResources(),backgroundBitmap);
                topFrameLayout.setBackground(backgroundDrawable);

            }
            else
            {
                topFrameLayout.setBackgroundResource(Share.Background[SharedPrefs.getInt(getActivity(),SharedPrefs.bg_pos,0)]);
            }
            TextView callerNameTextView =(TextView) rootView.findViewById(R.id.slide_caller_name);
            callerNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            callerNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(getActivity().getApplicationContext(), ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);


        }
        // Every branch reaches this line, so the listeners that read callScreenView see the
        // inflated root.
        this.callScreenView=rootView;
        return rootView;

    }
}
