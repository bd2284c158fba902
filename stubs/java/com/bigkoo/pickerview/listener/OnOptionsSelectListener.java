// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnOptionsSelectListener.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** A row was chosen; this picker has one column, so options2 and options3 are 0. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
