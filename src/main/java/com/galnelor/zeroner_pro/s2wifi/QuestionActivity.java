/*
 * Static help screen: it only sets its layout, back arrow and title, so the questions and answers
 * come wholly from activity_scale_question.
 */
package com.galnelor.zeroner_pro.s2wifi;

import android.os.Bundle;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.activity.BaseActivity2;

/**
 * The scale's common questions and their answers.
 */
public class QuestionActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_question);
        setLeftBackTo();
        setTitleText(R.string.scale_question_title);
    }
}
