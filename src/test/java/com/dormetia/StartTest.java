/*
 * Robolectric tests of MainActivity's start-up, the Settings connect flow, tab switching and the
 * back key, plus the URL formatter and the saved-account helper. Most tests log in through
 * TestSupport.startAndLogin against TestSupport's server. They then check three kinds of state
 * together: the screen shown, the preferences read by PrefStore or AccountHelper, and the user
 * info held by MyApp. Tab numbers are read from the static MainActivity.currentTab.
 */
package com.dormetia;

import static com.dormetia.TestSupport.fillSettings;
import static com.dormetia.TestSupport.server;
import static com.dormetia.TestSupport.startAndLogin;
import static com.dormetia.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import org.robolectric.RuntimeEnvironment;

import com.dormetia.common.AccountHelper;
import com.dormetia.common.CommonUtils;
import com.dormetia.common.MyApp;
import com.dormetia.common.PrefStore;
import com.dormetia.data.Account;
import com.dormetia.db.MemberDao;
import com.dormetia.input.InputFragment;
import com.dormetia.printer.DrawerService;
import com.dormetia.search.SearchFragment;
import com.dormetia.setting.SettingFragment;
import com.dormetia.task.UploadFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Start, Settings/connect, tabs and back. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * This is the Robolectric application; the casts to MyApp below rely on it being the app's own
     * Application class.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Looks the fragment up by its simple class name used as tag; a fragment that is present but
     * hidden counts as not shown.
     */
    private static boolean shows(MainActivity activity, Class<?> fragment) {
        return activity.getSupportFragmentManager().findFragmentByTag(fragment.getSimpleName()) != null
                && activity.getSupportFragmentManager().findFragmentByTag(fragment.getSimpleName()).isVisible();
    }

    @Test
    public void startWithoutAccountShowsSettingsAsksShortcutAndStartsPrinterService() {
        // Bluetooth is disabled first, so the later isEnabled check proves that start-up switched
        // it on.
        BluetoothAdapter.getDefaultAdapter().disable();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shows(activity, SettingFragment.class));
        assertEquals(3, MainActivity.currentTab);
        // Index 0 means the shortcut request is the first broadcast the start sends.
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT",
                shadowOf(app).getBroadcastIntents().get(0).getAction());

        // The idle lets posted or delayed start-up work run before Bluetooth and the started
        // service are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DrawerService.class.getName(), service.getComponent().getClassName());

        // the shortcut is asked for once per run of the app
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void connectDownloadsMembersKeepsAccountAndShowsInput() throws Exception {
        // The login has a capital and a trailing space; true asks for the password to be
        // remembered.
        MainActivity activity = startAndLogin("Alice ", "secret", true);
        assertEquals(app.getString(R.string.success_download_member), ShadowToast.getTextOfLatestToast());
        assertTrue(shows(activity, InputFragment.class));
        assertEquals(0, MainActivity.currentTab);
        // stored under the trimmed, lower-cased login that Input reads them with
        assertEquals(3, new MemberDao(app).findMembersByLoginId("alice").size());
        Account saved = PrefStore.loadUserInfo(app);
        assertEquals("alice", saved.getLoginId());
        assertEquals("secret", saved.getPassword());
        assertEquals("1", saved.getAccType());
        assertEquals("alice", ((MyApp) app).getUserInfo().getLoginId());

        // a fresh start with the remembered password goes straight to Input
        ((MyApp) app).setUserInfo(null);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shows(again, InputFragment.class));
    }

    @Test
    public void withoutRememberPasswordRestartShowsSettingsWithSavedFields() throws Exception {
        startAndLogin("alice", "secret", false);
        // Without remembering, the stored password is empty, while the address and login are kept
        // for the form checked below.
        assertEquals("", PrefStore.loadUserInfo(app).getPassword());
        ((MyApp) app).setUserInfo(null);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shows(again, SettingFragment.class));
        assertEquals(server(), ((EditText) again.findViewById(R.id.myurls)).getText().toString());
        assertEquals("alice", ((EditText) again.findViewById(R.id.logName)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.pwd)).getText().toString());
    }

    @Test
    public void connectErrorsAndReservedCharacters() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An empty address is rejected before any request, so no wait is needed.
        fillSettings(activity, "", "alice", "secret", true);
        activity.findViewById(R.id.btn_connect).performClick();
        assertEquals(app.getString(R.string.text_invalidUrl), ShadowToast.getTextOfLatestToast());

        fillSettings(activity, server(), "alice", "", true);
        activity.findViewById(R.id.btn_connect).performClick();
        assertEquals(app.getString(R.string.text_emptyNoSave), ShadowToast.getTextOfLatestToast());

        fillSettings(activity, server(), "alice", "wrong", true);
        activity.findViewById(R.id.btn_connect).performClick();
        // The server checks the wrong password on another thread. The third toast overall is this
        // case's answer, after the two rejections above.
        waitUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(app.getString(R.string.error_download_member), ShadowToast.getTextOfLatestToast());
        assertTrue(shows(activity, SettingFragment.class));
        // A refused login leaves nothing behind: no user in memory, no saved account and no
        // members.
        assertNull(((MyApp) app).getUserInfo());
        assertNull(AccountHelper.loadAccount(app));
        assertTrue(new MemberDao(app).findMembersByLoginId("alice").isEmpty());

        // characters that URLs reserve, in the login and in the password
        fillSettings(activity, server(), "carol+1", "p&w=1", true);
        activity.findViewById(R.id.btn_connect).performClick();
        waitUntil(() -> shows(activity, InputFragment.class));
        // The members are found under the login exactly as typed, plus sign included.
        assertEquals(1, new MemberDao(app).findMembersByLoginId("carol+1").size());
    }

    @Test
    public void recreatedActivityShowsOneScreen() throws Exception {
        startAndLogin("alice", "secret", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        // Exactly one child in the container shows that the restored fragment was not added a
        // second time.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.main_fragment)).getChildCount());
        assertTrue(shows(controller.get(), InputFragment.class));
    }

    @Test
    public void defaultDaysAndRememberPasswordSaveAsTheyChange() throws Exception {
        MainActivity activity = startAndLogin("alice", "secret", true);
        activity.findViewById(R.id.main_set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner days = activity.findViewById(R.id.defaultdaysSpinner);
        // Index 2 is the third entry, which is saved as "3" to both the preferences and memory.
        days.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", PrefStore.loadUserInfo(app).getDefaultDay());
        assertEquals("3", ((MyApp) app).getUserInfo().getDefaultDay());
        ((ToggleButton) activity.findViewById(R.id.btn_savepwd)).setChecked(false);
        // The toggle saves without any idle: the stored flag is read straight after setChecked.
        assertFalse(PrefStore.loadUserInfo(app).isSavePassword());
    }

    @Test
    public void tabsNeedCredentialsAndBackExitsOnSecondPress() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before login, the upload tab is refused and Settings, tab 3, stays.
        activity.findViewById(R.id.main_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, MainActivity.currentTab);
        assertTrue(shows(activity, SettingFragment.class));

        activity = startAndLogin("alice", "secret", true);
        activity.findViewById(R.id.main_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After login the same tab opens, and search then becomes tab 2.
        assertTrue(shows(activity, UploadFragment.class));
        activity.findViewById(R.id.main_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(activity, SearchFragment.class));
        assertEquals(2, MainActivity.currentTab);

        // The first back press only warns by toast; the activity keeps running until the second
        // press.
        activity.onBackPressed();
        assertEquals(app.getString(R.string.press_back_again_for_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void formatUrlAddsTheSchemeOnce() {
        assertEquals("http://127.0.0.1:8080", CommonUtils.formatUrl(" 127.0.0.1:8080/ "));
        assertEquals("http://host:1", CommonUtils.formatUrl("http://host:1"));
        assertEquals("https://host", CommonUtils.formatUrl("https://host"));
    }

    @Test
    public void accountWithoutAddressOrLoginIsNone() {
        assertNull(AccountHelper.loadAccount(app));
        AccountHelper.saveAccount(app, "http://h", "bob", "pw", "2", "3", false);
        // These values are read back from what saveAccount stored: login, type, days and the
        // remember flag.
        Account a = AccountHelper.loadAccount(app);
        assertEquals("bob", a.getLoginId());
        assertEquals("2", a.getAccType());
        assertEquals("3", a.getDefaultDay());
        assertFalse(a.isSavePassword());
        // A login of only a space counts as no account, so loadAccount returns null even with an
        // address and password set.
        AccountHelper.saveAccount(app, "http://h", " ", "pw", "2", "3", true);
        assertNull(AccountHelper.loadAccount(app));
    }
}
