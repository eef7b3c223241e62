/*
 * Runs the upload request off the UI thread, then hands the answer to UploadFragment through its
 * UI handler. Each of the four texts is URL-encoded as UTF-8 into the submit URL, while the
 * password travels in the POST form.
 */
package com.dormetia.task;

import com.dormetia.common.HttpClientUtil;
import com.dormetia.common.MessageUtils;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Sends the checked records in one request. The answer is "0" (all taken) or "~~~key" for each
 * refused record; only then are records marked uploaded.
 */
class UploadThread extends Thread {
    final UploadFragment owner;
    final String in;
    final String dis;
    final String details;
    final String lsf;

    UploadThread(UploadFragment owner, String in, String dis, String details, String lsf) {
        this.owner = owner;
        this.in = in;
        this.dis = dis;
        this.details = details;
        this.lsf = lsf;
    }

    @Override
    public void run() {
        // Stays null when building the URL or posting throws; the UI step treats that as a failure
        // and shows "upload failed: null".
        String answer = null;
        try {
            String url = owner.buildSubmitUrl(URLEncoder.encode(lsf, "UTF-8"), URLEncoder.encode(in, "UTF-8"),
                    URLEncoder.encode(dis, "UTF-8"), URLEncoder.encode(details, "UTF-8"));
            HashMap<String, String> form = new HashMap<>();
            form.put("pwd", owner.session.getPassword());
            answer = HttpClientUtil.postForm(url, form);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String result = answer;
        owner.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // For example, "0" or "~~~123" go to markUploaded, while "error" shows the toast
                // "upload failed: error".
                if (result != null && (result.equals("0") || result.startsWith("~~~"))) {
                    owner.markUploaded(result);
                } else {
                    MessageUtils.showToast(owner.getActivity(), "upload failed: " + result);
                }
            }
        });
        // The dialog is cancelled whatever the answer, right after the post, so it can close
        // before the posted step runs.
        if (owner.progressDialog != null) {
            owner.progressDialog.cancel();
        }
    }
}
