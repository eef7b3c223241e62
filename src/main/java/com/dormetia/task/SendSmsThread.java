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
            PrintTemplate t = owner.memberDao.findMember(r.getLoginId(), r.getMemberId());
            if (t == null || StringUtils.isEmpty(t.getPhone())) {
                message = "no phone for " + r.getMemberId();
            } else {
                SmsManager sms = SmsManager.getDefault();
                String content = owner.buildReceiptContent(r, t).toString();
                // split into parts of 153 characters, what one part of a long text message holds
                ArrayList<String> parts = new ArrayList<>();
                for (int i = 0; i < content.length(); i += 153)
                    parts.add(content.substring(i, Math.min(content.length(), i + 153)));
                sms.sendMultipartTextMessage(t.getPhone(), null, parts, null, null);
                message = "sms sent to " + t.getPhone();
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
