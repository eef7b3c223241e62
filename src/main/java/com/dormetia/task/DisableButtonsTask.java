/*
 * Runnable, posted through UploadFragment's uiHandler, that disables the SMS, print, SMS-and-print
 * and skip buttons of the popup.
 */
package com.dormetia.task;

class DisableButtonsTask implements Runnable {
    final UploadFragment fragment;

    DisableButtonsTask(UploadFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        fragment.smsButton.setEnabled(false);
        fragment.printButton.setEnabled(false);
        fragment.smsAndPrintButton.setEnabled(false);
        fragment.skipButton.setEnabled(false);
    }
}
