/*
 * Keeps a grey 16 dp oval in the right compound-drawable slot whenever the text is not empty and
 * re-checks after every text change; a finger lifted over the strip the mark occupies empties the
 * field.
 */
package com.galnelor.zeroner_pro.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear mark at its right end while it has text; a tap on the mark empties it.
 */
public class ClearableEditText extends EditText {

    private final Drawable clearMark;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        // editTextStyle is the default style attribute EditText itself uses, so the field keeps
        // its usual look.
        super(context, attrs, android.R.attr.editTextStyle);
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        GradientDrawable mark = new GradientDrawable();
        mark.setShape(GradientDrawable.OVAL);
        mark.setColor(0xFFBBBBBB);
        mark.setSize(size, size);
        // setCompoundDrawables uses the drawable's own bounds, so they have to be set here or the
        // mark would have no size.
        mark.setBounds(0, 0, size, size);
        clearMark = mark;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged also runs for setText, so clearing the text removes the mark as
                // well.
                showMark();
            }
        });
        // Covers text that came from XML, which super set before this watcher was added.
        showMark();
    }

    private void showMark() {
        Drawable[] d = getCompoundDrawables();
        // The left, top and bottom drawables are passed back unchanged; only the right slot is
        // swapped.
        setCompoundDrawables(d[0], d[1], length() > 0 ? clearMark : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is checked, so down and move still reach the EditText; the hit area is
        // the full-height strip, as wide as the mark, just left of the right padding.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearMark.getBounds().width()) {
            setText("");
            // Consuming the up keeps the field from also treating it as an ordinary tap.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
