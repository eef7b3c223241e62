/*
 * Tests the Upload tab's queue of checked records, which shows one receipt at a time and sends it
 * by SMS, prints it on a Bluetooth printer, or skips it. Records reach the queue through the full
 * flow: login, saveRecord through Input and the grid, then upload and checking on the Upload tab.
 * The printer socket lives in the static DrawerService.printer and SMS sends are kept by the
 * shadow SmsManager, so noPrinter resets both before each test. Expected receipts come from
 * buildReceiptContent for the same record and member.
 */
package com.dormetia.task;

import static com.dormetia.TestSupport.saveRecord;
import static com.dormetia.TestSupport.startAndLogin;
import static com.dormetia.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetia.MainActivity;
import com.dormetia.R;
import com.dormetia.common.MyApp;
import com.dormetia.data.PrintRecord;
import com.dormetia.data.PrintTemplate;
import com.dormetia.data.ProductItem;
import com.dormetia.db.InputDetailDao;
import com.dormetia.printer.DrawerService;
import com.dormetia.printer.SearchBTActivity;

import java.io.InputStream;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The SMS / print queue and the Bluetooth printer. */
@RunWith(RobolectricTestRunner.class)
public class PrintTest {

    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    /**
     * Set by each test once the Upload tab is open; text and receipt read through them.
     */
    private MainActivity main;
    private UploadFragment upload;

    @Before
    public void noPrinter() {
        // Clears the shared printer socket so each test starts disconnected, grants the Bluetooth
        // permissions that connecting and scanning check, and forgets the SMS of any earlier test.
        ReflectionHelpers.setField(DrawerService.printer, "socket", null);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** 1001 saved and uploaded, 1002 saved and checked; the Upload tab open. */
    private void uploadedAndChecked() throws Exception {
        // Each saveRecord returns the new MainActivity it lands on, so main is replaced after
        // every save.
        main = startAndLogin("alice", "secret", true);
        main = saveRecord(main, "1001", "1", "1123", "1", "1");
        main = saveRecord(main, "1002", "2", "4567", "2", "0");
        main.findViewById(R.id.main_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        upload = (UploadFragment) main.getSupportFragmentManager().findFragmentByTag("UploadFragment");
        LinearLayout pending = main.findViewById(R.id.ll_uploadItem);
        // Both saved records appear as rows asynchronously; checking the second one and uploading
        // it leaves one pending row and one uploaded item.
        waitUntil(() -> pending.getChildCount() == 2);
        pending.getChildAt(1).findViewById(R.id.cb_upload).performClick();
        main.findViewById(R.id.btn_upload).performClick();
        waitUntil(() -> pending.getChildCount() == 1 && upload.uploadedItems.size() == 1);
        pending.getChildAt(0).findViewById(R.id.cb_upload).performClick();
    }

    private String receipt(PrintRecord r) {
        // The expected receipt is built by the fragment itself from the record and its member as
        // stored for alice.
        return upload.buildReceiptContent(r, upload.memberDao.findMember("alice", r.getMemberId())).toString();
    }

    @Test
    public void queueSendsSmsPrintsAndSkips() throws Exception {
        uploadedAndChecked();
        // Opening the SMS popup takes the head of the queue, here the 1001 record, and shows its
        // receipt text.
        main.findViewById(R.id.btn_smsMnu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PrintRecord head = (PrintRecord) upload.selectedItems.get(0);
        assertEquals("1001", head.getMemberId());
        assertEquals(receipt(head), text(R.id.tv_itemContent));
        assertTrue(text(R.id.tv_itemContent).contains("1123  B1.0  S1  N1"));

        // Sending reports the member's phone, re-enables the button, and hands the whole receipt
        // to SmsManager as a multipart message whose parts join back into it.
        main.findViewById(R.id.btn_sms).performClick();
        waitUntil(() -> text(R.id.tv_sms_toast).equals("sms sent to 5550101"));
        assertTrue(main.findViewById(R.id.btn_sms).isEnabled());
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("5550101", sms.getDestinationAddress());
        assertEquals(receipt(head), String.join("", sms.getParts()));

        // no printer yet: Print opens the device list; tapping the paired printer connects it
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        // Print without a connected printer shows a toast and starts SearchBTActivity, which lists
        // the one bonded device and then adds the one announced by broadcast.
        main.findViewById(R.id.btn_print).performClick();
        assertEquals("connect printer first,plz", ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(main).getNextStartedActivity();
        SearchBTActivity search = Robolectric.buildActivity(SearchBTActivity.class, intent).setup().get();
        LinearLayout devices = search.findViewById(R.id.ll_devices);
        assertEquals(1, devices.getChildCount());
        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        search.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, devices.getChildCount());
        // Tapping the first row, the bonded printer, finishes the search screen; the connection
        // completes on another thread, so the test waits for it.
        devices.getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        waitUntil(() -> DrawerService.printer.isConnected());

        // readPrinted waits for at least 8 bytes more than the receipt, and the output must hold
        // the receipt followed by three line feeds; the button comes back enabled once the job
        // ends.
        main.findViewById(R.id.btn_print).performClick();
        assertEquals("1 page printed success!", text(R.id.tv_sms_toast));
        String printed = readPrinted(8 + receipt(head).length());
        assertTrue(printed.contains(receipt(head) + "\n\n\n"));
        waitUntil(() -> main.findViewById(R.id.btn_print).isEnabled());

        // Skip drops the head without sending anything and shows the 1002 record next.
        main.findViewById(R.id.btn_skip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PrintRecord next = (PrintRecord) upload.selectedItems.get(0);
        assertEquals("1002", next.getMemberId());
        assertEquals(receipt(next), text(R.id.tv_itemContent));

        // The combined button sends the SMS to the 1002 member's phone and prints the same
        // receipt.
        main.findViewById(R.id.btn_sms_and_print).performClick();
        waitUntil(() -> text(R.id.tv_sms_toast).equals("sms sent to 5550102"));
        assertTrue(readPrinted(receipt(next).length()).contains(receipt(next)));

        // Cancel empties the whole queue.
        main.findViewById(R.id.btn_sms_cancel).performClick();
        assertTrue(upload.selectedItems.isEmpty());

        // a printer result still queued when the screen's view goes is dropped with the view
        ReflectionHelpers.callStaticMethod(DrawerService.class, "notifyHandlers",
                ClassParameter.from(int.class, 100101), ClassParameter.from(int.class, 1));
        main.findViewById(R.id.main_search).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the printer's socket received, once at least min bytes have come. */
    private static String readPrinted(int min) throws Exception {
        // Reads what the shadow socket's output stream received, one char per byte, polling every
        // 20 ms for up to 10 s; on timeout it returns whatever has arrived, even if shorter than
        // min.
        BluetoothSocket socket = ReflectionHelpers.getField(DrawerService.printer, "socket");
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        StringBuilder sb = new StringBuilder();
        long end = System.currentTimeMillis() + 10000;
        while (sb.length() < min && System.currentTimeMillis() < end) {
            while (sink.available() > 0)
                sb.append((char) sink.read());
            Thread.sleep(20);
        }
        return sb.toString();
    }

    @Test
    public void emptyQueueShowsNoPopupAndMemberWithoutPhoneGetsNoSms() throws Exception {
        main = startAndLogin("alice", "secret", true);
        main = saveRecord(main, "2001", "1", "1234", "1", "0");
        main.findViewById(R.id.main_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        upload = (UploadFragment) main.getSupportFragmentManager().findFragmentByTag("UploadFragment");
        // With nothing checked, the SMS button only shows a toast and leaves the popup hidden.
        main.findViewById(R.id.btn_smsMnu).performClick();
        assertEquals("no item's been checked!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.findViewById(R.id.ll_popup_sms).isShown());

        LinearLayout pending = main.findViewById(R.id.ll_uploadItem);
        waitUntil(() -> pending.getChildCount() == 1);
        // Member 2001 has no stored phone, so Send reports that and nothing reaches SmsManager.
        pending.getChildAt(0).findViewById(R.id.cb_upload).performClick();
        main.findViewById(R.id.btn_smsMnu).performClick();
        main.findViewById(R.id.btn_sms).performClick();
        waitUntil(() -> text(R.id.tv_sms_toast).equals("no phone for 2001"));
        assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
    }

    @Test
    public void receiptTotalsTakeTheDiscountOfTheLabel() throws Exception {
        main = startAndLogin("alice", "secret", true);
        main.findViewById(R.id.main_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        upload = (UploadFragment) main.getSupportFragmentManager().findFragmentByTag("UploadFragment");
        // The item and the record are built directly and share key 42, so no server and no saved
        // member are involved.
        ProductItem item = new ProductItem();
        item.setKey("42");
        item.setNumber("1123");
        item.setType("R");
        item.setDate(2);
        item.setBig(1);
        item.setSmall(1);
        new InputDetailDao(app).saveDetail(item);
        PrintRecord record = new PrintRecord();
        record.setKey("42");
        record.setLsf("Magnum");
        PrintTemplate member = new PrintTemplate();
        member.setBigCost(1.6f);
        member.setSmallCost(0.7f);
        member.setSgDiscount(10);
        member.setMgDiscount(15);
        // 1123 R: 12 orders x date 2 -> big 24, small 24; 24 x 1.6 + 24 x 0.7
        String magnum = upload.buildReceiptContent(record, member).toString();
        // TTL is 24 x 1.6 + 24 x 0.7 = 55.2; Magnum uses mgDiscount 15, so AFT = 55.2 x 0.85 =
        // 46.92.
        assertTrue(magnum, magnum.endsWith("TTL:55.2\nAFT:46.92\n"));
        // SG Pools uses sgDiscount 10 instead: 55.2 x 0.9 = 49.68; with that discount set to 0,
        // AFT equals TTL.
        record.setLsf("SG Pools");
        assertTrue(upload.buildReceiptContent(record, member).toString().endsWith("TTL:55.2\nAFT:49.68\n"));
        member.setSgDiscount(0);
        assertTrue(upload.buildReceiptContent(record, member).toString().endsWith("TTL:55.2\nAFT:55.2\n"));
    }
}
