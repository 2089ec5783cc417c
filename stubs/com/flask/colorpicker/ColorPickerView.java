/*
 * Stand-in for the colour picker library (com.flask.colorpicker), which no registry here serves:
 * only the members this app calls, written from its callers.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A flower of colour dots: rings from white in the middle to full colour at the rim, the hue going
 * round. Touching a dot picks its colour.
 */
public class ColorPickerView extends View {

    /**
     * Only FLOWER is declared here, while the library's WHEEL_TYPE also has CIRCLE.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    private float wheelRadius() {
        return Math.min(getWidth(), getHeight()) / 2f * (density - 1) / density;
    }

    private static int colorOf(int ring, int dot, int rings) {
        if (ring == 0) {
            return Color.WHITE;
        }
        return Color.HSVToColor(new float[]{360f * dot / (6 * ring), (float) ring / (rings - 1), 1f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = wheelRadius() / (density - 1);
        for (int ring = 0; ring < density; ring++) {
            int dots = Math.max(1, 6 * ring);
            for (int dot = 0; dot < dots; dot++) {
                double angle = 2 * Math.PI * dot / dots;
                float x = getWidth() / 2f + (float) (Math.cos(angle) * ring * step);
                float y = getHeight() / 2f + (float) (Math.sin(angle) * ring * step);
                int color = colorOf(ring, dot, density);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                canvas.drawCircle(x, y, step * 0.45f, paint);
                if (color == selectedColor) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(step * 0.1f);
                    paint.setColor(Color.BLACK);
                    canvas.drawCircle(x, y, step * 0.5f, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        int ring = Math.min(density - 1, Math.round((float) Math.hypot(dx, dy) / (wheelRadius() / (density - 1))));
        int dots = Math.max(1, 6 * ring);
        double angle = (Math.atan2(dy, dx) + 2 * Math.PI) % (2 * Math.PI);
        int dot = (int) Math.round(angle / (2 * Math.PI) * dots) % dots;
        selectedColor = colorOf(ring, dot, density);
        if (listener != null) {
            listener.onColorSelected(selectedColor);
        }
        invalidate();
        return true;
    }
}
