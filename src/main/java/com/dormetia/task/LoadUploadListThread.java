package com.dormetia.task;

/**
 * Reads and shows the uploaded records, as LoadAllListThread does the pending ones.
 */
class LoadUploadListThread extends LoadAllListThread {

    LoadUploadListThread(UploadFragment owner) {
        super(owner, true);
    }
}
