package com.dormetia.task;

import android.os.Handler;

import java.util.List;

/**
 * Reads the pending records of the login and the spinner's label off the UI thread, then shows
 * them on the UI thread.
 */
class LoadAllListThread extends Thread {
    final UploadFragment owner;
    final boolean uploaded;
    final String label;

    LoadAllListThread(UploadFragment owner) {
        this(owner, false);
    }

    LoadAllListThread(UploadFragment owner, boolean uploaded) {
        this.owner = owner;
        this.uploaded = uploaded;
        // read here, on the UI thread that starts the load
        this.label = owner.spinner.getSelectedItem().toString();
    }

    @Override
    public void run() {
        List records = owner.uploadedItemDao.findPending(owner.session.getLoginId(), label, uploaded, owner.sortOrder);
        Handler handler = owner.uiHandler;
        if (handler != null) {
            handler.post(new ShowAllListTask(this, records));
        }
    }
}
