/*
 * Replacement for the Lock9View library, which no registry here serves: a working 3 x 3 pattern
 * view with only the members that the app calls. A finger joins the nodes that it touches; when it
 * lifts, CallBack.onFinish gets their digits (1 to 9, row by row) in the order they were touched.
 */
package com.takwolf.android.lock9;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Lock9View extends View {

    public interface CallBack {
        void onFinish(String password);
    }

    private final List<Integer> nodes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CallBack callBack;

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int node = nodeAt(event.getX(), event.getY());
        if (node > 0 && !nodes.contains(node)) {
            nodes.add(node);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            StringBuilder password = new StringBuilder();
            for (int touched : nodes) {
                password.append(touched);
            }
            nodes.clear();
            if (action == MotionEvent.ACTION_UP && callBack != null) {
                callBack.onFinish(password.toString());
            }
        }
        invalidate();
        return true;
    }

    // The node whose circle holds the point, or 0 when the point is between nodes.
    private int nodeAt(float x, float y) {
        int column = (int) (x * 3 / getWidth());
        int row = (int) (y * 3 / getHeight());
        if (x < 0 || y < 0 || column > 2 || row > 2) {
            return 0;
        }
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        return dx * dx + dy * dy <= radius() * radius() ? row * 3 + column + 1 : 0;
    }

    private float centerX(int column) {
        return getWidth() * (column * 2 + 1) / 6f;
    }

    private float centerY(int row) {
        return getHeight() * (row * 2 + 1) / 6f;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 9f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.GREEN);
        for (int i = 1; i < nodes.size(); i++) {
            int from = nodes.get(i - 1) - 1;
            int to = nodes.get(i) - 1;
            canvas.drawLine(centerX(from % 3), centerY(from / 3), centerX(to % 3), centerY(to / 3), paint);
        }
        for (int node = 1; node <= 9; node++) {
            paint.setColor(nodes.contains(node) ? Color.GREEN : Color.LTGRAY);
            canvas.drawCircle(centerX((node - 1) % 3), centerY((node - 1) / 3), radius(), paint);
        }
    }
}
