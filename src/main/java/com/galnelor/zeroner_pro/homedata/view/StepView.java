/*
 * Draws two concentric upper half-circle gauges: an outer one for steps and an inner one for
 * calories. Each gauge is a gray track with a colored progress arc, and the values, targets and
 * labels sit under the arc ends. reshView stores the data and either sets the arcs at once or
 * starts a thread that raises the draw* fields in ticks and calls postInvalidate. The draw* fields
 * are shared between that thread and onDraw, and drawGeneration lets a newer reshView stop an
 * older thread.
 */
package com.galnelor.zeroner_pro.homedata.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.common.ZeronerApplication;
import com.galnelor.zeroner_pro.util.Util;

public class StepView extends View {
    /**
     * Defaults until reshView or reshGoal supplies targets; both are divisors in the arc-angle
     * formula.
     */
    private int targetStep=10000;
    private int targetCalorie=320;

    private int num = 0;
    /**
     * Sweep angles in degrees of the colored arcs; every writer caps them at 180, the length of
     * the gray track.
     */
    private float drawStepCr;
    private float drawCalorieCr;
    /**
     * Numbers painted as text; during animation they climb by fixed amounts per tick before being
     * replaced by the real values.
     */
    private float drawCalories;
    private int drawStep;

    private float totalStepCr;
    private float totalCalorieCr;

    private int step, calorie;

    private Paint stepPaint,stepPaint1,calorsPaint,calorsPaint1;
    private Handler handler;
    private int size1,size2;

    private float addCalorie;
    private int addStep;
    private float addStepCr,addCalorieCr;

    private int totalNum;
    private boolean isFirst;
    /**
     * Bumped by each accepted reshView; an animation thread exits once this no longer matches the
     * value it captured.
     */
    private int drawGeneration;

    public StepView(Context context) {
        super(context);
        initView();
    }

    public StepView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Gray tracks use thinner strokes (11dp, 8dp) than the colored progress strokes (16dp, 12dp),
     * so progress covers the track edges. size1 sizes the large values and size2 the targets and
     * labels.
     */
    private void initView() {
        stepPaint=new Paint();
        stepPaint.setStrokeCap(Paint.Cap.ROUND);
        stepPaint.setStrokeWidth(Util.dip2px(getContext(),11));
        stepPaint.setAntiAlias(true);
        stepPaint.setColor(0xffdddddd);
        stepPaint.setStyle(Paint.Style.STROKE);
        stepPaint1=new Paint();
        stepPaint1.setStrokeCap(Paint.Cap.ROUND);
        stepPaint1.setStrokeWidth(Util.dip2px(getContext(),16));
        stepPaint1.setAntiAlias(true);
        stepPaint1.setColor(0xff0476e6);
        stepPaint1.setStyle(Paint.Style.STROKE);

        calorsPaint=new Paint();
        calorsPaint.setStrokeCap(Paint.Cap.ROUND);
        calorsPaint.setStrokeWidth(Util.dip2px(getContext(),8));
        calorsPaint.setAntiAlias(true);
        calorsPaint.setColor(0xffdddddd);
        calorsPaint.setStyle(Paint.Style.STROKE);
        calorsPaint1=new Paint();
        calorsPaint1.setStrokeCap(Paint.Cap.ROUND);
        calorsPaint1.setStrokeWidth(Util.dip2px(getContext(),12));
        calorsPaint1.setAntiAlias(true);
        calorsPaint1.setColor(0xff2db407);
        calorsPaint1.setStyle(Paint.Style.STROKE);

        size1= Util.dip2px(getContext(),35);
        size2= Util.dip2px(getContext(),14);

        handler=new Handler();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getMeasuredHeight();
        int mWidth=getMeasuredWidth();
        int juli= Util.dip2px(getContext(),22);
        int tops = Util.dip2px(getContext(), 23);

        // The box spans width/6 to 5*width/6 and is 4*width/6 tall, so it is a circle of diameter
        // 2/3 width. Starting at 180 degrees and sweeping clockwise draws its upper half; width
        // 600 gives x from 100 to 500.
        RectF oval = new RectF();
        oval.left = mWidth / 6;
        oval.top = tops;
        oval.right = mWidth *5/ 6;
        oval.bottom = mWidth *4/ 6 + tops;
        canvas.drawArc(oval, 180, 180, false, stepPaint);
        canvas.drawArc(oval, 180, drawStepCr, false, stepPaint1);

        RectF oval1 = new RectF();
        oval1.left = mWidth / 6 + juli;
        oval1.top = tops + juli;
        oval1.right = mWidth *5/ 6 - juli;
        oval1.bottom = mWidth * 4/6 + tops - juli;
        canvas.drawArc(oval1, 180, 180, false, calorsPaint);
        canvas.drawArc(oval1, 180, drawCalorieCr, false, calorsPaint1);

        int textTop1= Util.dip2px(getContext(),37);
        int textTop2= Util.dip2px(getContext(),15);
        Paint text1=new Paint();
        text1.setStrokeWidth(1);
        text1.setAntiAlias(true);
        text1.setColor(0xff0476e6);
        text1.setTextSize(size1);
        text1.setTypeface(ZeronerApplication.dincond_bold_font);
        // The baseline is 37dp below the circles' horizontal diameter (tops + width/3), and the
        // step value is centered on the left arc end at width/6.
        canvas.drawText(String.valueOf(drawStep), mWidth/6-(int)text1.measureText(String.valueOf(drawStep))/2, mWidth *2/ 6 + tops + textTop1, text1);
        Paint text2=new Paint();
        text2.setStrokeWidth(1);
        text2.setAntiAlias(true);
        text2.setColor(0xff4a4b4d);
        text2.setTextSize(size2);
        text2.setTypeface(ZeronerApplication.dincond_bold_font);
        canvas.drawText("/"+String.valueOf(targetStep), mWidth/6-(int)text1.measureText(String.valueOf(drawStep))/2+(int)text1.measureText(String.valueOf(drawStep))+3, mWidth *2/ 6 + tops + textTop1, text2);

        text1.setColor(0xff2db407);
        // The calorie value ends at 5*width/6 + 15, truncated to an int, and its target starts 3px
        // further right.
        canvas.drawText(String.valueOf((int)drawCalories), mWidth*5/6-(int)text1.measureText(String.valueOf((int)drawCalories))+15, mWidth *2/ 6 + tops + textTop1, text1);
        canvas.drawText("/"+targetCalorie, mWidth*5/6+15+3, mWidth *2/ 6 + tops + textTop1, text2);

        // The typeface changes only after both targets are drawn, so only the labels use the
        // default font.
        text2.setTypeface(Typeface.DEFAULT);
        String step=getContext().getResources().getString(R.string.sport_step_msg);
        String calorie=getContext().getResources().getString(R.string.calories_unit1);
        canvas.drawText(step,  mWidth/6-(int)text2.measureText(step)/2, mWidth *2/ 6 + tops + textTop1+textTop2, text2);
        canvas.drawText(calorie, mWidth*5/6-(int)text2.measureText(calorie)/2, mWidth *2/ 6 + tops + textTop1+textTop2, text2);
    }

    /**
     * Ignores a call only when both values are positive and unchanged, so repeated pushes don't
     * restart the animation; zero values are always reapplied. A zero target throws
     * ArithmeticException in the integer division below.
     */
    public synchronized void reshView(int steps, int calories, int targsteps, int tarcalorie) {
        if (!(steps > 0 && calories > 0 && steps == step && calories == calorie)) {
            drawGeneration++;
            step = steps;
            calorie = calories;
            targetStep = targsteps;
            targetCalorie = tarcalorie;
            drawStep = 0;
            drawCalories = 0;
            addStep=160;
            addCalorie=0.3f;
            // One tick per 160 steps, minimum one. For example, 5000 steps gives 31 ticks, so the
            // arc grows by 90/31 degrees per tick toward 90.
            totalNum = steps / addStep;
            if (totalNum <= 1) {
                totalNum = 1;
            }
            num = 0;
            // int arithmetic: step*180 is divided before widening, so 5000 of 10000 gives exactly
            // 90 and fractions are dropped.
            totalStepCr = (step * 180 / targetStep);
            totalCalorieCr = (calorie * 180 / targetCalorie);

            if (steps > 0) {
                addStepCr = totalStepCr / totalNum;
                addCalorieCr = totalCalorieCr / totalNum;
                drawStepCr = 0;
                drawCalorieCr = 0;
                reshDraw();
            } else {
                // With no steps the arcs jump straight to their final angles, while the shown
                // numbers stay at 0 as set above.
                drawStepCr = totalStepCr;
                drawCalorieCr = totalCalorieCr;
                if (drawStepCr >= 180) {
                    drawStepCr = 180;
                }
                if (drawCalorieCr >= 180) {
                    drawCalorieCr = 180;
                }
                postInvalidate();
            }
        }
    }


    // goal 有变化 将变化的目标 设置给当前展示 (step 、calorie 为当前进度  保持不变   targsteps target 变换)
    public void reshGoal(int targsteps, int tarcalorie){
        // Shows stored progress immediately against the new targets, using the same capped integer
        // formula as reshView.
        drawStep = step;
        drawCalories = calorie;

        targetStep = targsteps;
        targetCalorie = tarcalorie;

        totalStepCr = (step * 180 / targetStep);
        totalCalorieCr = (calorie * 180 / targetCalorie);
        drawStepCr = totalStepCr;
        drawCalorieCr = totalCalorieCr;
        if (drawStepCr >= 180) {
            drawStepCr = 180;
        }
        if (drawCalorieCr >= 180) {
            drawCalorieCr = 180;
        }
        postInvalidate();
    }


    /**
     * Waits 600ms before the first tick and 40ms between later ticks. The loop runs totalNum + 1
     * ticks; at 5000 steps that is 32 ticks, reaching 5120 drawn steps and 9.6 calories before the
     * final snap.
     */
    private void reshDraw(){
        isFirst=true;
        final int generation = drawGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (num <= totalNum) {
                        if(isFirst) {
                            Thread.sleep(600);
                        }else{
                            Thread.sleep(40);
                        }
                        // Holds the same lock as reshView, so a tick cannot interleave with a new
                        // reshView and sees its generation change.
                        synchronized (StepView.this) {
                            if (generation != drawGeneration) {
                                return;
                            }
                            num++;
                            drawStep = drawStep + addStep;
                            drawCalories = drawCalories + addCalorie;
                            drawStepCr = drawStepCr + addStepCr;
                            drawCalorieCr = drawCalorieCr + addCalorieCr;
                            if (drawStepCr >= 180) {
                                drawStepCr = 180;
                            }
                            if (drawCalorieCr >= 180) {
                                drawCalorieCr = 180;
                            }

                            //postInvalidate() 可以直接在线程中调用，可以在子线程中直接调用
                            postInvalidate();
                            isFirst=false;
                        }
                    }
                    // Replaces the accumulated approximate values with the exact totals, unless a
                    // newer reshView has started.
                    synchronized (StepView.this) {
                        if (generation != drawGeneration) {
                            return;
                        }
                        drawStep = step;
                        drawCalories = calorie;
                        drawStepCr = totalStepCr;
                        drawCalorieCr = totalCalorieCr;
                        if (drawStepCr >= 180) {
                            drawStepCr = 180;
                        }
                        if (drawCalorieCr >= 180) {
                            drawCalorieCr = 180;
                        }
                        postInvalidate();
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
