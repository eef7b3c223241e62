/*
 * Runnable, posted through UploadFragment's uiHandler, that re-enables the SMS, print,
 * SMS-and-print and skip buttons of the popup.
 */
package com.dormetia.task;

class EnableButtonsTask implements Runnable {
    final UploadFragment fragment;

    EnableButtonsTask(UploadFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        fragment.smsButton.setEnabled(true);
        fragment.printButton.setEnabled(true);
        fragment.smsAndPrintButton.setEnabled(true);
        fragment.skipButton.setEnabled(true);
    }
}
