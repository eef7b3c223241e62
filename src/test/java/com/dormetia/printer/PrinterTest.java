/*
 * Tests the Bluetooth printer layer without real hardware. BluetoothPrinter.toBytes turns a
 * command code and a Bundle of numbered parameters into the bytes written to the printer, and
 * DrawerService.printer runs commands and reports each result to the registered handlers.
 * DrawerService.printer is static and shared between tests, so the handler test clears its socket
 * to start disconnected and clears it again at the end.
 */
package com.dormetia.printer;

import static com.dormetia.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

    /**
     * Packs the values as intpara1, intpara2 and so on, in order, under the keys toBytes reads its
     * numeric parameters from.
     */
    private static Bundle ints(int... values) {
        Bundle b = new Bundle();
        for (int i = 0; i < values.length; i++)
            b.putInt("intpara" + (i + 1), values[i]);
        return b;
    }

    @Test
    public void commandsBecomeEscPosBytes() throws Exception {
        // The two parameters 2 and 1 end up in the single byte 0x21.
        assertArrayEquals(new byte[] {0x1d, '!', 0x21}, BluetoothPrinter.toBytes(100118, ints(2, 1)));
        assertArrayEquals(new byte[] {0x1b, 'E', 1}, BluetoothPrinter.toBytes(100112, ints(1)));
        assertArrayEquals(new byte[] {0x1b, '3', 32}, BluetoothPrinter.toBytes(100114, ints(32)));
        assertArrayEquals(new byte[] {0x1b, 'a', 1}, BluetoothPrinter.toBytes(100116, ints(1)));
        // With bytespara1 = {9, 8, 7, 6}, the ints 1 and 2 take 2 bytes starting at index 1,
        // giving {8, 7}.
        Bundle raw = ints(1, 2);
        raw.putByteArray("bytespara1", new byte[] {9, 8, 7, 6});
        assertArrayEquals(new byte[] {8, 7}, BluetoothPrinter.toBytes(100100, raw));
        // Settings come before the text: 300 becomes the two bytes 44 and 1 (300 = 1 x 256 + 44),
        // then 0, 1 and 8 follow, each after its own prefix, and finally "Id:1" encoded in the
        // charset named by strpara2.
        Bundle text = ints(300, 0, 0, 1, 8);
        text.putString("strpara1", "Id:1");
        text.putString("strpara2", "US-ASCII");
        assertArrayEquals(new byte[] {0x1b, '$', 44, 1, 0x1d, '!', 0, 0x1b, 'M', 1, 0x1b, '!', 8, 'I', 'd', ':', '1'},
                BluetoothPrinter.toBytes(100110, text));
        // An unknown code throws IOException instead of returning bytes.
        try {
            BluetoothPrinter.toBytes(100199, ints());
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void eachCommandReportsItsResultToTheHandlers() {
        // With no socket, the printer counts as not connected.
        ReflectionHelpers.setField(DrawerService.printer, "socket", null);
        final List<Message> results = new ArrayList<>();
        // Each message is copied because the Message passed to handleMessage is recycled once it
        // returns.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                results.add(Message.obtain(msg));
            }
        };
        DrawerService.addHandler(handler);
        // Registering null must not stop delivery to the real handler.
        DrawerService.addHandler(null);
        DrawerService.printer.handleCommand(100116, ints(0));     // not connected: 0
        waitUntil(() -> results.size() == 1);
        // The reply to 100116 comes back as 100117, with arg1 0 because no printer is connected.
        assertEquals(100117, results.get(0).what);
        assertEquals(0, results.get(0).arg1);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Connecting to a shadow device with BLUETOOTH_CONNECT granted makes the same command
        // report 1.
        DrawerService.printer.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77"));
        DrawerService.printer.handleCommand(100116, ints(0));
        waitUntil(() -> results.size() == 2);
        assertEquals(1, results.get(1).arg1);
        DrawerService.printer.handleCommand(100199, ints());      // unknown command: 0
        waitUntil(() -> results.size() == 3);
        assertEquals(0, results.get(2).arg1);

        // After removal, neither of the next two commands reaches the list, which stays at three;
        // the socket is cleared so later tests see no printer.
        DrawerService.removeHandler(handler);
        DrawerService.removeHandler(null);
        DrawerService.printer.handleCommand(100116, ints(0));
        DrawerService.printer.handleCommand(100116, ints(0));
        ReflectionHelpers.setField(DrawerService.printer, "socket", null);
        assertEquals(3, results.size());
    }
}
