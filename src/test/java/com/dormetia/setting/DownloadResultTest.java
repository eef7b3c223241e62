/*
 * Feeds download answers straight to DownloadResultHandler, with no network. answer sets the
 * fragment's downloadResult and runs the handler synchronously on the calling thread, and each
 * check then reads the toasts, the app's user info, the saved account and the stored members.
 */
package com.dormetia.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dormetia.MainActivity;
import com.dormetia.R;
import com.dormetia.common.AccountHelper;
import com.dormetia.common.MyApp;
import com.dormetia.data.PrintTemplate;
import com.dormetia.db.MemberDao;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Answers to the member download that the server stand-in does not give. */
@RunWith(RobolectricTestRunner.class)
public class DownloadResultTest {

    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    private static void answer(SettingFragment settings, String downloadResult) {
        settings.downloadResult = downloadResult;
        new DownloadResultHandler(new DownloadThread(settings, "", "alice", "secret", "http://h")).run();
    }

    @Test
    public void answerWithoutMembersIsRefusedAndShortRecordsAreSkipped() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingFragment settings = (SettingFragment) activity.getSupportFragmentManager().findFragmentByTag("SettingFragment");
        // A body that does not have the member format shows a single error toast and stores
        // neither user info nor an account.
        answer(settings, "Server busy");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.error_download_member), ShadowToast.getTextOfLatestToast());
        assertNull(app.getUserInfo());
        assertNull(AccountHelper.loadAccount(app));

        // Records are split by "@@@" and fields by "$$$"; the 1002 record has only three fields
        // and is dropped, so only 1001 is stored and success is still reported.
        answer(settings, "1___1001$$$1.6$$$0.7$$$Ann Lee$$$A1$$$5550101$$$10$$$15@@@1002$$$1.5$$$0.8");
        List members = new MemberDao(app).findMembersByLoginId("alice");
        assertEquals(1, members.size());
        assertEquals("1001", ((PrintTemplate) members.get(0)).getMemberId());
        assertEquals(app.getString(R.string.success_download_member), ShadowToast.getTextOfLatestToast());
    }
}
