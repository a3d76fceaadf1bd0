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
 * description: 列表右侧的索引条，默认A-Z，可用setB换成其他索引（如城市名）；
 * 按下或滑过某项时回调该项
 */
public class SideBar extends View {
    private String[] b = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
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

    public void setB(String[] b) {
        this.b = b;
        choose = -1;
        requestLayout();
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (b.length == 0) {
            return;
        }
        float itemHeight = (float) getHeight() / b.length;
        for (int i = 0; i < b.length; i++) {
            paint.setColor(getResources().getColor(i == choose ? R.color.sidebar_text_pressed : R.color.sidebar_text));
            // 城市名等多字的索引只画首字
            String text = b[i].length() > 0 ? b[i].substring(0, 1) : "";
            canvas.drawText(text, getWidth() / 2f, itemHeight * i + itemHeight / 2 + paint.getTextSize() / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (b.length == 0) {
            return false;
        }
        int index = (int) (event.getY() / getHeight() * b.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(0);
                choose = -1;
                break;
            default:
                setBackgroundColor(getResources().getColor(R.color.sidebar_bg_pressed));
                if (index != choose && index >= 0 && index < b.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(b[index]);
                    }
                }
                break;
        }
        invalidate();
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
