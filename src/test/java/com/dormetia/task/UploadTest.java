/*
 * Robolectric tests drive the Upload tab of a logged-in MainActivity and confirm uploads against
 * the server at TestSupport.server(). Each UI test starts with twoSavedRecords, which saves two
 * records for alice and waits until both are listed as pending. The helpers pending, uploaded, row
 * and box then read the two LinearLayout lists by child index. The app's shared selection list
 * (getItems) is checked alongside the checkboxes, and the server's /search page confirms which
 * rows arrived. The last test calls UploadItemDao and InputDetailDao directly, without any screen.
 */
package com.dormetia.task;

import static com.dormetia.TestSupport.saveRecord;
import static com.dormetia.TestSupport.server;
import static com.dormetia.TestSupport.startAndLogin;
import static com.dormetia.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetia.MainActivity;
import com.dormetia.R;
import com.dormetia.common.AppInfo;
import com.dormetia.common.HttpClientUtil;
import com.dormetia.common.MyApp;
import com.dormetia.data.PrintRecord;
import com.dormetia.db.InputDetailDao;
import com.dormetia.db.UploadItemDao;
import com.dormetia.input.InputDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

/** The upload screen, the upload itself and the Search page. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * The selection list read through getItems grows and shrinks with the pending checkboxes, and
     * markUploaded acts on what setItems puts there.
     */
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    private MainActivity main;
    private UploadFragment upload;

    /** Logs in, saves 1002 page 1 and then 1001 page 2, and opens the Upload tab. */
    private void twoSavedRecords(String number1, String number2) throws Exception {
        main = startAndLogin("alice", "secret", true);
        // saveRecord hands back the activity it ends on, so main is replaced after each save. 1002
        // is saved before 1001, which lets the default order be told apart from the page and
        // member orders.
        main = saveRecord(main, "1002", "1", number1, "2", "0");
        main = saveRecord(main, "1001", "2", number2, "1", "1");
        main.findViewById(R.id.main_upload).performClick();
        // Running the queued main-thread work commits the tab's fragment transaction; without it
        // findFragmentByTag can return null.
        shadowOf(Looper.getMainLooper()).idle();
        upload = (UploadFragment) main.getSupportFragmentManager().findFragmentByTag("UploadFragment");
        // Pending rows are filled in later, so this polls instead of asserting at once.
        waitUntil(() -> pending().getChildCount() == 2);
    }

    private LinearLayout pending() {
        return main.findViewById(R.id.ll_uploadItem);
    }

    private LinearLayout uploaded() {
        return main.findViewById(R.id.ll_uploadedItem);
    }

    private String row(LinearLayout list, int i) {
        // Each list child shows its record in tv_record, and the tests match only the member-id
        // prefix.
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv_record)).getText().toString();
    }

    private CheckBox box(int i) {
        return pending().getChildAt(i).findViewById(R.id.cb_upload);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    @Test
    public void pendingRecordsOrderAndSelection() throws Exception {
        twoSavedRecords("1111", "2222");
        // By default the record saved last (1001) comes first. Ordering by page puts 1002 (page 1)
        // ahead of 1001 (page 2), and ordering by member puts 1001 back on top.
        assertTrue(row(pending(), 0).startsWith("1001"));
        click(R.id.btn_orderby_pageno);
        waitUntil(() -> row(pending(), 0).startsWith("1002"));
        click(R.id.btn_orderby_member);
        waitUntil(() -> row(pending(), 0).startsWith("1001"));
        click(R.id.btn_orderby_default);
        waitUntil(() -> row(pending(), 0).startsWith("1001") && pending().getChildCount() == 2);

        // A second select-all still leaves two items, so selecting an already checked record does
        // not add it twice.
        click(R.id.btn_select_all);
        click(R.id.btn_select_all);
        assertTrue(box(0).isChecked() && box(1).isChecked());
        assertEquals(2, app.getItems().size());
        click(R.id.btn_deselect_all);
        assertFalse(box(0).isChecked() || box(1).isChecked());
        assertEquals(0, app.getItems().size());
        // Three taps toggle the box on, off and on again, leaving exactly one selected record.
        box(1).performClick();
        box(1).performClick();
        box(1).performClick();
        assertEquals(1, app.getItems().size());
    }

    /** Records the page that the Search tab posts; Robolectric's WebView keeps only loaded URLs. */
    @Implements(WebView.class)
    public static class PostedWebView extends ShadowWebView {
        /**
         * Static fields are used because the test never reaches the shadow instance; each postUrl
         * call overwrites both values.
         */
        static String url;
        static String body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            PostedWebView.url = url;
            // The body is decoded with the platform default charset.
            body = new String(postData);
        }
    }

    @Test
    @Config(shadows = PostedWebView.class)
    public void uploadSendsCheckedRecordsAndServerKeepsThem() throws Exception {
        twoSavedRecords("3131", "4141");
        click(R.id.btn_upload);
        // With nothing checked, uploading only shows this toast.
        assertEquals(main.getString(R.string.text_upload_need_select), ShadowToast.getTextOfLatestToast());

        // Index 1 is 1002 because the default order lists 1001 first.
        box(1).performClick();                 // 1002 page 1, number 3131
        click(R.id.btn_upload);
        waitUntil(() -> uploaded().getChildCount() == 1 && pending().getChildCount() == 1);
        assertTrue(row(uploaded(), 0).startsWith("1002"));
        // A successful upload empties the selection list.
        assertTrue(app.getItems().isEmpty());

        HashMap<String, String> password = new HashMap<>();
        password.put("pwd", "secret");
        // The password goes in the form body and the login id in the query string, matching what
        // the Search tab sends.
        String page = HttpClientUtil.postForm("http://" + server() + "/search?loginid=alice", password);
        // Cells come back as td elements, so 3131 shows the checked record was accepted and the
        // absence of 4141 shows the unchecked one was never sent.
        assertTrue(page.contains("<td>3131</td>"));
        assertFalse(page.contains("<td>4141</td>"));

        // Search tab: the page of the logged-in account, the password in the body; a tap reloads it
        click(R.id.main_search);
        shadowOf(Looper.getMainLooper()).idle();
        String url = PostedWebView.url;
        // The format receives the base URL, the login id, "1" and the app id, in that order.
        assertEquals(String.format(main.getString(R.string.url_page_search), "http://" + server(), "alice", "1",
                AppInfo.getAppId()), url);
        assertEquals("pwd=secret", PostedWebView.body);
        assertTrue(HttpClientUtil.postForm(url, password).contains("<td>3131</td>"));
        // Clearing the URL first proves that tapping webLayout posts the page again, rather than
        // leaving the earlier value in place.
        PostedWebView.url = null;
        main.findViewById(R.id.webLayout).performClick();
        assertEquals(url, PostedWebView.url);
    }

    @Test
    public void convertDeleteSelectedAndDeleteAllUploaded() throws Exception {
        twoSavedRecords("5151", "6161");
        click(R.id.btn_upload_all_saved);
        // Uploading all saved records moves both into the uploaded list; converting them back
        // returns both to pending.
        waitUntil(() -> uploaded().getChildCount() == 2 && pending().getChildCount() == 0);
        click(R.id.btn_convert_uploaded_to_saved);
        waitUntil(() -> uploaded().getChildCount() == 0 && pending().getChildCount() == 2);

        // savedItems index 0 is the record shown in the first pending row, so its key names the
        // record about to be deleted.
        String key = ((PrintRecord) upload.savedItems.get(0)).getKey();
        box(0).performClick();
        click(R.id.btn_del_selected);
        waitUntil(() -> pending().getChildCount() == 1);
        // Deleting a selected record also removes its detail rows, which share its key.
        assertTrue(new InputDetailDao(app).queryByKey(key).isEmpty());

        box(0).performClick();
        click(R.id.btn_upload);
        waitUntil(() -> uploaded().getChildCount() == 1);
        String uploadedKey = ((PrintRecord) upload.uploadedItems.get(0)).getKey();
        click(R.id.btn_del_all_uploaded);
        waitUntil(() -> uploaded().getChildCount() == 0);
        // The third findPending argument selects records stored as uploaded, and none remain for
        // alice at this location.
        assertTrue(new UploadItemDao(app).findPending("alice", "SG Pools", true, null).isEmpty());
        assertTrue(new InputDetailDao(app).queryByKey(uploadedKey).isEmpty());
    }

    @Test
    public void tappingPendingRecordReopensItsRows() throws Exception {
        twoSavedRecords("7171", "8181");
        pending().getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("from", 0));
        InputDetailActivity grid = Robolectric.buildActivity(InputDetailActivity.class, intent).setup().get();
        // Grid cells are looked up by the hash of "row,column"; row 0, column 2 holds the number,
        // 8181 here.
        assertEquals("8181", ((EditText) grid.findViewById((0 + "," + 2).hashCode())).getText().toString());
        assertEquals("Acc:1001,Pg:2,Loc:SG Pools", ((TextView) grid.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void refusedRowsAndFailedAnswersMarkNothing() throws Exception {
        twoSavedRecords("9191", "9292");
        UploadItemDao dao = new UploadItemDao(app);
        PrintRecord bad = (PrintRecord) upload.savedItems.get(0);
        // Shortening 9292 to 92 leaves a two-digit number, which the server refuses, so this
        // record should stay pending.
        bad.setUrlDetail(bad.getUrlDetail().replace("_9292_", "_92_"));   // a number of two digits
        dao.deleteByKey(bad.getKey());
        // The record is deleted and saved again with false, so the stored copy carries the changed
        // detail and counts as not uploaded.
        dao.saveUploadItem(bad, false);
        click(R.id.btn_upload_all_saved);
        waitUntil(() -> uploaded().getChildCount() == 1 && pending().getChildCount() == 1);
        // Only the refused 1001 record is left pending; 1002 went through.
        assertTrue(row(pending(), 0).startsWith("1001"));

        List items = new ArrayList();
        items.add(upload.savedItems.get(0));
        app.setItems(items);
        // An answer naming a refused key marks nothing, so the uploaded count stays at 1.
        upload.markUploaded("~~~" + bad.getKey());
        assertTrue(dao.findPending("alice", "SG Pools", true, null).size() == 1);
        app.setItems(items);
        // The answer "0" marks every record in the selection list as uploaded, bringing the count
        // to 2.
        upload.markUploaded("0");
        assertEquals(2, dao.findPending("alice", "SG Pools", true, null).size());
    }

    @Test
    public void findPendingOrdersAndDeleteUploadedCascades() {
        UploadItemDao dao = new UploadItemDao(app);
        InputDetailDao details = new InputDetailDao(app);
        // Each entry is key, member id and page; every record is saved as uploaded for Magnum and
        // gets one detail row.
        String[][] records = {{"11", "B", "2"}, {"12", "A", "3"}, {"13", "C", "1"}};
        for (String[] r : records) {
            PrintRecord p = new PrintRecord();
            p.setKey(r[0]);
            p.setMemberId(r[1]);
            p.setPage(r[2]);
            p.setLoginId("alice");
            p.setLsf("Magnum");
            dao.saveUploadItem(p, true);
            com.dormetia.data.ProductItem item = new com.dormetia.data.ProductItem();
            item.setKey(r[0]);
            item.setNumber("1234");
            details.saveDetail(item);
        }
        // With an empty order the record saved last (13) comes first, ordering by member puts A
        // (12) first, and ordering by page puts page 1 (13) first.
        assertEquals("13", ((PrintRecord) dao.findPending("alice", "Magnum", true, "").get(0)).getKey());
        assertEquals("12", ((PrintRecord) dao.findPending("alice", "Magnum", true, "memberid").get(0)).getKey());
        assertEquals("13", ((PrintRecord) dao.findPending("alice", "Magnum", true, "page").get(0)).getKey());
        // Results are filtered by location and by the uploaded flag, so either mismatch returns
        // nothing.
        assertTrue(dao.findPending("alice", "SG Pools", true, "").isEmpty());
        assertTrue(dao.findPending("alice", "Magnum", false, "").isEmpty());

        PrintRecord noKey = new PrintRecord();
        noKey.setKey("");
        noKey.setLsf("Magnum");
        noKey.setLoginId("bob");
        // The same keyless record is stored once for bob and once for alice.
        dao.saveUploadItem(noKey, true);
        noKey.setLoginId("alice");
        dao.saveUploadItem(noKey, true);

        dao.deleteUploaded("alice", "Magnum", true);
        // Deleting alice's uploaded records leaves only her row with an empty key, and bob's row
        // is untouched.
        assertEquals(1, dao.findPending("alice", "Magnum", true, "").size());   // only the row without a key
        assertEquals(1, dao.findPending("bob", "Magnum", true, "").size());
        // Deleting an uploaded record also removes the detail rows stored under its key.
        assertTrue(details.queryByKey("12").isEmpty());
    }
}
