package com.galnelor.zeroner_pro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galnelor.zeroner_pro.activity.BaseActivity2;

/**
 * Picks the band's language. Started with the band's "model" and its current language "type"
 * (checked in the list); a pick returns RESULT_OK with the int "language_type" (the band's code:
 * 0 English, 1 Chinese, 2 Italian, 3 Japanese, 4 French, 5 German, 6 Portuguese, 7 Spanish,
 * 8 Russian, 9 Korean, 10 Arabic, 11 Vietnamese).
 */
public class LanguageSwitchActivity extends BaseActivity2 {

    private static final int[] LANGUAGES = {R.string.language_english, R.string.language_chinese,
            R.string.language_italian, R.string.language_japan, R.string.language_french, R.string.language_german,
            R.string.language_portuguese, R.string.language_spanish, R.string.language_russian,
            R.string.language_korean, R.string.language_arabic, R.string.language_vietnamese};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_switch);
        setLeftBackTo();
        setTitleText(R.string.language_switch);
        String[] names = new String[LANGUAGES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(LANGUAGES[i]);
        }
        ListView list = (ListView) findViewById(R.id.language_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        int type = getIntent().getIntExtra("type", -1);
        if (type >= 0 && type < names.length) {
            list.setItemChecked(type, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("language_type", position));
                finish();
            }
        });
    }
}
