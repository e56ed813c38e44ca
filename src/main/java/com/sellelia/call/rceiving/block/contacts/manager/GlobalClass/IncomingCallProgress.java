/*
 * A horizontal row of three dot images in which one dot at a time shows a transparent variant,
 * stepping left to right every 400 ms while the view is attached to a window. The two-argument
 * constructor builds the dots. A background thread posts the current index to a handler, whose
 * callback runs on the thread that built the view, resets all dots and marks the selected one.
 * Views made with the one-argument constructor have no dots and run no animation.
 */
package com.sellelia.call.rceiving.block.contacts.manager.GlobalClass;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellelia.call.rceiving.block.contacts.manager.R;

public class IncomingCallProgress extends LinearLayout {


    /**
     * Image views for displaying progress of receiving incoming call
     */
    ImageView dotFirst, dotSecond, dotThird;
    /**
     * Written only by the animator thread; its value survives detaching and reattaching, so the
     * cycle resumes where it stopped.
     */
    int frameIndex = 0;
    Thread animator;
    Handler handler = new Handler(new DotHandlerCallback());

    /**
     * Creates no dots, so dotFirst stays null and onAttachedToWindow starts no thread.
     */
    public IncomingCallProgress(final Context context) {
        super(context);
    }

    public IncomingCallProgress(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // set properties of the linear layout
        setOrientation(HORIZONTAL);
        // The row is 22 dp tall and 80 dp wide, converted to pixels for this screen. Each dot is a
        // 22 dp square with 5 dp padding, so the three dots fill 66 dp of the width.
        int viewHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, context.getResources().getDisplayMetrics());
        int viewWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
        setLayoutParams(new LayoutParams(viewWidth, viewHeight));

        // set image view properties
        dotFirst = new ImageView(context);
        int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        dotFirst.setPadding(padding, padding, padding, padding);
        dotFirst.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        dotFirst.setLayoutParams(new LayoutParams(viewHeight, viewHeight));
        dotSecond = new ImageView(context);
        dotSecond.setPadding(padding, padding, padding, padding);
        dotSecond.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        dotSecond.setLayoutParams(new LayoutParams(viewHeight, viewHeight));
        dotThird = new ImageView(context);
        dotThird.setPadding(padding, padding, padding, padding);
        dotThird.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        dotThird.setLayoutParams(new LayoutParams(viewHeight, viewHeight));

        // add image views to the linear layout
        addView(dotFirst);
        addView(dotSecond);
        addView(dotThird);
    }

    /**
     * The animation runs while the view is on a window; detaching it (its screen closing) ends the
     * thread, so neither the thread nor the view outlives the screen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // starts the animation of the dots the two-argument constructor made
        if (dotFirst != null) {
            animator = new Thread(new DotAnimator());
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Null when no thread was started, as with the one-argument constructor.
        if (animator != null)
            animator.interrupt();
        super.onDetachedFromWindow();
    }


    /**
     * Animates the dots
     * */
    class DotAnimator implements Runnable {

        public void run() {

            do {
                handler.sendEmptyMessage(frameIndex);
                frameIndex++;
                // Cycles 0, 1, 2, 0, so one pass over the three dots takes 1.2 seconds.
                frameIndex = frameIndex % 3;
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    return;
                }
            } while (true);
        }
    }


    /**
     *
     * Responsible for changing the state of the dots
     *
     * */
    class DotHandlerCallback implements Handler.Callback {

        public boolean handleMessage(Message msg) {

            // Setting all three dots to the plain image first means only the dot chosen by
            // msg.what differs from the rest.
            dotFirst.setImageResource(R.drawable.incoming_call_progress_circle_white);
            dotSecond.setImageResource(R.drawable.incoming_call_progress_circle_white);
            dotThird.setImageResource(R.drawable.incoming_call_progress_circle_white);

            if (msg.what == 0) {
                dotFirst.setImageResource(R.drawable.incoming_call_progress_circle_white_transparent);
            }

            else if (msg.what == 1) {
                dotSecond.setImageResource(R.drawable.incoming_call_progress_circle_white_transparent);
            }

            else {
                dotThird.setImageResource(R.drawable.incoming_call_progress_circle_white_transparent);
            }

            return false;
        }
    }
}
