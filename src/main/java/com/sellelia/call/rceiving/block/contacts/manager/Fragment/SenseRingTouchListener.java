/*
 * Lets the user drag the position 4 sense ring within its layout and decides on release which zone
 * it landed in. All drag state, the grip offset, the params at drag start and the zone flag, lives
 * in the fragment, and rootView must hold the position 4 layout because the target views are
 * looked up there on each event.
 */
package com.sellelia.call.rceiving.block.contacts.manager.Fragment;

import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.sellelia.call.rceiving.block.contacts.manager.R;

/**
 * Drag handler for the sense ring. Releasing it over the reject zone or past the answer side plays
 * the answer/reject animation, after which the ring comes back. Releasing it anywhere else returns
 * it to where the drag began.
 */
class SenseRingTouchListener implements View.OnTouchListener {
    /**
     * Fragment whose views, resources, vibrator and drag fields this listener reads and writes.
     */
    final PlaceHolderFragment_theme fragment;

    SenseRingTouchListener(PlaceHolderFragment_theme f) {
        fragment = f;
    }

    public boolean onTouch(View v, MotionEvent event) {

        // Looked up on every event so the zone tests use current positions.
        View rejectImageView = fragment.rootView.findViewById(R.id.sense_reject_image_view);
        View answerImageView = fragment.rootView.findViewById(R.id.sense_answer_image_view);
        View senseRingLayout = fragment.rootView.findViewById(R.id.sense_ring_layout);
        View rejectLayout = fragment.rootView.findViewById(R.id.sense_reject_layout);
        // The ring is 150 dp square; new params of that size carry each move's margins.
        int senseRingWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, fragment.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams senseLayoutParams = new RelativeLayout.LayoutParams(senseRingWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, fragment.getResources().getDisplayMetrics()));
        float leftMargin = event.getRawX() - fragment.touchOffsetX;
        float topMargin = event.getRawY() - fragment.touchOffsetY;

        switch (event.getAction()) {
            // Press: records the grip offset and keeps the ring's current params so a missed
            // release or the show listener can put the ring back.
            case MotionEvent.ACTION_DOWN:
                fragment.touchOffsetX = event.getRawX() - v.getLeft();
                fragment.touchOffsetY = event.getRawY() - v.getTop();
                fragment.dragLayoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                return true;
            case MotionEvent.ACTION_UP:
                AnimationSet senseAnimationSet = (AnimationSet) AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.sense_ring_answer_reject);
                SenseRingShowListener showListener = new SenseRingShowListener();
                showListener.touchListener = this;
                senseAnimationSet.setAnimationListener(showListener);
                // Reject zone: the left margin lies left of the reject image and the top margin
                // falls strictly between that image's top minus the ring height and its top.
                // Example: top 1200 and ring height 450 give the band 750..1200, ends excluded.
                if (!(leftMargin >= rejectImageView.getLeft() || topMargin >= rejectImageView.getTop() || topMargin <= rejectImageView.getTop() - v.getHeight())) {
                    fragment.vibrator.vibrate(150);
                    fragment.senseRing.startAnimation(senseAnimationSet);
                    // continues with the position update below
                    break;
                } else {
                    // Answer zone: the ring's right edge passes the reject layout width plus the
                    // answer image's right edge, in the same vertical band; the ring is not
                    // repositioned here.
                    if (v.getWidth() + leftMargin > rejectLayout.getWidth() + answerImageView.getLeft() + answerImageView.getWidth() && topMargin < rejectImageView.getTop() && topMargin > rejectImageView.getTop() - v.getHeight()) {
                        fragment.vibrator.vibrate(150);
                        fragment.overReject = true;
                        fragment.senseRing.startAnimation(senseAnimationSet);
                        return false;
                    } else {
                        // Missed both zones: clears the flag and restores the drag-start params
                        // and full opacity.
                        fragment.overReject = false;
                        senseLayoutParams.setMargins((int) fragment.touchOffsetX, (int) fragment.touchOffsetY, 0, 0);
                        v.setLayoutParams(fragment.dragLayoutParams);
                        v.setAlpha(1);
                        return true;
                    }
                }
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                return true;
        }
        // Clamps horizontally to the ring layout; the vertical position is not clamped.
        if (senseRingWidth + leftMargin > senseRingLayout.getWidth()) {
            leftMargin = senseRingLayout.getWidth() - senseRingWidth;
        } else if (leftMargin < 0) {
            leftMargin = 0;
        }
        // While moving, a 60 ms buzz comes only on entering a zone, tracked through overReject,
        // which resets once the ring leaves both zones.
        if (!(leftMargin >= rejectImageView.getLeft() || topMargin >= rejectImageView.getTop() || topMargin <= rejectImageView.getTop() - v.getHeight())) {
            if (!fragment.overReject) {
                fragment.vibrator.vibrate(60);
                fragment.overReject = true;
            }
        } else {
            if (v.getWidth() + leftMargin > rejectLayout.getWidth() + answerImageView.getLeft() + answerImageView.getWidth() && topMargin < rejectImageView.getTop() && topMargin > rejectImageView.getTop() - v.getHeight()) {
                if (!fragment.overReject) {
                    fragment.vibrator.vibrate(60);
                    fragment.overReject = true;
                }
            } else {
                fragment.overReject = false;
            }
        }
        senseLayoutParams.setMargins((int) leftMargin, (int) topMargin, 0, 0);
        v.setLayoutParams(senseLayoutParams);
        return true;
    }

    /**
     * After the answer/reject animation ends, returns the ring to its drag-start params, shows it
     * and restarts sense_scale; the fragment must still be attached to an activity.
     */
    class SenseRingShowListener implements Animation.AnimationListener {
        SenseRingTouchListener touchListener;

        public void onAnimationEnd(Animation animation) {
            touchListener.fragment.senseRing.setLayoutParams(touchListener.fragment.dragLayoutParams);
            touchListener.fragment.senseRing.setVisibility(View.VISIBLE);
            touchListener.fragment.senseRing.startAnimation(AnimationUtils.loadAnimation(touchListener.fragment.getActivity().getApplicationContext(), R.anim.sense_scale));
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }
}
