/*
 * Stand-in for the Lock9View pattern library (com.takwolf.android.lock9), which no registry here
 * serves: only the members this app calls, written from its callers.
 */
package com.takwolf.android.lock9;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Nine nodes in a 3x3 grid, numbered 1 to 9 row by row. A touch gesture connects each node it
 * passes; a line joins the connected nodes.
 */
public class Lock9View extends View {

    public interface GestureCallback {
        void onNodeConnected(int[] ids);

        void onGestureFinished(int[] ids);
    }

    private final List<Integer> connected = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureCallback gestureCallback;
    private Drawable nodeDrawable, nodeOnDrawable;
    private boolean checkNow;
    private float fingerX, fingerY;
    private boolean touching;

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.rgb(117, 117, 117));
        linePaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setGestureCallback(GestureCallback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }

    /**
     * true clears the pattern as soon as the gesture ends; false keeps it until ClearNode.
     */
    public void setCheckNow(boolean checkNow) {
        this.checkNow = checkNow;
    }

    /**
     * The drawables may be shown elsewhere too, so the nodes are drawn from copies of their own.
     */
    public void setDrawable(Drawable normal, Drawable connected) {
        nodeDrawable = normal.getConstantState().newDrawable(getResources());
        nodeOnDrawable = connected.getConstantState().newDrawable(getResources());
        invalidate();
    }

    public void ClearNode() {
        connected.clear();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(side, side);
    }

    private float cell() {
        return getWidth() / 3f;
    }

    private float centerX(int id) {
        return ((id - 1) % 3 + 0.5f) * cell();
    }

    private float centerY(int id) {
        return ((id - 1) / 3 + 0.5f) * cell();
    }

    /**
     * The node whose circle, a third of a cell across, holds the point; 0 for none.
     */
    private int nodeAt(float x, float y) {
        for (int id = 1; id <= 9; id++) {
            if (Math.hypot(x - centerX(id), y - centerY(id)) <= cell() / 3f) {
                return id;
            }
        }
        return 0;
    }

    private int[] ids() {
        int[] ids = new int[connected.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = connected.get(i);
        }
        return ids;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                connected.clear();
                touching = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the node under the finger connects at once
            case MotionEvent.ACTION_MOVE:
                int id = nodeAt(fingerX, fingerY);
                if (id != 0 && !connected.contains(id)) {
                    connected.add(id);
                    if (gestureCallback != null) {
                        gestureCallback.onNodeConnected(ids());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (!connected.isEmpty()) {
                    if (gestureCallback != null) {
                        gestureCallback.onGestureFinished(ids());
                    }
                    if (checkNow) {
                        connected.clear();
                    }
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 1; i < connected.size(); i++) {
            canvas.drawLine(centerX(connected.get(i - 1)), centerY(connected.get(i - 1)),
                    centerX(connected.get(i)), centerY(connected.get(i)), linePaint);
        }
        if (touching && !connected.isEmpty()) {
            int last = connected.get(connected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, linePaint);
        }
        int half = (int) (cell() / 4);
        for (int id = 1; id <= 9; id++) {
            Drawable drawable = connected.contains(id) ? nodeOnDrawable : nodeDrawable;
            if (drawable != null) {
                int x = (int) centerX(id), y = (int) centerY(id);
                drawable.setBounds(x - half, y - half, x + half, y + half);
                drawable.draw(canvas);
            }
        }
    }
}
