package com.dormetia.task;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetia.R;
import com.dormetia.data.PrintRecord;

import java.util.List;

/**
 * Fills the list of its load thread with one row per record. A pending row's view id is its key,
 * its check box adds the record to or removes it from app.getItems(), and a tap re-opens it.
 */
class ShowAllListTask implements Runnable {
    final LoadAllListThread loadThread;
    final List records;

    ShowAllListTask(LoadAllListThread loadThread, List records) {
        this.loadThread = loadThread;
        this.records = records;
    }

    @Override
    public void run() {
        final UploadFragment owner = loadThread.owner;
        LinearLayout layout;
        if (loadThread.uploaded) {
            owner.uploadedItems = records;
            layout = owner.uploadedItemsLayout;
        } else {
            owner.savedItems = records;
            layout = owner.uploadItemsLayout;
        }
        layout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(owner.getActivity());
        for (int i = 0; i < records.size(); i++) {
            final PrintRecord record = (PrintRecord) records.get(i);
            View row = inflater.inflate(R.layout.upload_list_item, layout, false);
            ((TextView) row.findViewById(R.id.tv_record)).setText(record.getMemberId() + "  Pg:"
                    + record.getPage() + "  B" + record.getBig() + "  S" + record.getSmall()
                    + "  Amt:" + record.getAmount());
            CheckBox checkBox = (CheckBox) row.findViewById(R.id.cb_upload);
            if (loadThread.uploaded) {
                checkBox.setVisibility(View.GONE);
            } else {
                row.setId(Integer.parseInt(record.getKey()));
                checkBox.setChecked(indexOf(owner.app.getItems(), record) > -1);
                // a click, not a check change, so that select all's own setChecked adds nothing
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List items = owner.app.getItems();
                        int index;
                        while ((index = indexOf(items, record)) > -1)
                            items.remove(index);
                        if (((CheckBox) v).isChecked())
                            items.add(record);
                    }
                });
                row.setOnClickListener(new EditItemClickListener(this, record));
            }
            layout.addView(row);
        }
    }

    /**
     * Records from different loads are different objects: they match by key.
     */
    static int indexOf(List items, PrintRecord record) {
        for (int i = 0; i < items.size(); i++) {
            if (((PrintRecord) items.get(i)).getKey().equals(record.getKey()))
                return i;
        }
        return -1;
    }
}
