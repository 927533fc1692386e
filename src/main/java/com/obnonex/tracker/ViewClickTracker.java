/*
 * Turns raw touch streams into click reports. Each MotionEvent first goes through isTapGesture,
 * which follows the pointer in static fields from down to up. Only an up with little accumulated
 * movement continues. The touched view is then found by a recursive hit test on screen
 * coordinates. A label is taken from its text or content description, and the result goes to
 * PageTracker as a click or long click. Unlabeled views are logged with a path built by walking up
 * the parent chain. Because the gesture state is static, events from different sources must not
 * interleave.
 */
package com.obnonex.tracker;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

public class ViewClickTracker {

    private static final String TAG = "ViewClickTracker";
    /**
     * Last pointer position, updated on down and on every move, so each move measures only its own
     * step.
     */
    static float downX;
    static float downY;
    /**
     * Per-axis sums of absolute step distances since the last down.
     */
    static float totalDeltaX;
    static float totalDeltaY;
    static long duration;
    static long downTime;
    static StringBuilder pathBuilder = new StringBuilder();

    /**
     * Every event of a gesture must be passed in, not just the up, so that isTapGesture sees the
     * down and the moves. Only a tap's up gets past this check.
     */
    public static void reportViewClick(View currentView, MotionEvent motionEvent) {
        if (!isTapGesture(motionEvent)) {
            return;
        }
        if (currentView == null) return;

        // Label priority: a TextView's text replaces the content description even when the text is
        // empty. A TextView with description "Save" and empty text therefore ends up unlabeled.
        View clickedView = findTouchedView(currentView, motionEvent);
        clearPathBuilder();
        if (clickedView != null) {
            String contentDes = "";
            if (clickedView.getContentDescription() != null) {
                contentDes = clickedView.getContentDescription().toString();
            }
            if (clickedView instanceof TextView) {
                TextView textView = (TextView) clickedView;
                if (textView.getText() != null) {
                    contentDes = textView.getText().toString();
                }
            }

            // Here unlabeled views are only logged, not reported.
            if (contentDes.equals("")) {
                if (isView(clickedView)) {
                    Log.e(TAG, "current view doesn't have a content description.  " + clickedView.toString());
                    String viewPath = getViewPath(clickedView);
                    Log.e(TAG, "current view is:" + viewPath);
                }
            } else if (clickedView.isClickable() || hasTouchListener(clickedView)) {
                PageTracker.onClick(contentDes);
            } else if (clickedView.isLongClickable()) {
                PageTracker.trackLongClick(contentDes);
            }
        }
    }

    /**
     * Movement is the sum of absolute steps per axis, so back-and-forth motion adds up. Moves of
     * +30 then -30 px in x give 60 > 50, which is not a tap even though the pointer ends where it
     * started. The limit is 50 px per axis, not a combined distance. Only ACTION_UP can return
     * true; every other action returns false.
     */
    private static boolean isTapGesture(MotionEvent motionEvent) {
        boolean isTap = false;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                totalDeltaX = 0f;
                totalDeltaY = 0f;
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = Math.abs(motionEvent.getX() - downX);
                float deltaY = Math.abs(motionEvent.getY() - downY);
                totalDeltaX += deltaX;
                totalDeltaY += deltaY;
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP:
                duration = System.currentTimeMillis() - downTime;
                isTap = !(totalDeltaX > 50f || totalDeltaY > 50f);
                break;
        }
        return isTap;
    }

    public static void reportActivityClick(Activity activity, MotionEvent motionEvent) {
        if (!isTapGesture(motionEvent)) return;
        if (activity == null) return;
        Log.d(TAG, "view click report");

        // The hit test starts at the activity's content root.
        View contentView = activity.findViewById(android.R.id.content);

        View clickedView = findTouchedView(contentView, motionEvent);
        clearPathBuilder();
        if (clickedView != null) {
            String contentDes = "";
            if (clickedView.getContentDescription() != null) {
                contentDes = clickedView.getContentDescription().toString();
            }
            if (clickedView instanceof TextView) {
                TextView textView = (TextView) clickedView;
                if (textView.getText() != null) {
                    contentDes = textView.getText().toString();
                }
            }

            if (contentDes.equals("")) {
                if (isView(clickedView)) {
                    Log.e(TAG, "current view doesn't have a content description.  " + clickedView.toString());
                    String viewPath = getViewPath(clickedView);
                    Log.e(TAG, "current view is:" + viewPath);
                    // Unlike reportViewClick, this reports unlabeled views with their view path as
                    // the click id.
                    PageTracker.onClick(viewPath);
                }
            } else {
                Log.e(TAG, "current view is:" + contentDes);
                if (clickedView.isClickable() || hasTouchListener(clickedView)) {
                    PageTracker.onClick(contentDes);
                } else if (clickedView.isLongClickable()) {
                    PageTracker.trackLongClick(contentDes);
                }
            }
        }
    }

    /*****************************************************************
     * Find the Touched View
     *****************************************************************/
    public static View findTouchedView(View parentView, MotionEvent motionEvent) {
        View clickableView = null;

        if (parentView == null) {
            return null;
        }
        if ((isTouchInside(parentView, motionEvent))
                && parentView.getVisibility() == View.VISIBLE) {
            if (parentView instanceof ViewGroup) {
                ViewGroup parentGroup = (ViewGroup) parentView;
                clickableView = findClickableView(parentGroup);
                int childCount = parentGroup.getChildCount();
                // topmost children are checked first
                for (int i = childCount - 1; i >= 0; i--) {
                    View childView = parentGroup.getChildAt(i);
                    View currentView = findClickableView(findTouchedView(childView,
                            motionEvent));
                    if (currentView != null) {
                        return currentView;
                    }
                }
            }
        } else {
            parentView = null;
        }

        return parentView == null ? clickableView : parentView;
    }

    /**
     * Gives the resource name of the id, or "no-id" for a null view, View.NO_ID or an id with no
     * resource name.
     */
    public static String getViewId(View view) {
        String id = "no-id";
        if (null == view) {
            return id;
        }

        try {
            int viewId = view.getId();
            // getResourceName throws for ids not in resources, so the catch keeps "no-id".
            if (viewId != View.NO_ID) {
                id = view.getResources().getResourceName(viewId);
            }

        } catch (Throwable e) {
            // no resource name for this id
        }
        return id;
    }

    /**
     * Segments run from the clicked view upward, each "Class[index]" or "Class[index][resName]"
     * followed by "-". Example: "Button[2]-LinearLayout[0]-". The walk stops at the first view
     * whose parent is not a View, and that top view adds no segment.
     */
    public static String getViewPath(View view) {
        StringBuilder sb = new StringBuilder();
        do {
            if (isView(view)) {
                if (hasParent(view)) {
                    String clazzName = view.getClass().getSimpleName();
                    int position = ((ViewGroup) (view.getParent())).indexOfChild(view);
                    String viewId = ViewClickTracker.getViewId(view);
                    if ((viewId == null) || (viewId.equals("no-id"))) {
                        sb.append(clazzName + "[" + position + "]" + "-");
                    } else {
                        sb.append(clazzName + "[" + position + "]" + "[" + viewId + "]" + "-");
                    }

                }
            }
            if (hasParent(view)) {
                Object parent = view.getParent();
                if (parent instanceof View) {
                    view = (View) parent;
                } else break;
            } else {
                break;
            }

        } while (true);
        return sb.toString();
    }


    /**
     * True only for a non-null view whose parent is a View.
     */
    private static boolean hasParent(View view) {
        return (null != view)
                && (view.getParent() instanceof View || view.getParent() instanceof ViewGroup);
    }

    /**
     * True for any non-null view.
     */
    private static boolean isView(View view) {
        return (null != view) && (view instanceof View || view instanceof ViewGroup);
    }


    public static void clearPathBuilder() {
        if (null != pathBuilder) pathBuilder.delete(0, pathBuilder.length());
    }

    /**
     * Accepts clickable, long-clickable or touch-listening views; null and anything else give
     * null.
     */
    private static View findClickableView(View parentView) {
        if (parentView != null
                && (parentView.isClickable() || parentView.isLongClickable() || hasTouchListener(parentView))) {
            return parentView;
        } else
            return null;
    }


    /**
     * Compares raw screen coordinates with the view's on-screen bounds from its laid-out width and
     * height, edges inclusive. Example: a 50x40 view at (100,200) accepts x 100..150 and y
     * 200..240.
     */
    public static boolean isTouchInside(View view, MotionEvent motionEvent) {
        if (view != null) {
            float x = motionEvent.getRawX();
            float y = motionEvent.getRawY();

            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();

            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int startX = location[0];
            int startY = location[1];

            width = view.getWidth();
            height = view.getHeight();

            if (x >= startX && x <= (startX + width) && y >= startY
                    && y <= (startY + height)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads View's private listener holder by reflection. With no holder, or when a reflection
     * lookup fails, it returns false; lookup failures also print a stack trace.
     */
    public static boolean hasTouchListener(View view) {
        if (view == null) return false;
        try {
            Class<?> viewClass = Class.forName("android.view.View");
            Field field = viewClass.getDeclaredField("mListenerInfo");
            if (field != null) {
                field.setAccessible(true);
            }
            Object obj = field.get(view);
            Class<?> listenerClass = Class.forName("android.view.View$ListenerInfo");
            Field listenerField = listenerClass.getDeclaredField("mOnTouchListener");
            if (listenerField != null && obj != null) {
                listenerField.setAccessible(true);
                View.OnTouchListener onTouchListener = (View.OnTouchListener) listenerField.get(obj);
                return onTouchListener != null;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

}
