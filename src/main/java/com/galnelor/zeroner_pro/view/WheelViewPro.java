/*
 * Draws the profile pickers' wheel by letting TosGallery draw its rows and then drawing two thin
 * horizontal lines over them. The lines span the width inside the padding. One sits at
 * getRestingTop() and the other one getRowHeight() below it.
 */
package com.galnelor.zeroner_pro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The profile pickers' wheel: a TosGallery that marks the middle (selected) row with a thin line
 * above and below it.
 */
public class WheelViewPro extends TosGallery {

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelViewPro(Context context) {
        this(context, null);
    }

    public WheelViewPro(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelViewPro(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // ARGB colour with alpha 0x33, so the grey lines are mostly see-through over the rows.
        mLinePaint.setColor(0x33888888);
        // Scales the line with screen density but keeps it at least 1 px; density 2 gives 2 px,
        // density 0.75 gives 1 px.
        mLinePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the lines lie on top of the rows instead of under them.
        super.dispatchDraw(canvas);
        float top = getRestingTop();
        float bottom = top + getRowHeight();
        canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, mLinePaint);
        canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, mLinePaint);
    }
}
