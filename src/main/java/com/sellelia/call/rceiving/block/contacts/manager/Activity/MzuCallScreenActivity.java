/*
 * Shows a full-screen incoming-call screen over the lock screen in one of seven styles chosen from
 * preferences. It fills the screen with the caller's number, contact name and photo, and turns the
 * style's drags or taps into answering or rejecting the call. onCreate picks the layout and calls
 * the matching init method, and a shared initialized flag lets only one init run per instance.
 * Every style ends in onAnswer, which always finishes after a pause, or onReject, which finishes
 * when no route fails; a registered phone-state receiver also closes the screen once the call
 * stops ringing. Several touch listeners share the touchOffset and downX fields, and the looping
 * idle animations chain through listener classes that restart one another.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Activity;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.AcceptRejectArrow;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.CircleImageView;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Share;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.SharedPrefs;
import com.sellelia.call.rceiving.block.contacts.manager.GlobalClass.Tools;
import com.sellelia.call.rceiving.block.contacts.manager.R;
import com.sellelia.call.rceiving.block.contacts.manager.UnkownClass.ContactUtils;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Random;

public class MzuCallScreenActivity extends Activity {

    /**
     * What the handler's callback switches on; the background measuring thread in
     * initMzuCallScreen sends it so that initMzuAnimations runs on the main thread.
     */
    public final static int HANDLER_MZU_START_ANIMATIONS = 1;

    /**
     * Size of the mzu call layout in pixels: -1 until initMzuCallScreen reads it, 0 while the
     * layout is still unmeasured, and read again on the first mzu touch.
     */
    float callLayoutHeight = -1;
    float callLayoutWidth = -1;

    /**
     * Display width in pixels from onCreate; initJtcCallScreen uses it with screenHeight to size
     * the blurred background.
     */
    int screenWidth;

    /**
     * Finds the contact whose number matches through PhoneLookup. The key starts as a random int
     * and each returned row overwrites it, so the last matching row's _ID wins. A number in no
     * contact yields that random value, which openDisplayPhoto then tries as an id.
     */
    public static long getContactIDFromNumber(String contactNumber, Context context) {
        // encode the number for use in the lookup uri
        contactNumber = Uri.encode(contactNumber);

        // define which content you need (in here display name and id)
        String[] PROJECTION = new String[]
                {
                        ContactsContract.PhoneLookup.DISPLAY_NAME,
                        ContactsContract.PhoneLookup._ID,
                };

        Random contactKeyRnd = new Random();
        long contactKey = contactKeyRnd.nextInt();

        // start getting _ID for given phone number
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, contactNumber);
        Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);

        // the cursor only has rows if the number is in the contact list
        while (cursor.moveToNext()) {
            contactKey = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
        }
        cursor.close();
        return contactKey;
    }

    /**
     * Returns the DISPLAY_NAME of the first PhoneLookup row for the number. It returns null when
     * the provider gives no cursor or the number matches no contact, and callers pass that null
     * straight to setText, which shows an empty name.
     */
    public static String getContactName(Context context, String phoneNumber) {
        Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)),
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                null,
                null,
                null);

        if (cursor == null) {
            return null;
        }

        String contactName = null;

        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return contactName;
    }

    /**
     * Copies every pixel of img into a new ARGB_8888 bitmap of the same size through one int array
     * of width times height entries. The blur therefore always receives four bytes per pixel,
     * whatever config the input had; a 100 x 50 image uses a 5,000-entry array.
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
     * Blurs a copy of the bitmap with the RenderScript intrinsic blur and returns a new ARGB_8888
     * bitmap of the same size. The input is first converted by RGB565toARGB888 because the U8_4
     * element matches four-byte pixels. The intrinsic accepts radii above 0 and up to 25, which
     * covers the 20 and 25 passed in initJtcCallScreen.
     */
    @SuppressLint("NewApi")
    public static Bitmap blurRenderScript(Context context, Bitmap smallBitmap, int radius) {
        // If the conversion throws, the original bitmap is blurred as it is.
        try {
            smallBitmap = RGB565toARGB888(smallBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bitmap bitmap = Bitmap.createBitmap(
                smallBitmap.getWidth(),
                smallBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // A RenderScript context is created per call and destroyed after the result is copied out,
        // so nothing is kept between blurs.
        RenderScript renderScript = RenderScript.create(context);

        Allocation blurInput = Allocation.createFromBitmap(renderScript, smallBitmap);
        Allocation blurOutput = Allocation.createFromBitmap(renderScript, bitmap);

        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript,
                Element.U8_4(renderScript));
        blur.setInput(blurInput);
        blur.setRadius(radius);
        blur.forEach(blurOutput);

        // copyTo moves the blurred pixels from the output allocation back into the bitmap that is
        // returned.
        blurOutput.copyTo(bitmap);
        renderScript.destroy();

        return bitmap;

    }

    /**
     * Adds the getLeft of the view and of each ancestor below the root view, giving the view's
     * left edge relative to the root; a view directly under the root returns its own getLeft.
     */
    private int getRelativeLeft(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }

    /**
     * Same walk as getRelativeLeft but with getTop, giving the top edge relative to the root view.
     */
    private int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    /**
     * Linear blend: proportion 0 gives a, 1 gives b, and 0.25 between 0 and 100 gives 25.
     */
    private float interpolate(float a, float b, float proportion) {
        return (a + ((b - a) * proportion));
    }

    /**
     * Returns an interpolated color, between <code>a</code> and <code>b</code>
     */
    private int interpolateColor(int a, int b, float proportion) {
        // Converts both colors to hue, saturation and value, blends each channel with interpolate
        // and writes the blend into hsvb. Hue is blended as a plain number with no wrap around
        // 360. Color.HSVToColor returns an opaque color, so the alpha of a and b is dropped;
        // 0x101010 and 0x06AD65 at 0.5 give a hue near 77, saturation near 0.48 and value near
        // 0.37.
        float[] hsva = new float[3];
        float[] hsvb = new float[3];
        Color.colorToHSV(a, hsva);
        Color.colorToHSV(b, hsvb);
        for (int i = 0; i < 3; i++) {
            hsvb[i] = interpolate(hsva[i], hsvb[i], proportion);
        }
        return Color.HSVToColor(hsvb);
    }

    /**
     * Display height in pixels from onCreate.
     */
    int screenHeight;

    // ##################################################################
    // ---------------------------- JTC SCREEN ----------------------------
    // ##################################################################

    float downX = 0;
    /**
     * Finger x and y inside the touched button at ACTION_DOWN, shared by the laxy and slide button
     * listeners; each later event adds the finger's move since then to the button's current x.
     */
    float downY = 0;
    /**
     * Layout params a jtc button had at ACTION_DOWN, put back when it is released outside the
     * action zone.
     */
    RelativeLayout.LayoutParams savedParamsJtc;

    /**
     * One JtcDragTouchListener instance serves both jtc buttons.
     */
    View.OnTouchListener jtcTouchListener = new JtcDragTouchListener();

    /**
     * Xia answer and reject layouts; the idle slide and bounce animations run on them and a
     * touch-down on either image detaches both.
     */
    View xiaAnswerLayout;
    View xiaRejectLayout;
    /**
     * Layout params the dragged xia image had at ACTION_DOWN, restored when it is released below
     * its layout's top.
     */
    RelativeLayout.LayoutParams savedParamsXia;
    Animation.AnimationListener xiaAnimationListener = new XiaSwipeEndListener();
    /**
     * True while the sense ring sits in the answer or reject zone, so the 60 ms vibration fires
     * once on entry rather than on every move.
     */
    boolean senseZoneActive = false;
    View answerArrow;
    View rejectArrow;
    /**
     * True while the slide answer button is being dragged; it stops the shimmer repeat from
     * shaking that button.
     */
    boolean swipingAnswer = false;
    /**
     * Xia counterpart of senseZoneActive: set once the dragged image goes above its layout's top,
     * cleared when it comes back.
     */
    boolean rejectZoneActive = false;
    /**
     * Idle xia animations built in initXiaCallScreen: the two slides move a layout up 50 dp and
     * back, the bounces move it 5 dp.
     */
    TranslateAnimation xiaAnswerSlide;
    TranslateAnimation xiaRejectSlide;
    TranslateAnimation xiaBounceUp;
    TranslateAnimation xiaBounceDown;
    /**
     * One fade from opaque to transparent shared by both xia arrows; setFillAfter keeps an arrow
     * hidden after the fade ends.
     */
    AlphaAnimation arrowFadeAnimation;

    Animation.AnimationListener xiaArrowListener = new XiaArrowEndListener();
    Animation.AnimationListener xiaBounceListener = new XiaBounceEndListener();

    /**
     * Short wobble of the mzu call image; its end listener starts the dot slides, which in turn
     * restart it.
     */
    RotateAnimation callImageRotation;

    Animation.AnimationListener rotationListener = new RotationEndListener();

    /**
     * Sense ring layout params at ACTION_DOWN, restored when the ring is released outside both
     * zones.
     */
    RelativeLayout.LayoutParams dragParams;

    /**
     * Jtc counterpart of rejectZoneActive: true once a button is dragged above its layout's top,
     * limiting the 40 ms vibration to one per entry.
     */
    boolean jtcRejectZoneActive = false;

    /**
     * Set by whichever init method runs first; every init method does nothing when it is already
     * true, so views and listeners are wired once per activity instance.
     */
    boolean initialized = false;

    /**
     * Main-thread handler; initMzuAnimations touches views and starts animations, so the
     * background measuring thread reaches it through here.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MZU_START_ANIMATIONS:
                    initMzuAnimations();
                    break;
            }
            // Returning true marks every message as handled, including unknown what values.
            return true;
        }
    });

    /**
     * Set once a laxy or slide drag reaches its end point; from then on those listeners return
     * false for every event, so a second answer or reject is not started from them.
     */
    boolean answering = false;

    /**
     * Runs on a background thread because Runtime.exec and the one-second sleep would otherwise
     * block the UI thread. It first injects a headset-hook key press through the shell "input"
     * command and then sends the same press as ordered media-button broadcasts. Only receivers
     * holding CALL_PRIVILEGED receive those broadcasts. From API 26 the host's TelecomManager
     * answers, given ANSWER_PHONE_CALLS.
     */
    public void onAnswer() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Log.i("tags", "answering in try");
                    String keyCode = Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
                    // Runs the shell input command in a separate process to send the headset-hook
                    // key; Runtime.exec returns without waiting for that process to finish.
                    Runtime.getRuntime().exec("input keyevent " + keyCode);
                    Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                            Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN,
                                    KeyEvent.KEYCODE_HEADSETHOOK));

                    Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                            Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP,
                                    KeyEvent.KEYCODE_HEADSETHOOK));

                    getApplicationContext().sendOrderedBroadcast(buttonDown,
                            "android.permission.CALL_PRIVILEGED");
                    getApplicationContext().sendOrderedBroadcast(buttonUp,
                            "android.permission.CALL_PRIVILEGED");
                } catch (IOException e) {
                    // Runtime.exec(String) had an I/O problem, try to fall back

                    Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                            Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN,
                                    KeyEvent.KEYCODE_HEADSETHOOK));

                    Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                            Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP,
                                    KeyEvent.KEYCODE_HEADSETHOOK));

                    getApplicationContext().sendOrderedBroadcast(buttonDown,
                            "android.permission.CALL_PRIVILEGED");
                    getApplicationContext().sendOrderedBroadcast(buttonUp,
                            "android.permission.CALL_PRIVILEGED");
                    Log.i("tags", "answering after try");
                }
                // Runs after either branch above, so on API 26 and up the TelecomManager answer is
                // tried in addition to the key press, not instead of it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                    ((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
                }
                // The activity closes one second after these attempts whether or not the call was
                // answered; the phone-state receiver may close it sooner.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finish();
            }
        }).start();

    }

    /**
     * Closes the activity 100 ms later from a background thread; an interrupted sleep is ignored
     * and the activity still closes.
     */
    public void stopScreen() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {

                }
                finish();
            }
        }).start();
    }

    /**
     * Ends the call through reflection: the hidden getITelephony method of TelephonyManager, then
     * endCall on the object it returns. Where that fails, the host's TelecomManager ends it. The
     * screen closes once the call is ended; where neither can end it, the screen stays up over the
     * ringing call.
     */
    public void onReject() {
        try {

            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

            // Class.forName on the runtime class name gives the concrete TelephonyManager class,
            // and getDeclaredMethod finds only methods declared on that class itself, not
            // inherited ones.
            Class c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            Object telephonyService = m.invoke(tm); // Get the internal ITelephony object
            // Same lookup on the object getITelephony returned; any failure in this chain,
            // including a null result, lands in the catch below.
            c = Class.forName(telephonyService.getClass().getName()); // Get its class
            m = c.getDeclaredMethod("endCall"); // Get the "endCall()" method
            m.invoke(telephonyService); // invoke endCall()

        } catch (Exception e) {
            if (!ContactUtils.endCall(this)) {
                return;
            }
        }
        // Reached when the reflection chain ran without throwing or the ContactUtils fallback
        // returned true.
        stopScreen();
    }


// ----------------------------LAXY SCREEN---------------------------

    public void initLaxyCallScreen() {
        // Laxy style: the answer button rests at the left padding and the reject button at the
        // right, and each must be dragged to the horizontal centre of their parent to act.
        // Touching one hides the other side's arrow and dragging fades the other button.
        if (!initialized) {
            initialized = true;

            TextView callerNumber = findViewById(R.id.laxy_caller_number);
            callerNumber.setText(this.callerNumber.toString());
            TextView callerName = findViewById(R.id.laxy_caller_name);
            callerName.setText(getContactName(getApplicationContext(), this.callerNumber));

            ImageView callerImage = (ImageView) findViewById(R.id.callePhotoType7);

            // Both font sizes index ButtoneChange arrays with the saved font choice, default 4, so
            // the stored value must stay within both arrays.
            callerName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(MzuCallScreenActivity.this, ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            callerNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(MzuCallScreenActivity.this, ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);

            // Any failure while finding or decoding the photo is swallowed and the layout's own
            // image stays; a null stream decodes to a null bitmap and is skipped as well.
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(
                        openDisplayPhoto(getContactIDFromNumber(this.callerNumber, getApplicationContext())));
                if (bitmap != null) callerImage.setImageBitmap(bitmap);
            } catch (Exception e) {

            }

            final AcceptRejectArrow answerArrow = (AcceptRejectArrow) findViewById(R.id.answerArrowType7);
            final AcceptRejectArrow rejectArrow = (AcceptRejectArrow) findViewById(R.id.rejectArrowType7);

            final ImageView answerButton = (ImageView) findViewById(R.id.answerButtonType7);
            final ImageView rejectButton = (ImageView) findViewById(R.id.rejectButtonType7);


            // Positions are in the parent's coordinates through getX and setX. The centre stop is
            // parentWidth/2 - width/2 with integer halving of the width; with a 1000 px parent and
            // a 100 px button it is 450.
            answerButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    if (answering)
                        return false;
                    final float downX = e.getX();
                    final float downY = e.getY();
                    // The finger's move since ACTION_DOWN is added to the button's current x, so
                    // the button follows the finger without jumping to it.
                    final float draggedX = downX - MzuCallScreenActivity.this.downX + v.getX();
                    final float parentWidth = ((RelativeLayout) v.getParent()).getWidth();
                    final float leftLimit = ((RelativeLayout) v.getParent()).getPaddingLeft();
                    final float rightLimit = ((RelativeLayout) v.getParent()).getPaddingRight();
                    final float buttonWidth = v.getWidth();

                    // The exact comparison is false only when the move branch snapped the button
                    // to the centre; any other release returns it to the left padding and restores
                    // the reject side.
                    if (e.getAction() == android.view.MotionEvent.ACTION_UP) {
                        if (v.getX() != parentWidth / 2 - v.getWidth() / 2) {
                            v.setX(leftLimit);
                            rejectButton.setAlpha(1);
                            rejectArrow.setVisibility(View.VISIBLE);
                        }

                    }
                    if (e.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                        MzuCallScreenActivity.this.downX = downX;
                        MzuCallScreenActivity.this.downY = downY;
                        vibrator.vibrate(60);
                        rejectArrow.setVisibility(View.INVISIBLE);
                    }
                    if (e.getAction() == android.view.MotionEvent.ACTION_MOVE) {
                        if (draggedX < leftLimit) {
                            v.setX(leftLimit);
                        } else if (draggedX >= parentWidth / 2 - v.getWidth() / 2) {
                            v.setX(parentWidth / 2 - v.getWidth() / 2);
                            vibrator.vibrate(500);
                            answering = true;
                            onAnswer();
                        } else {
                            v.setX(draggedX);
                            // Reject fades as the answer button advances: alpha = 1 - (x + width)
                            // / (parentWidth / 2). With a 1000 px parent and a 100 px button, x =
                            // 200 gives 1 - 300/500 = 0.4.
                            rejectButton.setAlpha(1 - (v.getX() + v.getWidth()) / (parentWidth / 2));
                        }
                    }
                    return true;
                }
            });

            // Mirror of the answer listener: the reject button rests at parentWidth - width -
            // right padding and acts when dragged left to the centre.
            rejectButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    if (answering)
                        return false;
                    final float downX = e.getX();
                    final float downY = e.getY();
                    final float draggedX = downX - MzuCallScreenActivity.this.downX + v.getX();
                    final float parentWidth = ((RelativeLayout) v.getParent()).getWidth();
                    final float leftLimit = ((RelativeLayout) v.getParent()).getPaddingLeft();
                    final float rightLimit = ((RelativeLayout) v.getParent()).getPaddingRight();
                    final float buttonWidth = v.getWidth();

                    if (e.getAction() == android.view.MotionEvent.ACTION_UP) {
                        if (v.getX() != parentWidth / 2 - v.getWidth() / 2) {
                            // Released short of the centre, the button returns to its right-hand
                            // rest and the answer side is shown again.
                            v.setX(parentWidth - v.getWidth() - rightLimit);
                            answerButton.setAlpha(1);
                            answerArrow.setVisibility(View.VISIBLE);
                        }
                    }
                    if (e.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                        MzuCallScreenActivity.this.downX = downX;
                        MzuCallScreenActivity.this.downY = downY;
                        vibrator.vibrate(60);
                        answerArrow.setVisibility(View.INVISIBLE);
                    }
                    if (e.getAction() == android.view.MotionEvent.ACTION_MOVE) {
                        if (draggedX > parentWidth - v.getWidth() - rightLimit) {
                            v.setX(parentWidth - v.getWidth() - rightLimit);
                        } else if (draggedX <= parentWidth / 2 - v.getWidth() / 2) {
                            v.setX(parentWidth / 2 - v.getWidth() / 2);
                            vibrator.vibrate(200);
                            onReject();
                            answering = true;
                        } else {
                            v.setX(draggedX);
                            // Answer fades as reject moves left: alpha = (x - parentWidth/2) /
                            // (parentWidth/2). With a 1000 px parent, x = 700 gives 200/500 = 0.4
                            // and x = 550 gives 0.1.
                            answerButton.setAlpha((v.getX() - parentWidth / 2) / (parentWidth / 2));
                        }
                    }
                    return true;
                }
            });


        }
    }

    // ----------------------------MOTO SCREEN---------------------------
    public void initMzuAnimations() {
        // Builds the mzu idle loop from the measured layout. The dot rows slide outward by toX,
        // half the layout width less the _50sdp dimension, over 800 ms. The animations are created
        // anew on each call, so a released drag restarts the loop with fresh objects. The loop
        // runs the wobble, then both dot slides with the pulse starting alongside, then the wobble
        // again, until animating is cleared.
        float toX = callLayoutWidth / 2 - (int) getResources().getDimension(R.dimen._50sdp);

        moveLeftAnimation = new TranslateAnimation(0, -toX, 0, 0);
        moveLeftAnimation.setDuration(800);

        moveRightAnimation = new TranslateAnimation(0, toX, 0, 0);
        moveRightAnimation.setDuration(800);

        // Rocks the image between 0 and 15 degrees about its centre; 50 ms with 4 reverse repeats
        // gives five passes, 250 ms in all.
        callImageRotation = new RotateAnimation(0, 15, callImage.getWidth() / 2, callImage.getHeight() / 2);
        callImageRotation.setDuration(50);
        callImageRotation.setRepeatCount(4);
        callImageRotation.setRepeatMode(Animation.REVERSE);


        // Setting Alpha Animation
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(800);

        Animation zoom = AnimationUtils.loadAnimation(this,R.anim.mzu_scale);

        // false lets each child keep its own interpolator instead of sharing one set on the
        // AnimationSet.
        pulseAnimationSet = new AnimationSet(false);
        pulseAnimationSet.addAnimation(zoom);
        pulseAnimationSet.addAnimation(alpha);

        // PulseEndListener restarts this set on callImageStore each time it ends while animating
        // is true.
        pulseAnimationSet.setAnimationListener(pulseEndListener);

        // The listeners set just after this call still receive its callbacks, which arrive during
        // later frames.
        callImage.startAnimation(callImageRotation);

        callImageRotation.setAnimationListener(rotationListener);
        moveLeftAnimation.setAnimationListener(moveListener);
    }

    public void initMzuCallScreen() {
        // Fills in the caller, looks up the mzu views that the animation and drag listeners use,
        // and starts the idle loop only once the layout has a width.
        if (!initialized) {
            initialized = true;

            TextView callerNumber = findViewById(R.id.mzu_caller_number);
            callerNumber.setText(this.callerNumber.toString());
            TextView callerName = findViewById(R.id.mzu_caller_name_text_view);
            callerName.setText(getContactName(getApplicationContext(), this.callerNumber));
            ImageView callerImage = findViewById(R.id.mzu_caller_image);

            callerName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(MzuCallScreenActivity.this, ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            callerNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(MzuCallScreenActivity.this, ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);



            try {
                Bitmap bitmap = BitmapFactory.decodeStream(
                        openDisplayPhoto(getContactIDFromNumber(this.callerNumber, getApplicationContext())));
                if (bitmap != null) callerImage.setImageBitmap(bitmap);

            } catch (Exception e) {

            }

            // These fields must be set before initMzuAnimations or the drag listener run, as both
            // dereference them.
            callLayout = findViewById(R.id.mzu_call_layout);
            rejectDot = findViewById(R.id.mzu_reject_dot);
            answerDot = findViewById(R.id.mzu_answer_dot);
            callImageBack = findViewById(R.id.mzu_call_image_back);
            callImage = findViewById(R.id.mzu_call_image);
            callImage.setOnTouchListener(callDragListener);
            orangeDotsLayout = (LinearLayout) findViewById(R.id.mzu_orange_dots_layout);
            greenDotsLayout = (LinearLayout) findViewById(R.id.mzu_green_dots_layout);

            callImageStore = (ImageView) findViewById(R.id.mzu_call_image_store);


            // Read straight after setContentView, before any layout pass, so these are normally 0
            // and the thread below waits for real values.
            callLayoutWidth = findViewById(R.id.mzu_call_layout).getWidth();
            callLayoutHeight = findViewById(R.id.mzu_call_layout).getHeight();

            // wait until the layout has been measured before starting the animations
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls every 50 ms until the layout reports a non-zero width, then hands off
                    // to the main thread; a layout that stays at width 0 keeps this thread
                    // looping.
                    while (callLayoutWidth == 0) {

                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        callLayoutWidth = findViewById(R.id.mzu_call_layout).getWidth();
                        callLayoutHeight = findViewById(R.id.mzu_call_layout).getHeight();
                    }

                    handler.sendEmptyMessage(HANDLER_MZU_START_ANIMATIONS);
                }
            }).start();


        }
    }

    // ----------------------------SLIDE SCREEN---------------------------

    public void initSlideCallScreen() {
        // Slide style: reject rests at the right and answer at the left, and each is dragged
        // across to the opposite padding to act, while a shimmering hint text says which way.
        if (!initialized) {
            initialized = true;

            TextView callerNumber = findViewById(R.id.slide_caller_number);
            callerNumber.setText(this.callerNumber.toString());
            TextView callerName = findViewById(R.id.slide_caller_name);
            callerName.setText(getContactName(getApplicationContext(), this.callerNumber));
            ImageView callerImage = findViewById(R.id.slide_caller_image);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(
                        openDisplayPhoto(getContactIDFromNumber(this.callerNumber, getApplicationContext())));
                if (bitmap != null) callerImage.setImageBitmap(bitmap);
            } catch (Exception e) {

            }

            // The shimmer sweeps the hint every 2000 ms; on each repeat the answer button shakes
            // with slide_answer_animation unless it is being dragged.
            final ShimmerTextView shimmerText = findViewById(R.id.shimmer_tv);
            Shimmer shimmer = new Shimmer();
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

                @Override
                public void onAnimationRepeat(Animator animation) {
                    Log.i("tags", "REPEAT");
                    if (!swipingAnswer) {
                        View answerButton = findViewById(R.id.slide_answer_image_view);
                        AnimationSet shakeAnim = (AnimationSet) AnimationUtils.loadAnimation(
                                MzuCallScreenActivity.this, R.anim.slide_answer_animation);
                        answerButton.startAnimation(shakeAnim);
                    }
                }
            });
            shimmer.start(shimmerText);


            final ImageView rejectButton = (ImageView) findViewById(R.id.slide_reject_image_view);

            rejectButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    if (answering)
                        return false;
                    final float downX = e.getX();
                    final float downY = e.getY();
                    // Same follow-the-finger sum as the laxy buttons, using the shared downX.
                    final float draggedX = downX - MzuCallScreenActivity.this.downX + v.getX();
                    final float parentWidth = ((RelativeLayout) v.getParent()).getWidth();
                    final float leftLimit = ((RelativeLayout) v.getParent()).getPaddingLeft();
                    final float rightLimit = ((RelativeLayout) v.getParent()).getPaddingRight();
                    final float buttonWidth = v.getWidth();

                    if (e.getAction() == android.view.MotionEvent.ACTION_UP) {
                        // A release anywhere but the left limit sends reject back to its right
                        // rest; the hint text and the answer alpha are reset on every release.
                        if (v.getX() != leftLimit) {
                            v.setX(parentWidth - rightLimit - v.getWidth());
                        }
                        shimmerText.setText("slide to answer");
                        findViewById(R.id.slide_answer_image_view).setAlpha(1);
                    }
                    if (e.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                        MzuCallScreenActivity.this.downX = downX;
                        MzuCallScreenActivity.this.downY = downY;
                        vibrator.vibrate(60);
                        shimmerText.setText("slide to reject");
                    }
                    if (e.getAction() == android.view.MotionEvent.ACTION_MOVE) {
                        // The rest position is the right bound; dragging past the left padding
                        // pins the button there, vibrates 200 ms and rejects.
                        if (draggedX > parentWidth - rightLimit - buttonWidth) {
                            v.setX(parentWidth - rightLimit - buttonWidth);
                        } else if (draggedX < leftLimit) {
                            vibrator.vibrate(200);
                            v.setX(leftLimit);
                            answering = true;
                            onReject();
                        } else {
                            v.setX(draggedX);
                            // Answer alpha tracks reject's position over its travel: x /
                            // (parentWidth - right padding - width). With 1000, 0 and 100, x = 450
                            // gives 0.5.
                            float alpha = (draggedX) / (parentWidth - rightLimit - buttonWidth);
                            findViewById(R.id.slide_answer_image_view).setAlpha(alpha);
                            Log.i("tags", "" + alpha);
                        }
                    }
                    return true;
                }
            });
            final ImageView answerButton = (ImageView) findViewById(R.id.slide_answer_image_view);
            answerButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    if (answering)
                        return false;
                    final float downX = e.getX();
                    final float downY = e.getY();
                    final float draggedX = downX - MzuCallScreenActivity.this.downX + v.getX();
                    final float parentWidth = ((RelativeLayout) v.getParent()).getWidth();
                    final float leftLimit = ((RelativeLayout) v.getParent()).getPaddingLeft();
                    final float rightLimit = ((RelativeLayout) v.getParent()).getPaddingRight();
                    final float buttonWidth = v.getWidth();

                    if (e.getAction() == android.view.MotionEvent.ACTION_UP) {
                        // swipingAnswer is cleared on release and set on every move, pausing the
                        // shimmer's shake while the answer button is dragged.
                        swipingAnswer = false;
                        // Unless it ended at the right bound, the answer button goes back to the
                        // left padding and reject is made opaque again.
                        if (v.getX() != parentWidth - buttonWidth - rightLimit) {
                            v.setX(leftLimit);
                            findViewById(R.id.slide_reject_image_view).setAlpha(1);
                        }
                    }
                    if (e.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                        MzuCallScreenActivity.this.downX = downX;
                        MzuCallScreenActivity.this.downY = downY;
                        vibrator.vibrate(60);
                        shimmerText.setText("slide to answer");
                    }
                    if (e.getAction() == android.view.MotionEvent.ACTION_MOVE) {
                        swipingAnswer = true;
                        if (draggedX < leftLimit) {
                            v.setX(leftLimit);
                        } else if (draggedX >= parentWidth - buttonWidth - rightLimit) {
                            v.setX(parentWidth - buttonWidth - rightLimit);
                            vibrator.vibrate(200);
                            answering = true;
                            onAnswer();
                        } else {
                            v.setX(draggedX);
                            // Reject fades as answer advances: 1 - x / (parentWidth - width -
                            // right padding); x = 450 out of 900 gives 0.5.
                            float alpha = 1 - (draggedX) / (parentWidth - buttonWidth - rightLimit);
                            findViewById(R.id.slide_reject_image_view).setAlpha(alpha);
                        }
                    }
                    return true;
                }
            });

        }
    }

    // ----------------------------SLIDE WITH BUTTONS SCREEN---------------------------

    public void initSlideWithButtonsCallScreen() {
        // Tap style on the slide layout's ids: tapping the answer or reject image vibrates 150 ms
        // and acts at once, with no drag and no answering guard.
        if (!initialized) {
            initialized = true;

            TextView callerNumber = findViewById(R.id.slide_caller_number);
            callerNumber.setText(this.callerNumber.toString());
            TextView callerName = findViewById(R.id.slide_caller_name);
            callerName.setText(getContactName(getApplicationContext(), this.callerNumber));
            ImageView callerImage = findViewById(R.id.slide_caller_image);

            callerName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(MzuCallScreenActivity.this, ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            callerNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(MzuCallScreenActivity.this, ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);


            try {
                Bitmap bitmap = BitmapFactory.decodeStream(
                        openDisplayPhoto(getContactIDFromNumber(this.callerNumber, getApplicationContext())));
                if (bitmap != null) callerImage.setImageBitmap(bitmap);
            } catch (Exception e) {

            }

            View.OnClickListener buttonListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // One listener serves both images and dispatches on the clicked view's id; any
                    // other id does nothing.
                    int id = view.getId();
                    if (id == R.id.slide_answer_image_view) {
                        vibrator.vibrate(150);
                        onAnswer();
                    } else if (id == R.id.slide_reject_image_view) {
                        vibrator.vibrate(150);
                        onReject();
                    }
                }
            };

            final ImageView answerButton = (ImageView) findViewById(R.id.slide_answer_image_view);
            findViewById(R.id.slide_reject_image_view).setOnClickListener(buttonListener);
            answerButton.setOnClickListener(buttonListener);

        }
    }

    //  ----------------------------SENSE SCREEN---------------------------

    View senseRing;

    /**
     * Taps on either sense image do not act; while the ring is visible they shake it sideways as a
     * hint. The shake runs between -5 dp and +5 dp, 50 ms a pass with 5 repeats, six passes in
     * all, and then ShakeEndListener plays sense_scale on the ring.
     */
    View.OnClickListener senseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (senseRing.getVisibility() != View.INVISIBLE) {
                final float deltaX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                        getResources().getDisplayMetrics());

                TranslateAnimation shake = new TranslateAnimation(-deltaX, deltaX, 0, 0);
                shake.setAnimationListener(new ShakeEndListener());
                shake.setDuration(50);
                shake.setRepeatCount(5);
                senseRing.startAnimation(shake);
            }
        }

        // Declared inside the anonymous listener so that onClick can create one per shake.
        class ShakeEndListener implements Animation.AnimationListener {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                senseRing.startAnimation(
                        AnimationUtils.loadAnimation(
                                MzuCallScreenActivity.this, R.anim.sense_scale));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }
    };

    /**
     * Drags the 150 dp sense ring inside sense_ring_layout and acts on where it is released, using
     * raw screen coordinates less the offset taken at ACTION_DOWN as margins. Reject zone: left of
     * the reject image and vertically within one ring height above that image's top. Answer zone:
     * the same band, with the ring's right edge past the reject layout's width plus the answer
     * image's right edge.
     */
    View.OnTouchListener senseTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, MotionEvent e) {

            View rejectImageView = findViewById(R.id.sense_reject_image_view);
            View answerImageView = findViewById(R.id.sense_answer_image_view);
            View ringLayout = findViewById(R.id.sense_ring_layout);
            View rejectLayout = findViewById(R.id.sense_reject_layout);

            int dragApparatusSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
                    getResources().getDisplayMetrics());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dragApparatusSize,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
                            getResources().getDisplayMetrics()));
            // Computed before the switch, so on ACTION_DOWN these use the previous touch's offsets
            // and are not used.
            float draggedX = e.getRawX() - touchOffsetX;
            float draggedY = e.getRawY() - touchOffsetY;

            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchOffsetX = e.getRawX() - v.getLeft();
                    touchOffsetY = e.getRawY() - v.getTop();

                    dragParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only x is clamped to the ring layout; y is left free.
                    if (draggedX + dragApparatusSize > ringLayout.getWidth()) {
                        draggedX = ringLayout.getWidth() - dragApparatusSize;
                    } else if (draggedX < 0) {
                        draggedX = 0;
                    }

                    // Entering a zone vibrates 60 ms once, and any position outside both zones
                    // clears the flag. Moving straight from one zone into the other keeps it set,
                    // so that crossing does not vibrate.
                    if (draggedX >= rejectImageView.getLeft() || draggedY >= rejectImageView.getTop() ||
                            draggedY <= rejectImageView.getTop() - v.getHeight()) {
                        if (v.getWidth() + draggedX > rejectLayout.getWidth() +
                                answerImageView.getLeft() + answerImageView.getWidth() &&
                                draggedY < rejectImageView.getTop() && draggedY > rejectImageView.getTop() - v.getHeight()) {
                            if (!senseZoneActive) {
                                vibrator.vibrate(60);
                                senseZoneActive = true;
                            }
                        } else {
                            senseZoneActive = false;
                        }
                    } else {
                        if (!senseZoneActive) {
                            vibrator.vibrate(60);
                            senseZoneActive = true;
                        }
                    }

                    // The params are a fresh 150 dp square on each move, so any rules from the
                    // ring's original params are dropped while dragging.
                    params.setMargins((int) draggedX, (int) draggedY, 0, 0);
                    v.setLayoutParams(params);
                    break;
                case MotionEvent.ACTION_UP:
                    // Loaded fresh for each release; when it ends the ring is hidden, which also
                    // stops senseClickListener from shaking it.
                    final AnimationSet ringAnimation = (AnimationSet)
                            AnimationUtils.loadAnimation(MzuCallScreenActivity.this, R.anim.sense_ring_answer_reject);
                    ringAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            senseRing.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    // On release x is unclamped, so the zone tests use the raw finger position.
                    if (draggedX >= rejectImageView.getLeft() || draggedY >= rejectImageView.getTop() ||
                            draggedY <= rejectImageView.getTop() - v.getHeight()) {
                        if (v.getWidth() + draggedX > rejectLayout.getWidth() +
                                answerImageView.getLeft() + answerImageView.getWidth() &&
                                draggedY < rejectImageView.getTop() && draggedY > rejectImageView.getTop() - v.getHeight()) {
                            vibrator.vibrate(150);
                            senseZoneActive = true;
                            senseRing.startAnimation(ringAnimation);
                            onAnswer();
                            // Both outcomes return right after acting and skip the restore below,
                            // so the ring stays where it was dropped while its animation plays.
                            return false;
                        } else {
                            senseZoneActive = false;
                        }
                    } else {
                        vibrator.vibrate(150);
                        senseRing.startAnimation(ringAnimation);
                        onReject();
                        return false;
                    }

                    params.setMargins(((int) touchOffsetX), ((int) touchOffsetY), 0, 0);
                    // Outside both zones the ring gets back its ACTION_DOWN params and full alpha.
                    v.setLayoutParams(dragParams);
                    v.setAlpha(1);
                    break;
            }
            return true;
        }
    };


    public void initSenseCallScreen() {
        // Sense style: fills in the caller, hooks taps on both images to the shake hint and drags
        // on the ring to answer or reject, then plays sense_scale once on the ring.
        if (!initialized) {
            initialized = true;
            TextView callerName = findViewById(R.id.sense_caller_name_text_view);
            TextView callerNumber = findViewById(R.id.sense_caller_number_text_view);
            ImageView callerImage = findViewById(R.id.sense_caller_image);

            callerNumber.setText(this.callerNumber.toString());
            callerName.setText(getContactName(getApplicationContext(), this.callerNumber));

            callerName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(MzuCallScreenActivity.this, ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            callerNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(MzuCallScreenActivity.this, ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);

            try {
                Bitmap bitmap = BitmapFactory.decodeStream(
                        openDisplayPhoto(getContactIDFromNumber(this.callerNumber, getApplicationContext())));
                if (bitmap != null) callerImage.setImageBitmap(bitmap);
            } catch (Exception e) {

            }

            findViewById(R.id.sense_reject_image_view).setOnClickListener(senseClickListener);
            findViewById(R.id.sense_answer_image_view).setOnClickListener(senseClickListener);

            ImageView back = findViewById(R.id.sense_back_image_view);
            senseRing = findViewById(R.id.sense_ring);

            senseRing.setOnTouchListener(senseTouchListener);

            Animation firstScale = AnimationUtils.loadAnimation(this,R.anim.sense_scale);

            senseRing.startAnimation(firstScale);
        }
    }


    /**
     * Finger offset from the dragged view's left and top at ACTION_DOWN, in raw screen pixels;
     * shared by the sense, xia, jtc and mzu drag listeners, each of which sets it on its own
     * ACTION_DOWN.
     */
    float touchOffsetX;
    float touchOffsetY;

    // ----------------------------XIA SCREEN---------------------------

    public void initXiaCallScreen() {
        // Xia style: the answer and reject images are each dragged above their own layout's top to
        // act, while an idle loop alternately lifts the answer and reject layouts with fading
        // arrows.
        if (!initialized) {
            initialized = true;

            View.OnTouchListener xiaTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    // A fresh 70 dp square of params is built for every event; only moves apply
                    // it.
                    int apparatusSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                            getResources().getDisplayMetrics());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(apparatusSize,
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                                    getResources().getDisplayMetrics()));

                    float draggedX = e.getRawX() - touchOffsetX;
                    float draggedY = e.getRawY() - touchOffsetY;
                    switch (e.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Detaching the idle animations from both layouts stops the loop while
                            // dragging; the release branch below starts it again.
                            xiaAnswerLayout.setAnimation(null);
                            xiaRejectLayout.setAnimation(null);

                            touchOffsetX = e.getRawX() - v.getLeft();
                            touchOffsetY = e.getRawY() - v.getTop();
                            savedParamsXia = (RelativeLayout.LayoutParams) v.getLayoutParams();
                            break;
                        case MotionEvent.ACTION_MOVE:

                            View rejectLayout = findViewById(R.id.xia_reject_layout);

                            if (draggedX + apparatusSize > rejectLayout.getWidth()) {
                                draggedX = rejectLayout.getWidth() - apparatusSize;
                            } else if (draggedX < 0) {
                                draggedX = 0;
                            }

                            // A negative y puts the image's top above its layout's top; the first
                            // such move vibrates 40 ms and returning to 0 or below clears the
                            // flag.
                            if (draggedY >= 0) {
                                rejectZoneActive = false;
                            } else if (!rejectZoneActive) {
                                vibrator.vibrate(40);
                                rejectZoneActive = true;
                            }
                            // Alpha falls as the image rises: y / (half the layout height) + 0.4,
                            // capped at 1. With a 400 px layout, y = 0 gives 0.4, y = -40 gives
                            // 0.2, and y of 120 or more gives 1.
                            float computedAlpha = draggedY / (rejectLayout.getHeight() / 2) + 0.4f;
                            v.setAlpha(computedAlpha > 1 ? 1
                                    : computedAlpha);
                            Log.i("tags", draggedY + "y ");
                            params.setMargins((int) draggedX, (int) draggedY, 0, 0);
                            v.setLayoutParams(params);
                            break;
                        case MotionEvent.ACTION_UP:
                            // A release above the layout acts by the image's id: the answer image
                            // answers and any other image rejects.
                            if (draggedY < 0) {
                                vibrator.vibrate(150);
                                if (v.getId() == R.id.xia_answer_image) {
                                    onAnswer();
                                } else {
                                    onReject();
                                }
                                return false;
                            } else {
                                // Otherwise the image gets its ACTION_DOWN params and full alpha
                                // back and the idle loop restarts from the answer slide.
                                params.setMargins(((int) touchOffsetX), ((int) touchOffsetY), 0, 0);
                                v.setLayoutParams(savedParamsXia);
                                v.setAlpha(1);
                                xiaAnswerLayout.startAnimation(xiaAnswerSlide);
                                answerArrow.startAnimation(arrowFadeAnimation);
                                xiaRejectLayout.startAnimation(xiaBounceUp);
                            }
                            break;
                    }

                    return true;
                }
            };

            findViewById(R.id.xia_reject_image).setOnTouchListener(xiaTouchListener);
            findViewById(R.id.xia_answer_image).setOnTouchListener(xiaTouchListener);

            TextView callerName = findViewById(R.id.xia_caller_name);
            TextView callerNumber = findViewById(R.id.xia_caller_number);
            ImageView callerImage = findViewById(R.id.xia_caller_image);

            callerNumber.setText(this.callerNumber.toString());
            callerName.setText(getContactName(getApplicationContext(), this.callerNumber));

            callerName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(MzuCallScreenActivity.this, ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            callerNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(MzuCallScreenActivity.this, ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);

            try {
                Bitmap bitmap = BitmapFactory.decodeStream(
                        openDisplayPhoto(getContactIDFromNumber(this.callerNumber, getApplicationContext())));
                if (bitmap != null) callerImage.setImageBitmap(bitmap);
            } catch (Exception e) {

            }


            xiaAnswerLayout = findViewById(R.id.xia_answer_layout);
            xiaRejectLayout = findViewById(R.id.xia_reject_layout);
            answerArrow = findViewById(R.id.xia_answer_arrow);
            rejectArrow = findViewById(R.id.xia_reject_arrow);


            // Arrow fade used on both arrows: 500 ms, kept transparent afterwards.
            arrowFadeAnimation = new AlphaAnimation(1, 0);
            arrowFadeAnimation.setDuration(500);
            arrowFadeAnimation.setFillAfter(true);


            // 50 dp in pixels; the slides travel this far up and back, the bounces a tenth of it.
            float animDelta = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    getResources().getDisplayMetrics());

            // Up and back once, 2 s in all; XiaSwipeEndListener then sets the answer layout
            // bouncing and starts the reject side.
            xiaAnswerSlide = new TranslateAnimation(0, 0, 0, -animDelta);
            xiaAnswerSlide.setDuration(1000);
            xiaAnswerSlide.setRepeatMode(Animation.REVERSE);
            xiaAnswerSlide.setRepeatCount(1);
            xiaAnswerSlide.setAnimationListener(xiaAnimationListener);


            xiaAnswerLayout.startAnimation(xiaAnswerSlide);
            answerArrow.startAnimation(arrowFadeAnimation);

            // Same lift for the reject layout; XiaArrowEndListener then returns it to bouncing and
            // hides its arrow.
            xiaRejectSlide = new TranslateAnimation(0, 0, 0, -animDelta);
            xiaRejectSlide.setDuration(1000);
            xiaRejectSlide.setRepeatMode(Animation.REVERSE);
            xiaRejectSlide.setRepeatCount(1);
            xiaRejectSlide.setAnimationListener(xiaArrowListener);

            // Endless 5 dp bounce that keeps the answer layout moving while the reject side has
            // its turn.
            xiaBounceDown = new TranslateAnimation(0, 0, 0, animDelta / 10);
            xiaBounceDown.setDuration(200);
            xiaBounceDown.setRepeatMode(Animation.REVERSE);
            xiaBounceDown.setRepeatCount(Animation.INFINITE);

            // Reject layout's 5 dp bounce, eleven passes of 200 ms; its end listener starts the
            // next answer slide, so this animation carries the loop forward.
            xiaBounceUp = new TranslateAnimation(0, 0, animDelta / 10, 0);
            xiaBounceUp.setDuration(200);
            xiaBounceUp.setRepeatMode(Animation.REVERSE);
            xiaBounceUp.setAnimationListener(xiaBounceListener);
            xiaBounceUp.setRepeatCount(10);

            xiaRejectLayout.startAnimation(xiaBounceUp);
        }
    }

    // ----------------------------JTC SCREEN---------------------------

    public void initJtcCallScreen() {
        // Jtc style: both buttons share JtcDragTouchListener, the background is a shrunken, greyed
        // and blurred drawable, and the caller photo fills the main image heavily blurred, with a
        // sharp copy in the small image.
        if (!initialized) {
            initialized = true;
            Log.i("tags", "inti 1 ");
            findViewById(R.id.jtc_answer_image_view).setOnTouchListener(jtcTouchListener);
            findViewById(R.id.jtc_reject_image_view).setOnTouchListener(jtcTouchListener);

            TextView callerNumber = findViewById(R.id.jtc_caller_number);
            TextView callerName = findViewById(R.id.jtc_caller_name);

            callerNumber.setText(this.callerNumber.toString());
            callerName.setText(getContactName(getApplicationContext(), this.callerNumber));

            callerName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerNameFontSize[Tools.getIntPreferences(MzuCallScreenActivity.this, ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);
            callerNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ButtoneChange.callerPhoneFontSize[Tools.getIntPreferences(MzuCallScreenActivity.this, ButtoneChange.EXTRA_CHOSEN_FONT_SIZE_NUMBER, 4)]);


            ImageView callerImage = findViewById(R.id.jtc_caller_photo_image_view);
            ImageView callerRect = findViewById(R.id.jtc_caller_repeat_rect_circle_image_view);
            ImageView smallPhoto = findViewById(R.id.jtc_caller_photo_small);

            ImageView backLayout = findViewById(R.id.jtc_back_image_view);
            // The drawable is scaled to a quarter of the screen width with the screen's aspect
            // ratio in integer maths: a 1080 x 1920 screen gives 270 x (270 * 1920 / 1080) = 270 x
            // 480.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg5);

            bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth / 4,
                    (screenWidth / 4) * screenHeight / screenWidth,  false);

            bitmap = makeGreyAndDark(bitmap);

            bitmap = blurRenderScript(this, bitmap, 20);

            backLayout.setImageBitmap(bitmap);

            try {
                bitmap = BitmapFactory.decodeStream(
                        openDisplayPhoto(getContactIDFromNumber(this.callerNumber, getApplicationContext())));
                // With no photo the default person drawable is blurred for the main image and the
                // small image keeps its layout default; the same happens when lookup or decoding
                // throws.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.unknown_person_black);
                } else {
                    smallPhoto.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.unknown_person_black);
            }


            // Radius 25 is the largest the intrinsic blur accepts.
            bitmap = blurRenderScript(this, bitmap, 25);

            callerImage.setImageBitmap(bitmap);

            // Tiles rect_circle2 as a background: scaled to 10 dp wide with its height kept in
            // proportion, then repeated both ways; a 40 x 60 source at 20 px wide becomes 20 x 30.
            int widthRect = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    getResources().getDisplayMetrics());

            Bitmap rectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rect_circle2);


            BitmapDrawable rectDrawable = new BitmapDrawable(
                    Bitmap.createScaledBitmap(rectBitmap, widthRect,
                            (rectBitmap.getHeight() * widthRect) / rectBitmap.getWidth(), false));
            rectDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            callerRect.setBackgroundDrawable(rectDrawable);
        }
    }

    /**
     * Returns a greyed, darkened mutable ARGB_8888 copy and leaves src unchanged. Red, green and
     * blue each become 0.488743 R + 0.306127 G + 0.196893 B - 30 while alpha is kept, so white
     * maps to about 223 on every channel and any grey at or below about 30 maps to black. The
     * filter reads only the first twenty values, the four rows of five.
     */
    public Bitmap makeGreyAndDark(Bitmap src) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // create output bitmap
        Bitmap bmOut = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bmOut);

        // greyscale and darken
        float[] matrix = {
                0.488743f, 0.306127f, 0.196893f, 0, -30,
                0.488743f, 0.306127f, 0.196893f, 0, -30,
                0.488743f, 0.306127f, 0.196893f, 0, -30,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1};

        new ColorMatrix(matrix);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(bmOut, 0, 0, paint);

        return bmOut;
    }

    /**
     * Opens the contact's full-size display photo. A contact without one raises a
     * FileNotFoundException, which is an IOException; then the app's own photo of the caller is
     * used, and without one null is returned and callers treat the null bitmap as no photo.
     */
    public InputStream openDisplayPhoto(long contactId) {
        // Builds the content URI for the contact's display photo from the id.
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
        try {
            AssetFileDescriptor fd =
                    getContentResolver().openAssetFileDescriptor(photoUri, "r");
            // The stream comes from the descriptor; callers hand it to BitmapFactory.decodeStream
            // and do not close it.
            return fd.createInputStream();
        } catch (IOException e) {
            String appPhoto = getIntent().getStringExtra("CONTACTPHOTO");
            // The CONTACTPHOTO extra is Base64 text decoded into in-memory image bytes; a
            // malformed value throws IllegalArgumentException, which each caller's catch absorbs.
            return appPhoto == null ? null : new ByteArrayInputStream(Base64.decode(appPhoto, Base64.DEFAULT));
        }
    }

    /**
     * Views of the mzu layout set in initMzuCallScreen: callImage is dragged, callImageBack is the
     * circle behind it that changes colour, callImageStore pulses, the dot rows slide during the
     * idle loop, and the answer and reject dots show only during a drag.
     */
    View callLayout;
    AnimationSet pulseAnimationSet;
    TranslateAnimation moveLeftAnimation;
    TranslateAnimation moveRightAnimation;
    LinearLayout orangeDotsLayout;
    LinearLayout greenDotsLayout;
    View callImage;
    View callImageBack;
    View answerDot;
    View rejectDot;
    ImageView callImageStore;

    /**
     * Gate for the mzu idle loop; each listener starts its next animation only while this is true,
     * so a drag ends the loop.
     */
    boolean animating = true;

    /**
     * Mzu call image's resting left and top; -1 until its first touch records them.
     */
    float originX = -1;
    float originY = -1;

    /**
     * Reads the screen size, shows the window over the lock screen and turns the screen on,
     * registers the phone-state receiver, then picks the layout from the saved call-screen id: 0
     * to 6 select the seven styles and any other value falls back to mzu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        Window mWindow = getWindow();
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Unregistered in onDestroy; the receiver closes the screen once the call state is no
        // longer ringing.
        registerReceiver(phoneStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Every init method calls toString on this number and uses it for the name and photo
        // lookups.
        callerNumber = getIntent().getStringExtra(ButtoneChange.EXTRA_PHONE_NUMBER);
        switch (Tools.getIntPreferences(this, ButtoneChange.EXTRA_CHOSEN_CALL_SCREEN_ID, 0)) {
            case 0:
                setContentView(R.layout.mzu_call_screen);
                initMzuCallScreen();
                break;
            case 1:
                setContentView(R.layout.jtc_call_screen);
                initJtcCallScreen();
                break;
            case 2:
                setContentView(R.layout.xia_call_screen);
                initXiaCallScreen();
                break;
            case 3:
                setContentView(R.layout.sense_call_screen);
                initSenseCallScreen();
                break;
            case 4:
                setContentView(R.layout.slide_call_screen);
                initSlideCallScreen();
                break;
            case 5:
                setContentView(R.layout.laxy_five_call_screen);
                initLaxyCallScreen();
                break;
            case 6:
                setContentView(R.layout.slide_call_screen_buttons);
                initSlideWithButtonsCallScreen();
                break;
            default:
                setContentView(R.layout.mzu_call_screen);
                initMzuCallScreen();

                break;
        }
        // A saved background file takes priority; otherwise the saved position indexes
        // Share.Background, default 0. Each of the seven layouts must contain topframelayout,
        // since this runs whatever style was chosen.
        File yourBackground = new File(SharedPrefs.getString(this, "yourbg", ""));
        if (yourBackground.exists()) {
            findViewById(R.id.topframelayout).setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(yourBackground.getAbsolutePath())));
        } else {
            findViewById(R.id.topframelayout).setBackgroundResource(Share.Background[SharedPrefs.getInt(this, SharedPrefs.bg_pos, 0)]);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Wrapped because unregisterReceiver throws IllegalArgumentException for a receiver that
        // is not registered; the error is only logged.
        try {
            unregisterReceiver(phoneStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String callerNumber;

    /**
     * Drag listener for the mzu call image; it reads and updates the mzu fields above.
     */
    View.OnTouchListener callDragListener = new MzuDragTouchListener();

    Animation.AnimationListener moveListener = new CallImageAnimListener();


    /**
     * Set in onCreate before any init method runs, so every listener can vibrate.
     */
    Vibrator vibrator;


    Animation.AnimationListener pulseEndListener = new PulseEndListener();

    /**
     * Ends the wobble step of the mzu loop by starting both dot slides, unless a drag has cleared
     * animating.
     */
    class RotationEndListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animating) {
                orangeDotsLayout.startAnimation(moveLeftAnimation);
                greenDotsLayout.startAnimation(moveRightAnimation);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Set only on the left dot slide; the right slide has the same 800 ms duration, so this one
     * drives the loop. Its start begins the pulse and its end starts the next wobble.
     */
    class CallImageAnimListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            if (animating) {
                callImageStore.startAnimation(pulseAnimationSet);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animating) {
                callImage.startAnimation(callImageRotation);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Keeps the pulse repeating on callImageStore until a drag clears animating.
     */
    class PulseEndListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animating) {
                callImageStore.startAnimation(pulseAnimationSet);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Drags the mzu call image. A mostly horizontal drag locks to the resting row and runs between
     * the reject dot on the left and the answer dot on the right; other drags stay within a
     * narrower band. A release exactly on a dot's position acts, and anything else snaps back and
     * restarts the idle loop.
     */
    class MzuDragTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            // The _50sdp dimension in pixels: the distance from each side of the layout to a dot's
            // centre.
            int maxDragSize = (int) getResources().getDimension(R.dimen._50sdp);

            // The first touch records the resting position and a fresh layout size, which all
            // later clamps and colour ratios use.
            if (originX == -1) {
                originX = v.getLeft();
                originY = v.getTop();

                callLayoutWidth = callLayout.getWidth();
                callLayoutHeight = callLayout.getHeight();
            }
            float draggedX = e.getRawX() - touchOffsetX;
            float draggedY = e.getRawY() - touchOffsetY;
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchOffsetX = e.getRawX() - v.getLeft();
                    touchOffsetY = e.getRawY() - v.getTop();

                    // Clearing animating before the clearAnimation calls keeps the loop's end
                    // listeners from restarting anything; the idle views are then hidden and the
                    // dots shown.
                    animating = false;
                    orangeDotsLayout.clearAnimation();
                    greenDotsLayout.clearAnimation();
                    callImageStore.clearAnimation();
                    callImageStore.setVisibility(View.INVISIBLE);
                    orangeDotsLayout.setVisibility(View.INVISIBLE);
                    greenDotsLayout.setVisibility(View.INVISIBLE);

                    rejectDot.setVisibility(View.VISIBLE);
                    answerDot.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 80 dp, the image's side, used as the size of the new params and in all
                    // clamps.
                    int maxDragWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                            getResources().getDisplayMetrics());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(maxDragWidth, maxDragWidth);

                    // y is kept within the layout's height.
                    if (draggedY < 0) {
                        draggedY = 0;
                    }
                    if (draggedY + maxDragWidth > callLayoutHeight) {
                        draggedY = callLayoutHeight - maxDragWidth;
                    }

                    // a mostly horizontal drag moves between the reject and answer dots
                    if (Math.abs(draggedY - originY) < maxDragWidth / 1.6f &&
                            Math.abs(draggedX - originX) > maxDragWidth / 1.6f) {
                        // In the horizontal lane the image's centre runs from maxDragSize to the
                        // width less maxDragSize. With a 1000 px layout, maxDragSize 100 and an 80
                        // dp image of 160 px, x runs from 20 to 820 and y is pinned to the resting
                        // row.
                        if (draggedX < maxDragSize - maxDragWidth / 2) {
                            draggedX = maxDragSize - maxDragWidth / 2;
                        }
                        if (draggedX > callLayoutWidth - maxDragSize - maxDragWidth / 2) {
                            draggedX = callLayoutWidth - maxDragSize - maxDragWidth / 2;
                        }
                        draggedY = originY;
                    } else {
                        // Off the lane the image stays at least 2 * maxDragSize from each side,
                        // 120 to 720 in the same example, so it cannot reach a dot.
                        if (draggedX < maxDragSize * 2 - maxDragWidth / 2) {
                            draggedX = maxDragSize * 2 - maxDragWidth / 2;
                        }
                        if (draggedX > callLayoutWidth - maxDragSize * 2 - maxDragWidth / 2) {
                            draggedX = callLayoutWidth - maxDragSize * 2 - maxDragWidth / 2;
                        }
                    }


                    params.setMargins(((int) draggedX), ((int) draggedY), 0, 0);
                    v.setLayoutParams(params);

                    CircleImageView backCircle = (CircleImageView) callImageBack;
                    // Right of rest the circle turns from dark grey toward green. The divisor
                    // maxDragSize - half image - originX is negative when rest lies right of the
                    // reject dot, so the signs cancel; with originX 420 in the example it is -400.
                    // x = 620 gives 90, a proportion of 90/133, about 0.68, and x = 820 gives 180,
                    // capped at 133 for full green.
                    if (draggedX >= originX) {
                        float ratio = (originX - draggedX) * 180f / (maxDragSize - maxDragWidth / 2 - originX);
                        Log.i("tags", "" + ratio);
                        if (ratio > 133) ratio = 133;
                        backCircle.setImageDrawable(new ColorDrawable(
                                interpolateColor(0x101010, 0x06AD65, ratio / 133)));
                    } else {
                        // Left of rest the same formula both tilts the image and reddens the
                        // circle: x = 220 gives 90 degrees, and x = 20, the reject dot, gives 180,
                        // capped at 133.
                        float rotate = (draggedX - originX) * 180f / (maxDragSize - maxDragWidth / 2 - originX);
                        if (rotate > 133) rotate = 133;
                        v.setRotation(rotate);

                        backCircle.setImageDrawable(new ColorDrawable(
                                interpolateColor(0x101010, 0xCC3C08, rotate / 133)));
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    int dotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                            getResources().getDisplayMetrics());
                    // Release is tested against the exact dot positions, which the lane clamp
                    // produces when a drag is pushed to its end; 820 answers and 20 rejects in the
                    // example, and the image is left on the dot.
                    if (v.getLeft() == callLayoutWidth - maxDragSize - dotSize / 2) {
                        vibrator.vibrate(100);
                        onAnswer();
                        Log.i("tags", "ANSWER");
                        return true;
                    } else if (v.getLeft() == maxDragSize - dotSize / 2) {
                        vibrator.vibrate(100);
                        onReject();
                        Log.i("tags", "REJECT");
                        return true;
                    }

                    // Anywhere else the image returns to rest upright, the circle goes back to
                    // dark grey, and the idle loop is rebuilt and restarted.
                    params = new RelativeLayout.LayoutParams(dotSize, dotSize);

                    params.setMargins((int) originX, (int) originY, 0, 0);
                    v.setLayoutParams(params);

                    v.setRotation(0);
                    ((CircleImageView) callImageBack).setImageDrawable(
                            new ColorDrawable(0xFF101010));

                    animating = true;

                    initMzuAnimations();

                    callImageStore.setVisibility(View.VISIBLE);
                    orangeDotsLayout.setVisibility(View.VISIBLE);
                    greenDotsLayout.setVisibility(View.VISIBLE);

                    rejectDot.setVisibility(View.INVISIBLE);
                    answerDot.setVisibility(View.INVISIBLE);
                    break;
            }
            return true;
        }
    }

    /**
     * Drags a jtc button within jtc_call_button_layout; dragging it above the layout's top arms
     * it, and releasing there answers or rejects by the view's id. Each touch-down briefly shows
     * both arrows, fading from half opacity over 700 ms.
     */
    class JtcDragTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            int apparatusSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                    getResources().getDisplayMetrics());
            // 70 x 50 dp params, a fresh set on every event; only moves apply them.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(apparatusSize,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                            getResources().getDisplayMetrics()));

            float draggedX = e.getRawX() - touchOffsetX;
            float draggedY = e.getRawY() - touchOffsetY;
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    final View answerArrow = findViewById(R.id.jtc_answer_arrow);
                    final View rejectArrow = findViewById(R.id.jtc_reject_arrow);

                    AlphaAnimation arrowFadeAnimation = new AlphaAnimation(0.5f, 0);
                    arrowFadeAnimation.setDuration(700);
                    arrowFadeAnimation.setFillAfter(true);

                    arrowFadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            answerArrow.setVisibility(View.VISIBLE);
                            rejectArrow.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            answerArrow.setVisibility(View.INVISIBLE);
                            rejectArrow.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    // One animation object is started on both arrows; its listener shows both at
                    // the start and hides both at the end.
                    answerArrow.startAnimation(arrowFadeAnimation);
                    rejectArrow.startAnimation(arrowFadeAnimation);


                    touchOffsetX = e.getRawX() - v.getLeft();
                    touchOffsetY = e.getRawY() - v.getTop();
                    savedParamsJtc = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    break;
                case MotionEvent.ACTION_MOVE:
                    View phoneLayout = findViewById(R.id.jtc_call_button_layout);
                    // x is clamped to the button layout's width; y is not.
                    if (draggedX + apparatusSize > phoneLayout.getWidth()) {
                        draggedX = phoneLayout.getWidth() - apparatusSize;
                    } else if (draggedX < 0) {
                        draggedX = 0;
                    }

                    if (draggedY >= 0) {
                        jtcRejectZoneActive = false;
                    } else if (!jtcRejectZoneActive) {
                        vibrator.vibrate(40);
                        jtcRejectZoneActive = true;
                    }
                    // Alpha falls as the button rises: 0.4 + y / (half the layout height), capped
                    // at 1. With a 200 px layout, y = -20 gives 0.2, y = 0 gives 0.4, and y of 60
                    // or more gives 1.
                    float ratio = 0.4f + (draggedY / (phoneLayout.getHeight() / 2));
                    v.setAlpha(ratio > 1 ? 1 : ratio);
                    Log.i("tags", draggedY + "y ");
                    params.setMargins((int) draggedX, (int) draggedY, 0, 0);
                    v.setLayoutParams(params);
                    break;
                case MotionEvent.ACTION_UP:
                    // Above the top on release it acts by id, answering for jtc_answer_image_view
                    // and rejecting otherwise, and skips the restore.
                    if (draggedY < 0) {
                        vibrator.vibrate(100);
                        if (v.getId() == R.id.jtc_answer_image_view) {
                            onAnswer();
                        } else {
                            onReject();
                        }
                        return false;
                    } else {
                        params.setMargins(((int) touchOffsetX), ((int) touchOffsetY), 0, 0);
                        // Otherwise the ACTION_DOWN params and full alpha come back.
                        v.setLayoutParams(savedParamsJtc);
                        v.setAlpha(1);
                    }
                    break;
            }

            return true;
        }
    }

    /**
     * Runs when the answer lift ends: the answer layout starts its endless bounce, the answer
     * arrow hides, and the reject layout gets its lift with the reject arrow fading.
     */
    class XiaSwipeEndListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            xiaAnswerLayout.startAnimation(xiaBounceDown);
            answerArrow.setVisibility(View.INVISIBLE);
            rejectArrow.setVisibility(View.VISIBLE);
            xiaRejectLayout.startAnimation(xiaRejectSlide);
            rejectArrow.startAnimation(arrowFadeAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Runs when the reject bounce finishes its passes and starts a new round: the answer lift, its
     * arrow fade and the reject bounce again.
     */
    class XiaBounceEndListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            answerArrow.setVisibility(View.VISIBLE);
            xiaAnswerLayout.startAnimation(xiaAnswerSlide);
            xiaRejectLayout.startAnimation(xiaBounceUp);
            answerArrow.startAnimation(arrowFadeAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Runs when the reject lift ends: the reject layout goes back to the bounce whose end starts
     * the next round, and its arrow hides.
     */
    class XiaArrowEndListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            xiaRejectLayout.startAnimation(xiaBounceUp);
            rejectArrow.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Reads the current state from TelephonyManager instead of the intent extras, once per
     * broadcast.
     */
    class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any state other than ringing, idle after a hang-up or off-hook after answering,
            // closes the screen.
            int phoneState = mTelephonyManager.getCallState();
            if (phoneState != TelephonyManager.CALL_STATE_RINGING) {
                finish();
            }
        }
    }

    /**
     * Registered in onCreate for ACTION_PHONE_STATE_CHANGED and unregistered in onDestroy.
     */
    PhoneStateReceiver phoneStateReceiver = new PhoneStateReceiver();

}
