/*
 * Shows a plain list dialog of choices and reports which one was tapped through OnAlertSelectId.
 */
package com.obmevex.android.component.share;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.briverio.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分享选择弹出框
 */
public class ShareAlert {

    public interface OnAlertSelectId {
        void onClick(int whichButton);
    }

    /**
     * Rows are the items, then exit when it is not null. Choosing an item closes the dialog and
     * reports the item's index; the exit row only closes it.
     */
    public static void showAlert(Context context, String title, final String[] items, String exit,
            final OnAlertSelectId alertDo) {
        final Dialog dlg = new Dialog(context);
        dlg.setTitle(title);
        dlg.setContentView(R.layout.alert_dialog_menu_layout);

        // Arrays.asList is fixed-size, so the items are copied into an ArrayList before the exit
        // row can be added; a null items array fails here.
        List<String> rows = new ArrayList<String>(Arrays.asList(items));
        if (exit != null) {
            rows.add(exit);
        }
        ListView list = (ListView) dlg.findViewById(R.id.content_list);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the callback runs, so the callback may open
                // another dialog; any position at or past items.length is the exit row and reports
                // nothing.
                dlg.dismiss();
                if (position < items.length) {
                    alertDo.onClick(position);
                }
            }
        });
        dlg.show();
    }
}
