/*
 * An index bar for the side of a list. By default it holds A to Z and "#", and setLetters replaces
 * the entries. The height is split evenly among the entries, and only the first character of each
 * is drawn. Touches map the finger's Y position to an entry. The listener is called when the
 * touched entry changes, and the highlight clears on release.
 */
package com.eldero.android.util.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.eldero.android.R;

/**
 * description: 列表右侧的索引条，默认A-Z，可用setLetters换成其他索引（如城市名）；
 * 按下或滑过某项时回调该项
 */
public class SideBar extends View {
    /**
     * The default set has 27 entries, which gives each letter 1/27 of the height.
     */
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no entry is highlighted.
     */
    private int choose = -1;
    private OnTouchingLetterChangedListener listener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setLetters(String[] letters) {
        this.letters = letters;
        choose = -1;
        // A new list can change the layout and the drawing, so both are requested.
        requestLayout();
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        // Each entry gets an equal slice of the view height.
        float itemHeight = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(getResources().getColor(i == choose ? R.color.sidebar_text_pressed : R.color.sidebar_text));
            // 城市名等多字的索引只画首字
            String text = letters[i].length() > 0 ? letters[i].substring(0, 1) : "";
            // The text baseline is moved down by half the text size from the middle of the slice,
            // so the glyphs look roughly centered.
            canvas.drawText(text, getWidth() / 2f, itemHeight * i + itemHeight / 2 + paint.getTextSize() / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            return false;
        }
        // For example, with a height of 540px and 27 entries, y = 100 gives 100 / 540 * 27, which
        // is index 5, "F". A touch above the view gives a negative index, and one below gives an
        // index past the end.
        int index = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing or cancelling removes the pressed background and the highlight.
                setBackgroundColor(0);
                choose = -1;
                break;
            default:
                setBackgroundColor(getResources().getColor(R.color.sidebar_bg_pressed));
                // The listener is called only when the entry changes and the index is in range.
                // Sliding within one entry or outside the bar sends nothing.
                if (index != choose && index >= 0 && index < letters.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters[index]);
                    }
                }
                break;
        }
        invalidate();
        // Every event is consumed, so the bar keeps the whole gesture.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
