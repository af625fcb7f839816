// Stand-in for Android-PickerView's CustomListener (not served): hands the picker's custom layout,
// once inflated, to the caller to find its title and buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
