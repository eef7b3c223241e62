package com.dormetia.task;

import com.dormetia.data.PrintRecord;
import com.dormetia.data.PrintTemplate;

/**
 * Shows the receipt of the queue's head in tv_itemContent, or clears it when the queue is empty.
 */
class RefreshPreviewTask implements Runnable {
    final UploadFragment owner;

    RefreshPreviewTask(UploadFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String content = "";
        if (owner.selectedItems != null && owner.selectedItems.size() > 0) {
            PrintRecord r = (PrintRecord) owner.selectedItems.get(0);
            PrintTemplate t = owner.memberDao.findMember(r.getLoginId(), r.getMemberId());
            if (t != null)
                content = owner.buildReceiptContent(r, t).toString();
        }
        owner.itemContentText.setText(content);
    }
}
