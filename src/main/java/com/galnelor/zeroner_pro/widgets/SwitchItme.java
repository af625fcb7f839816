/*
 * A settings row that inflates its title, content line and switch into itself, fills the title and
 * any content from XML attributes, and passes the switch's checked changes to one listener. setOn
 * and the switch's change callback share the mFromCode flag, which is how a change made from code
 * is told apart from one made by a tap.
 */
package com.galnelor.zeroner_pro.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.zeroner_pro.R;

/**
 * A settings row: a title (with an optional content line below it) and a switch on the right. In
 * XML it takes app:si_title and app:si_content. Only a tap on the switch reports a change; setOn
 * does not.
 */
public class SwitchItme extends LinearLayout {

    public interface OnSwitchChangedListener {
        void onSwitchChanged(boolean isOn);
    }

    private TextView mTitle;
    private TextView mContent;
    private SwitchCompat mSwitch;
    private OnSwitchChangedListener mListener;
    /**
     * True only while setOn runs its setChecked call; the checked-change callback reads it and
     * then stays silent.
     */
    private boolean mFromCode;

    public SwitchItme(Context context) {
        this(context, null);
    }

    public SwitchItme(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflating with this as the root attaches the layout's views as children of this row, so
        // the findViewById calls below find them.
        inflate(context, R.layout.switch_itme_layout, this);
        mTitle = (TextView) findViewById(R.id.switch_itme_title);
        mContent = (TextView) findViewById(R.id.switch_itme_content);
        mSwitch = (SwitchCompat) findViewById(R.id.switch_itme_switch);
        // The one-argument constructor passes null, so the title keeps the layout's text and the
        // content line keeps the layout's visibility.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchItme);
            mTitle.setText(a.getString(R.styleable.SwitchItme_si_title));
            String content = a.getString(R.styleable.SwitchItme_si_content);
            a.recycle();
            // An absent si_content comes back as null, and the content line is then left as the
            // layout has it.
            if (content != null) {
                setContent(content);
                setCotentVisible(true);
            }
        }
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Nothing is reported while setOn is running or when no listener has been set.
                if (!mFromCode && mListener != null) {
                    mListener.onSwitchChanged(isChecked);
                }
            }
        });
    }

    public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
        mListener = listener;
    }

    /** Sets the switch without reporting it to the listener. */
    public void setOn(boolean on) {
        // setChecked calls onCheckedChanged synchronously, and only when the state really changes,
        // so the flag must be raised before the call and lowered after it for later taps to be
        // reported again.
        mFromCode = true;
        mSwitch.setChecked(on);
        mFromCode = false;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /** Text size in sp. */
    public void setTitleSize(int size) {
        mTitle.setTextSize(size);
    }

    public void setTitleFont(Typeface typeface) {
        mTitle.setTypeface(typeface);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden content line takes no room in the row.
     */
    public void setCotentVisible(boolean visible) {
        mContent.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
