/*
 * Sends a down on the first node, one move for each later node and an up on the last, all with one
 * down time so the view sees a single gesture.
 */
package com.zalvabex.pattern;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** Draws a pattern on a Lock9View with touch events, through the nodes' digits (1 to 9, row by row). */
class Gestures {

    static void draw(View view, int... nodes) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < nodes.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(event(view, down, action, nodes[i]));
        }
        view.dispatchTouchEvent(event(view, down, MotionEvent.ACTION_UP, nodes[nodes.length - 1]));
    }

    private static MotionEvent event(View view, long down, int action, int node) {
        // Centre of the node's cell: node 6 gives column 2, so x = width * 5/6, and row 1, so y =
        // height * 3/6.
        float x = view.getWidth() * ((node - 1) % 3 * 2 + 1) / 6f;
        float y = view.getHeight() * ((node - 1) / 3 * 2 + 1) / 6f;
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
    }
}
