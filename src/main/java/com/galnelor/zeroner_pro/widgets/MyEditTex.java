/*
 * Composes a text field from an EditText and an eye ImageView in one row, with a thin line view
 * below them. The field's own text changes are forwarded to one listener. Focus changes recolour
 * the line from two colour resource ids. Tapping the eye toggles between a visible-password input
 * type and the type last given to setEdtInputType. Underline colours do nothing until
 * setUderLineColorWhenChg has been called.
 */
package com.galnelor.zeroner_pro.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnelor.zeroner_pro.R;

/**
 * A text field with an underline that changes colour with focus, and an optional image on the
 * right that shows or masks the typed password.
 */
public class MyEditTex extends LinearLayout {

    /** Follows the field's text changes. */
    public interface OnTextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    private EditText mEdt;
    private ImageView mRightImg;
    private View mUnderLine;
    private OnTextChangedListener mListener;
    /**
     * These hold colour resource ids, not colours. -1 means none set, and focus changes then leave
     * the line as it is.
     */
    private int mLineColorFocused = -1;
    private int mLineColorNormal = -1;
    /**
     * The input type the eye restores when it masks again; it starts as plain text.
     */
    private int mInputType = InputType.TYPE_CLASS_TEXT;

    public MyEditTex(Context context) {
        this(context, null);
    }

    public MyEditTex(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        mEdt = new EditText(context);
        // A transparent background replaces the EditText's own background, so mUnderLine alone
        // marks the field.
        mEdt.setBackgroundColor(0);
        mEdt.setSingleLine(true);
        mEdt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mEdt.setTextColor(getResources().getColor(R.color.account_text));
        // Weight 1 gives the field all the width left beside the 24 dp eye.
        row.addView(mEdt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mRightImg = new ImageView(context);
        mRightImg.setImageResource(R.drawable.edt_pwd_eye);
        mRightImg.setVisibility(GONE);
        int size = (int) (24 * density);
        row.addView(mRightImg, new LayoutParams(size, size));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mUnderLine = new View(context);
        mUnderLine.setBackgroundColor(getResources().getColor(R.color.find_pwd_edt_underline_color_no));
        // The line is density px thick but never less than 1 px.
        addView(mUnderLine, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));

        mEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only onTextChanged is forwarded, and only while a listener is set.
                if (mListener != null) {
                    mListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEdt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int color = hasFocus ? mLineColorFocused : mLineColorNormal;
                // Skips recolouring while no colour has been set for that focus state.
                if (color != -1) {
                    mUnderLine.setBackgroundColor(getResources().getColor(color));
                }
            }
        });
        // the eye shows the password while selected, masks it otherwise
        mRightImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state of the eye records whether the password is shown, so each tap
                // flips it.
                boolean show = !mRightImg.isSelected();
                mRightImg.setSelected(show);
                // The cursor position is saved because setInputType can move it. It is put back
                // afterwards, clamped to the text length.
                int sel = mEdt.getSelectionEnd();
                mEdt.setInputType(show ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : mInputType);
                mEdt.setSelection(Math.max(0, Math.min(sel, mEdt.length())));
            }
        });
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        mListener = listener;
    }

    public void setEdtHint(int resId) {
        mEdt.setHint(resId);
    }

    public void setEdtHintColor(int color) {
        mEdt.setHintTextColor(color);
    }

    /** Underline colours (colour resources) for the focused and the unfocused field. */
    public void setUderLineColorWhenChg(int focusedColorRes, int normalColorRes) {
        mLineColorFocused = focusedColorRes;
        mLineColorNormal = normalColorRes;
        // Applies the matching colour at once, based on whether the field has focus now.
        mUnderLine.setBackgroundColor(getResources().getColor(mEdt.hasFocus() ? focusedColorRes : normalColorRes));
    }

    public void setRightImgVisible(boolean visible) {
        mRightImg.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEdtInputType(int type) {
        mInputType = type;
        // Sets the eye back to unselected so its state agrees with the new type, which is shown as
        // given.
        mRightImg.setSelected(false);
        mEdt.setInputType(type);
    }

    public boolean isHasContent() {
        return !TextUtils.isEmpty(mEdt.getText());
    }

    public Editable getText() {
        // Returns the field's live Editable, so edits to it change the field.
        return mEdt.getText();
    }

    public void setText(CharSequence text) {
        mEdt.setText(text);
    }
}
