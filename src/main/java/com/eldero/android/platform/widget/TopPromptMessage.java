/*
 * Custom RelativeLayout that inflates a banner with a left icon, text and a right icon into
 * itself, and lets callers show it with chosen resources or hide it. Each constructor stores the
 * context and calls findandinit, which finds the child views and routes taps on the right icon to
 * a registered listener. showview and hidewview act on the background container, not on this
 * layout itself.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.platform.R;

public class TopPromptMessage extends RelativeLayout {

    private Context context ;
    private RelativeLayout promptbg ;
    private ImageView promptimgleft ;
    private ImageView promptimgright ;
    private TextView prompttxt ;
    private View view ;
    public TopPromptMessage(Context context) {
        super(context);
        this.context = context;
        findandinit() ;
    }

    public TopPromptMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        findandinit() ;
    }

    public TopPromptMessage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        findandinit() ;
    }

    public void findandinit(){
        // Because attachToRoot is true, the returned view is this layout, so the lookups search
        // its children.
        view = LayoutInflater.from(context).inflate(R.layout.top_prompt_view, this, true) ;
        promptbg = (RelativeLayout) view.findViewById(R.id.prompt_bg_relative);
        promptimgleft = (ImageView) view.findViewById(R.id.prompt_img_left);
        prompttxt = (TextView) view.findViewById(R.id.prompt_txt);
        promptimgright = (ImageView) view.findViewById(R.id.prompt_img_right) ;
        promptimgright.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it can be registered after construction.
                if (mOnRightImgClickListener!=null) {
                    mOnRightImgClickListener.hide("hide");
                }
            }
        });
    }

    /**
     *
     * @param txtstr 显示文字
     */
    public void showview(int bgcolor, int leftimgbg, String txtstr, int txtcolor, int rightimgbg){
        // Both bgcolor and txtcolor are resource ids, not raw colors: one is applied as a
        // background resource, the other resolved through getColor.
        promptbg.setVisibility(VISIBLE);
        promptbg.setBackgroundResource(bgcolor);
        // An icon id of 0 hides that icon. For example, leftimgbg 0 with a non-zero rightimgbg
        // shows only the right icon.
        if (leftimgbg==0){
            promptimgleft.setVisibility(GONE);
        }else {
            promptimgleft.setVisibility(VISIBLE);
            promptimgleft.setBackgroundResource(leftimgbg);
        }

        prompttxt.setText(txtstr);
        prompttxt.setTextColor(getResources().getColor(txtcolor));

        if (rightimgbg==0){
            promptimgright.setVisibility(GONE);
        }else {
            promptimgright.setVisibility(VISIBLE);
            promptimgright.setBackgroundResource(rightimgbg);
        }
        invalidate() ;
    }

    public void hideview(){
        promptbg.setVisibility(GONE);
    }
    /**
     * Null until setRightImgClickListener is called; until then, tapping the right icon does
     * nothing.
     */
    private OnRightImgClickListener mOnRightImgClickListener ;

    public void setRightImgClickListener(OnRightImgClickListener mOnRightImgClickListener) {
        this.mOnRightImgClickListener = mOnRightImgClickListener;
    }
    /**
     * The right-icon click passes the fixed string "hide" to this callback.
     */
    public interface OnRightImgClickListener {
        void hide(String txt);
    }



}
