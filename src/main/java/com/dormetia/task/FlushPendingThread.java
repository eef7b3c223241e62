package com.dormetia.task;

import com.dormetia.data.PrintRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the checked pending records and their entry rows, empties the checked list and reloads
 * the pending list.
 */
class FlushPendingThread extends Thread {
    final UploadFragment owner;

    FlushPendingThread(UploadFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        List items = owner.app.getItems();
        owner.app.setItems(new ArrayList());
        for (int i = 0; i < items.size(); i++) {
            String key = ((PrintRecord) items.get(i)).getKey();
            owner.uploadedItemDao.deleteByKey(key);
            owner.betLineDao.deleteByKey(key);
        }
        owner.allSelected = false;
        owner.loadSavedItems();
    }
}
