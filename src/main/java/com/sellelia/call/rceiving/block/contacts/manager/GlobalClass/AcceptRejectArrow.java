/*
 * An image view that cycles through four arrow frames while it is attached to a window, picking
 * the accept or reject frame set by its own view id. A background thread posts the frame index
 * every 400 ms to a handler, and the handler's callback swaps the image on the thread that built
 * the view.
 */
package com.sellelia.call.rceiving.block.contacts.manager.GlobalClass;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sellelia.call.rceiving.block.contacts.manager.R;

public class AcceptRejectArrow extends ImageView {

    /**
     * Written by the animator thread and kept between attachments, so a reattached view resumes
     * from its last frame rather than from frame 0.
     */
    int frameIndex = 0;
    Thread animator;
    /**
     * Created without a looper argument, so it binds to the constructing thread's looper and its
     * callbacks run there, not on the animator thread.
     */
    Handler handler = new Handler(new FrameHandlerCallback());
    int[] answerFrames = new int[] { R.drawable.call_accept_arrow_01, R.drawable.call_accept_arrow_02, R.drawable.call_accept_arrow_03, R.drawable.call_accept_arrow_04 };
    int[] rejectFrames = new int[] { R.drawable.call_reject_arrow_01, R.drawable.call_reject_arrow_02, R.drawable.call_reject_arrow_03, R.drawable.call_reject_arrow_04 };

    public AcceptRejectArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The animation runs while the view is on a window; detaching it (its screen closing) ends the
     * thread, so neither the thread nor the view outlives the screen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // starts the animation
        animator = new Thread(new FrameAnimator());
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.interrupt();
        super.onDetachedFromWindow();
    }


    /**
     * Animates the frames
     */
    class FrameAnimator implements Runnable {

        public void run() {

            do {
                handler.sendEmptyMessage(frameIndex);
                frameIndex++;
                // Keeps the index in 0..3 to match the four-entry frame arrays; one full cycle
                // takes 1.6 seconds.
                frameIndex = frameIndex % 4;
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    // An interrupt that arrives between sleeps makes the next sleep throw at once,
                    // so the thread still ends here.
                    return;
                }
            } while (true);
        }
    }


    /**
     * Responsible for changing the displayed arrow frame
     */
    class FrameHandlerCallback implements Handler.Callback {

        public boolean handleMessage(Message msg) {

            // A view with any other id keeps its image unchanged.
            if (getId() == R.id.answerArrowType7) {
                setImageResource(answerFrames[msg.what]);
            }

            else if (getId() == R.id.rejectArrowType7) {
                setImageResource(rejectFrames[msg.what]);
            }

            return false;
        }
    }
}
