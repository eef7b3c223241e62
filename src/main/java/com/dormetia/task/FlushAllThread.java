package com.dormetia.task;

import com.dormetia.data.PrintRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Marks every uploaded record of the list pending again and reloads both lists.
 */
class FlushAllThread extends Thread {
    final UploadFragment owner;

    FlushAllThread(UploadFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        List items = owner.uploadedItems;
        owner.uploadedItems = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            owner.uploadedItemDao.markUploaded(((PrintRecord) items.get(i)).getKey(), false);
        }
        owner.loadUploadedItems();
        owner.loadSavedItems();
    }
}
