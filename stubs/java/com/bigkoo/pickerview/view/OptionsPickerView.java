// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView: one column of
// rows shown as a list dialog.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final String title;
    private final Integer bgColor;
    private final OnOptionsSelectListener selectListener;
    private final OnOptionsSelectChangeListener changeListener;
    private List<T> rows = new ArrayList<>();

    public OptionsPickerView(Context context, String title, Integer bgColor,
                             OnOptionsSelectListener selectListener, OnOptionsSelectChangeListener changeListener) {
        this.context = context;
        this.title = title;
        this.bgColor = bgColor;
        this.selectListener = selectListener;
        this.changeListener = changeListener;
    }

    public void setPicker(List<T> rows) {
        this.rows = rows;
    }

    /** Lists the rows by toString(); tapping one reports it as changed, then as chosen, and closes. */
    public void show() {
        CharSequence[] items = new CharSequence[rows.size()];
        for (int i = 0; i < items.length; i++) items[i] = String.valueOf(rows.get(i));
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Fires only on a tap, right before the choice, whereas Android-PickerView
                        // reports changes as the wheel scrolls.
                        if (changeListener != null) changeListener.onOptionsSelectChanged(which, 0, 0);
                        // v is the dialog's ListView here, whereas Android-PickerView passes the
                        // view clicked to confirm.
                        if (selectListener != null) selectListener.onOptionsSelect(which, 0, 0, ((AlertDialog) d).getListView());
                    }
                })
                .create();
        dialog.show();
        ListView list = dialog.getListView();
        if (bgColor != null && list != null) list.setBackgroundColor(bgColor);
    }
}
