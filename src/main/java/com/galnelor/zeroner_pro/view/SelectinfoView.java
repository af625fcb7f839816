package com.galnelor.zeroner_pro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;

/**
 * A settings row that opens or toggles something: an optional icon, a title, a message (the
 * current value) and an arrow on the right. In XML it takes app:siv_title, app:siv_message and
 * app:siv_icon. The row is clickable.
 */
public class SelectinfoView extends LinearLayout {

    private ImageView mIcon;
    private TextView mTitle;
    private TextView mMessage;
    private ImageView mRightImag;

    public SelectinfoView(Context context) {
        this(context, null);
    }

    public SelectinfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        inflate(context, R.layout.selectinfo_view_layout, this);
        mIcon = (ImageView) findViewById(R.id.selectinfo_icon);
        mTitle = (TextView) findViewById(R.id.selectinfo_title);
        mMessage = (TextView) findViewById(R.id.selectinfo_message);
        mRightImag = (ImageView) findViewById(R.id.selectinfo_right_imag);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectinfoView);
            mTitle.setText(a.getString(R.styleable.SelectinfoView_siv_title));
            mMessage.setText(a.getString(R.styleable.SelectinfoView_siv_message));
            Drawable icon = a.getDrawable(R.styleable.SelectinfoView_siv_icon);
            a.recycle();
            if (icon != null) {
                mIcon.setImageDrawable(icon);
                mIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /** The value shown on the right. */
    public void setMessageText(String text) {
        mMessage.setText(text);
    }

    public void setMsgColor(int color) {
        mMessage.setTextColor(color);
    }

    public void setRightImagVisible(boolean visible) {
        mRightImag.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Space (px) between the message and the row's right part. */
    public void setTitleMsgRightMargin(int px) {
        LayoutParams params = (LayoutParams) mMessage.getLayoutParams();
        params.rightMargin = px;
        mMessage.setLayoutParams(params);
    }
}
