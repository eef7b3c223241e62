package com.dormetia.task;

import android.telephony.SmsManager;

import com.dormetia.common.StringUtils;
import com.dormetia.data.PrintRecord;
import com.dormetia.data.PrintTemplate;

import java.util.ArrayList;

/**
 * Sends the receipt of the queue's head by SMS to its member's phone, says so in tv_sms_toast,
 * then closes the progress dialog and enables the buttons again.
 */
class SendSmsThread extends Thread {
    final UploadFragment owner;

    SendSmsThread(UploadFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String message;
        try {
            PrintRecord r = (PrintRecord) owner.selectedItems.get(0);
            PrintTemplate t = owner.itemRateDao.findMember(r.getFootnote(), r.getProductName());
            if (t == null || StringUtils.isEmpty(t.getTrailer())) {
                message = "no phone for " + r.getProductName();
            } else {
                SmsManager sms = SmsManager.getDefault();
                String content = owner.buildReceiptContent(r, t).toString();
                // split into parts of 153 characters, what one part of a long text message holds
                ArrayList<String> parts = new ArrayList<>();
                for (int i = 0; i < content.length(); i += 153)
                    parts.add(content.substring(i, Math.min(content.length(), i + 153)));
                sms.sendMultipartTextMessage(t.getTrailer(), null, parts, null, null);
                message = "sms sent to " + t.getTrailer();
            }
        } catch (Exception e) {
            message = "sms failed: " + e.getMessage();
        }
        final String text = message;
        owner.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                owner.smsToastText.setText(text);
            }
        });
        if (owner.progressDialog != null) {
            owner.progressDialog.cancel();
        }
        owner.enableButtons();
    }
}
