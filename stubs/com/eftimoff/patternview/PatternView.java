// Stand-in for com.eftimoff:android-patternview's PatternView (not served): a 3x3 dot grid drawn with Paint;
// the dots a touch passes over, in order, are the pattern, reported when the finger lifts.
package com.eftimoff.patternview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternView extends View {
    public interface OnPatternDetectedListener {
        void onPatternDetected();
    }

    public static class Cell {
        final int row, column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    private final List<Cell> pattern = new ArrayList<Cell>();
    private final boolean[] taken = new boolean[9];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternDetectedListener listener;

    /**
     * Colors are fixed here and attrs only reach View, while the library's PatternView reads its
     * own XML attributes for grid size and colors.
     */
    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setColor(0xFF03A9F4);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternDetectedListener(OnPatternDetectedListener listener) {
        this.listener = listener;
    }

    public List<Cell> getPattern() {
        return new ArrayList<Cell>(pattern);
    }

    public String getPatternString() {
        StringBuilder sb = new StringBuilder();
        for (Cell c : pattern) {
            if (sb.length() > 0) sb.append('-');
            sb.append(c.row * 3 + c.column);
        }
        return sb.toString();
    }

    public void clearPattern() {
        pattern.clear();
        java.util.Arrays.fill(taken, false);
        invalidate();
    }

    private float centerX(int column) {
        return getWidth() * (column * 2 + 1) / 6f;
    }

    private float centerY(int row) {
        return getHeight() * (row * 2 + 1) / 6f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 24f;
        pathPaint.setStrokeWidth(radius);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), pathPaint);
        }
        for (int i = 0; i < 9; i++) {
            dotPaint.setColor(taken[i] ? 0xFF03A9F4 : 0xFF90A4AE);
            canvas.drawCircle(centerX(i % 3), centerY(i / 3), taken[i] ? radius * 1.5f : radius, dotPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) clearPattern();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int column = (int) Math.floor(event.getX() * 3 / getWidth());
            int row = (int) Math.floor(event.getY() * 3 / getHeight());
            if (row >= 0 && row < 3 && column >= 0 && column < 3 && !taken[row * 3 + column]) {
                taken[row * 3 + column] = true;
                pattern.add(new Cell(row, column));
                invalidate();
            }
        } else if (action == MotionEvent.ACTION_UP && listener != null) {
            listener.onPatternDetected();
        }
        return true;
    }
}
