/*
 * Handler that the fragment registers with DrawerService. On message code 100111 or 100101 it
 * re-enables the popup buttons and logs arg1, and it ignores every other code. Only outer is used;
 * fragmentRef holds the same fragment weakly.
 */
package com.dormetia.task;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

class UploadHandler extends Handler {
    final UploadFragment outer;
    WeakReference fragmentRef;


    UploadHandler(UploadFragment outer, UploadFragment fragment) {
        super();
        this.outer = outer;
        fragmentRef = new WeakReference(fragment);
    }
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 100111:
            case 100101: {
                // arg1 is only logged, and the buttons are re-enabled whatever its value.
                int result = msg.arg1;
                outer.enableButtons();
                Log.v("Morgan", "Result: " + result);
                break;
            }
        }
    }
}
