// Stand-in for ImageZoomHelper of the com.ralnebex.imagezoom library, which is not served here.
// It marks views with the id R.id.zoomable of the first commit's com/ralnebex/imagezoom/R.java.
// While two fingers pinch over a marked view, the view is scaled by the ratio of the current to
// the starting finger distance; its scale comes back when the pinch ends.
package com.ralnebex.imagezoom;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ImageZoomHelper {

    private final Activity activity;
    private View zoomedView;
    private float startDistance;
    private float startScaleX;
    private float startScaleY;
    private boolean pinching;

    public ImageZoomHelper(Activity activity) {
        this.activity = activity;
    }

    public static void setViewZoomable(View view) {
        view.setTag(R.id.zoomable, Boolean.TRUE);
    }

    /**
     * Returns true when the event belongs to a pinch over a zoomable view (the caller then keeps
     * it from the views), false otherwise. The gesture stays taken until its last finger lifts.
     */
    public boolean onDispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (zoomedView == null) {
            if (action != MotionEvent.ACTION_POINTER_DOWN || ev.getPointerCount() != 2) {
                return false;
            }
            View view = findZoomable(activity.getWindow().getDecorView(), ev);
            if (view == null) {
                return false;
            }
            zoomedView = view;
            startDistance = distance(ev);
            startScaleX = view.getScaleX();
            startScaleY = view.getScaleY();
            pinching = true;
            // The views had the first finger's down: end their gesture.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            activity.getWindow().superDispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        if (pinching && action == MotionEvent.ACTION_MOVE && ev.getPointerCount() >= 2 && startDistance > 0) {
            float ratio = distance(ev) / startDistance;
            zoomedView.setScaleX(startScaleX * ratio);
            zoomedView.setScaleY(startScaleY * ratio);
        } else if (pinching && action == MotionEvent.ACTION_POINTER_UP && ev.getPointerCount() <= 2) {
            endPinch();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (pinching) {
                endPinch();
            }
            zoomedView = null;
        }
        return true;
    }

    private void endPinch() {
        zoomedView.setScaleX(startScaleX);
        zoomedView.setScaleY(startScaleY);
        pinching = false;
    }

    private static float distance(MotionEvent ev) {
        float dx = ev.getX(0) - ev.getX(1);
        float dy = ev.getY(0) - ev.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** The shown view marked zoomable that holds both fingers (window coordinates), or null. */
    private static View findZoomable(View view, MotionEvent ev) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (Boolean.TRUE.equals(view.getTag(R.id.zoomable)) && holds(view, ev, 0) && holds(view, ev, 1)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findZoomable(group.getChildAt(i), ev);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean holds(View view, MotionEvent ev, int pointerIndex) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float x = ev.getX(pointerIndex);
        float y = ev.getY(pointerIndex);
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }
}
