package com.dormetia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.dormetia.input.InputDetailActivity;
import com.dormetia.input.InputFragment;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the server stand-in (stubs/Server.java) once, and drives the app as a user does.
 */
public final class TestSupport {

    private static String server;

    /** The stand-in's address as a user types it, e.g. "127.0.0.1:40123". */
    public static synchronized String server() throws Exception {
        if (server == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/Server.java",
                    Integer.toString(port)).redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            long end = System.currentTimeMillis() + 60000;
            while (true) {
                try (Socket s = new Socket("127.0.0.1", port)) {
                    break;
                } catch (Exception e) {
                    if (System.currentTimeMillis() > end)
                        throw e;
                    Thread.sleep(100);
                }
            }
            server = "127.0.0.1:" + port;
        }
        return server;
    }

    /** Runs the main looper until the condition holds; worker threads run meanwhile. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the app and connects with the given login on the Settings screen. */
    public static MainActivity startAndLogin(String login, String password, boolean remember) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fillSettings(activity, server(), login, password, remember);
        activity.findViewById(R.id.btn_connect).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(InputFragment.class.getSimpleName()) != null);
        return activity;
    }

    public static void fillSettings(MainActivity activity, String url, String login, String password, boolean remember) {
        ((EditText) activity.findViewById(R.id.myurls)).setText(url);
        ((EditText) activity.findViewById(R.id.logName)).setText(login);
        ((EditText) activity.findViewById(R.id.pwd)).setText(password);
        ((ToggleButton) activity.findViewById(R.id.btn_savepwd)).setChecked(remember);
    }

    /** Presses keys of the in-app keyboard that is showing. */
    public static void keys(Activity activity, int... codes) {
        KeyboardView keyboard = activity.findViewById(R.id.keyboard_view);
        KeyboardView.OnKeyboardActionListener listener = ReflectionHelpers.callInstanceMethod(keyboard, "getOnKeyboardActionListener");
        for (int code : codes)
            listener.onKey(code, null);
    }

    /** Presses the keys of the characters of text. */
    public static void type(Activity activity, String text) {
        for (char c : text.toCharArray())
            keys(activity, c);
    }

    public static void touch(android.view.View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** On Input: types the account and the page, presses Save and opens the grid it starts. */
    public static InputDetailActivity openGrid(MainActivity main, String account, String page) {
        touch(main.findViewById(R.id.et_account));
        type(main, account);
        touch(main.findViewById(R.id.et_page));
        type(main, page);
        main.findViewById(R.id.btn_save).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(InputDetailActivity.class, started).setup().get();
    }

    /** The grid's cell of a row (0-49) and a column (1 date, 2 number, 3 big, 4 small, 5 type). */
    public static EditText cell(Activity grid, int row, int column) {
        return grid.findViewById((row + "," + column).hashCode());
    }

    /** Taps a grid cell as a finger does: it takes the focus and the click. */
    public static void tap(EditText cell) {
        cell.requestFocus();
        cell.performClick();
    }

    /** Fills one row from its number cell, moving with the next key: number, big, small. */
    public static void enterRow(Activity grid, int row, String number, String big, String small) {
        tap(cell(grid, row, 2));
        type(grid, number);
        keys(grid, -12);
        type(grid, big);
        keys(grid, -12);
        type(grid, small);
    }

    /** Saves one record (one row) through Input and the grid; returns the MainActivity it goes back to. */
    public static MainActivity saveRecord(MainActivity main, String account, String page, String number, String big, String small) {
        InputDetailActivity grid = openGrid(main, account, page);
        enterRow(grid, 0, number, big, small);
        grid.findViewById(R.id.btn_back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
    }
}
