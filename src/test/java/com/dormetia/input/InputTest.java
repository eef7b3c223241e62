/*
 * Drives the Input screen and the entry grid the way a user does, through the TestSupport helpers.
 * startAndLogin connects to the server started by TestSupport and waits for Input, openGrid types
 * an account and a page and starts InputDetailActivity, and keys/type feed codes straight to the
 * in-app keyboard's listener. Each test then reads views, the latest toast or alert dialog, the
 * app's config and the rows the DAOs stored. The members 1001 Ann Lee and 1002 Ben Ong and the SG
 * Pools label come from the login; the last two tests use ProductItem and the DAOs directly, with
 * no screen.
 */
package com.dormetia.input;

import static com.dormetia.TestSupport.cell;
import static com.dormetia.TestSupport.enterRow;
import static com.dormetia.TestSupport.keys;
import static com.dormetia.TestSupport.openGrid;
import static com.dormetia.TestSupport.startAndLogin;
import static com.dormetia.TestSupport.tap;
import static com.dormetia.TestSupport.touch;
import static com.dormetia.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormetia.MainActivity;
import com.dormetia.R;
import com.dormetia.common.AppInfo;
import com.dormetia.common.MyApp;
import com.dormetia.data.Credentials;
import com.dormetia.data.PrintRecord;
import com.dormetia.data.PrintTemplate;
import com.dormetia.data.ProductItem;
import com.dormetia.db.InputDetailDao;
import com.dormetia.db.MemberDao;
import com.dormetia.db.UploadItemDao;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Input screen and the entry grid. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {

    /**
     * The Robolectric application, cast to MyApp so tests can read the saved config and pass it to
     * the DAO constructors.
     */
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void memberListFiltersAndSaveChecksBeforeOpeningTheGrid() throws Exception {
        MainActivity main = startAndLogin("alice", "secret", true);
        LinearLayout list = main.findViewById(R.id.ll_listview);
        // The login yields three members, and each list row shows the id and the user name joined
        // by a bar.
        assertEquals(3, list.getChildCount());
        assertEquals("1001|Ann Lee", text(list.getChildAt(0)));

        EditText account = main.findViewById(R.id.et_account);
        // Touching the account field brings up the in-app keyboard, so the key codes that follow
        // reach this field.
        touch(account);
        assertEquals(View.VISIBLE, main.findViewById(R.id.keyboard_view).getVisibility());
        type(main, "100");
        // Typing "100" narrows the list from three rows to two, so the list filters as the account
        // text changes.
        assertEquals(2, list.getChildCount());
        // Code -55 empties the field, as the next check shows; -5 then removes one character,
        // leaving "9" of "99".
        keys(main, -55);
        assertEquals("", account.getText().toString());
        type(main, "99");
        keys(main, -5);
        assertEquals("9", account.getText().toString());
        // No page has been typed yet, so Save stops with the needMoreInfo toast.
        main.findViewById(R.id.btn_save).performClick();
        assertEquals(main.getString(R.string.text_needMoreInfo), ShadowToast.getTextOfLatestToast());

        touch(main.findViewById(R.id.et_page));
        // The random button fills the focused page field with exactly three digits.
        main.findViewById(R.id.btn_rdm).performClick();
        assertTrue(((EditText) main.findViewById(R.id.et_page)).getText().toString().matches("[0-9]{3}"));
        // Both fields are filled now, but "9" matches no downloaded member, so Save reports an
        // invalid account instead of opening the grid.
        main.findViewById(R.id.btn_save).performClick();
        assertEquals(main.getString(R.string.text_invalidInputAccount), ShadowToast.getTextOfLatestToast());
        // Code -3 hides the keyboard.
        keys(main, -3);
        assertEquals(View.GONE, main.findViewById(R.id.keyboard_view).getVisibility());

        touch(account);
        keys(main, -55);
        // Tapping the second row puts its id, 1002, into the account field.
        list.getChildAt(1).performClick();
        assertEquals("1002", account.getText().toString());
        main.findViewById(R.id.btn_save).performClick();
        // A valid account and page make Save start InputDetailActivity and store the chosen member
        // and the login's label in the app's config.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(InputDetailActivity.class.getName(), started.getComponent().getClassName());
        Credentials config = app.getConfig();
        assertEquals("1002", config.getMemberId());
        assertEquals("Ben Ong", config.getMember().getUserName());
        assertEquals("SG Pools", config.getLsf());
    }

    @Test
    public void theMemberSavedIsTheAccountTyped() throws Exception {
        // The 1001 row is tapped first; what Save uses is the account text after editing, not the
        // tapped row.
        MainActivity main = startAndLogin("alice", "secret", true);
        ((LinearLayout) main.findViewById(R.id.ll_listview)).getChildAt(0).performClick();
        touch(main.findViewById(R.id.et_account));
        keys(main, -5, '2');                   // 1001 tapped, then typed over to 1002
        // openGrid types nothing more into the account, so the title shows 1002 with page 7 and
        // the label, and the config's member follows it.
        InputDetailActivity grid = openGrid(main, "", "7");
        assertEquals("Acc:1002,Pg:7,Loc:SG Pools", text(grid.findViewById(R.id.tv_title)));
        assertEquals("1002", app.getConfig().getMember().getMemberId());
    }

    @Test
    public void gridSavesRowsAndShowsTotals() throws Exception {
        MainActivity main = startAndLogin("alice", "secret", true);
        InputDetailActivity grid = openGrid(main, "1001", "5");
        // Date 1 goes into row 0 before enterRow moves on to that row's number cell.
        tap(cell(grid, 0, 1));
        type(grid, "1");
        enterRow(grid, 0, "1234", "2", "1");
        keys(grid, -10);                       // type toggle from the small column: N -> R
        assertEquals("R", cell(grid, 0, 5).getText().toString());
        enterRow(grid, 1, "5678", "1", "0");
        // Back with filled rows asks for confirmation in a dialog that shows the totals.
        grid.findViewById(R.id.btn_back).performClick();

        // 1234 R: 24 orders x date 1 (x3): big 144, small 72; 5678 N: big 3. Total 144*1.6+72*0.7+3*1.6
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The big total adds both rows (144 + 3 = 147), and the amount 230.4 + 50.4 + 4.8 = 285.60
        // is shown with two decimals, while the counts are shown with one.
        assertEquals(grid.getString(R.string.text_save_input_detail, "147.0", "72.0", "285.60"),
                shadowOf(dialog).getMessage().toString());
        // The record is already pending before the dialog is answered, so Back itself stores it;
        // its key is built from the login, member name, member id, page and label.
        List<PrintRecord> pending = new UploadItemDao(app).findPending("alice", "SG Pools", false, null);
        assertEquals(1, pending.size());
        String key = pending.get(0).getKey();
        assertEquals(AppInfo.buildKey("alice", "Ann Lee", "1001", "5", "SG Pools"), key);
        assertEquals(285.6f, pending.get(0).getAmount(), 0.001);
        // The grid rows are stored under that key in row order, keeping the R type set with -10
        // and the small count of 1.
        List<ProductItem> rows = new InputDetailDao(app).queryByKey(key);
        assertEquals(2, rows.size());
        assertEquals("1234", rows.get(0).getNumber());
        assertEquals("R", rows.get(0).getType());
        assertEquals(1, rows.get(0).getSmall());

        // Confirming starts MainActivity with the extra "from" set to 0.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent back = shadowOf(grid).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(0, back.getIntExtra("from", -1));
    }

    @Test
    public void totalsOfGuessAndKeyTypesAndAnEmptyGrid() throws Exception {
        MainActivity main = startAndLogin("alice", "secret", true);
        InputDetailActivity grid = openGrid(main, "1001", "6");
        tap(cell(grid, 0, 1));
        type(grid, "2");                       // date 2 counts twice
        enterRow(grid, 0, "12xx", "1", "0");   // G: 10 per x -> 100 x 2 = 200, x 1.6
        tap(cell(grid, 1, 5));
        keys(grid, -20);                       // K: no member costs
        enterRow(grid, 1, "4321", "3", "2");   // 3 x 1 x 3, 2 x 1 x 3 -> 9 + 6
        assertEquals("G", cell(grid, 0, 5).getText().toString());
        grid.findViewById(R.id.btn_back).performClick();
        // Expected: big 200 + 9 = 209, small 6, and the amount 200 x 1.6 + 9 + 6 = 335.00.
        assertEquals(grid.getString(R.string.text_save_input_detail, "209.0", "6.0", "335.00"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // nothing filled: no record, straight back to MainActivity
        grid = openGrid(Robolectric.buildActivity(MainActivity.class).setup().get(), "1002", "9");
        // Back on an empty grid starts MainActivity at once with no dialog, and the pending count
        // stays at the single record from the first grid, whose dialog was never answered.
        grid.findViewById(R.id.btn_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, new UploadItemDao(app).findPending("alice", "SG Pools", false, null).size());
    }

    @Test
    @Config(qualifiers = "de")
    public void dateBelowTheDefaultBecomesTheDefaultAndACommaLocaleSaves() throws Exception {
        MainActivity main = startAndLogin("alice", "secret", true);
        InputDetailActivity grid = openGrid(main, "1001", "5");
        tap(cell(grid, 0, 1));
        // A date of 0 is below the default, so it is replaced by 1 as soon as it is typed.
        type(grid, "0");
        assertEquals("1", cell(grid, 0, 1).getText().toString());
        enterRow(grid, 0, "5678", "1", "0");
        grid.findViewById(R.id.btn_back).performClick();
        // 5678 as N with big 1 on date 1 counts 3 and costs 3 x 1.6 = 4.80.
        assertEquals(grid.getString(R.string.text_save_input_detail, "3.0", "0.0", "4.80"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void withoutLoginOrConfigTheScreensOpenAndLeave() {
        // Built with no intent and no login, the grid still opens, and Back starts MainActivity
        // and finishes the grid.
        InputDetailActivity grid = Robolectric.buildActivity(InputDetailActivity.class).setup().get();
        grid.findViewById(R.id.btn_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        assertTrue(grid.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Input shown without a login has no members to list, and Save with an account and a page
        // filled asks for a login.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, new InputFragment()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.ll_listview)).getChildCount());
        touch(main.findViewById(R.id.et_account));
        type(main, "1001");
        touch(main.findViewById(R.id.et_page));
        type(main, "5");
        main.findViewById(R.id.btn_save).performClick();
        assertEquals(app.getString(R.string.text_needlogin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearAsksThenLeavesWithoutSaving() throws Exception {
        MainActivity main = startAndLogin("alice", "secret", true);
        InputDetailActivity grid = openGrid(main, "1001", "5");
        enterRow(grid, 0, "1234", "2", "1");
        // Clear asks with the memo-cancel message; confirming finishes the grid and stores no
        // pending record for the row that was entered.
        grid.findViewById(R.id.btn_clean).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(grid.getString(R.string.text_memo_cancel), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.isFinishing());
        assertTrue(new UploadItemDao(app).findPending("alice", "SG Pools", false, null).isEmpty());
    }

    @Test
    public void keyRulesOfTheGrid() throws Exception {
        MainActivity main = startAndLogin("alice", "secret", true);
        InputDetailActivity grid = openGrid(main, "1001", "5");
        enterRow(grid, 0, "1234", "3", "0");
        keys(grid, -12, -12);                  // small -> next row's number
        keys(grid, -14, -13);                  // up, then down again
        // cursor[0] is 1, so up followed by down lands on row 1 again.
        assertEquals(1, ((InputDetailFragment) grid.getSupportFragmentManager().findFragmentByTag("InputDetailFragment")).cursor[0]);
        tap(cell(grid, 0, 3));
        // In the big column, -16 turns 3 into 3.5 and -15 then gives 3.75.
        keys(grid, -16);
        assertEquals("3.5", cell(grid, 0, 3).getText().toString());
        keys(grid, -15);
        assertEquals("3.75", cell(grid, 0, 3).getText().toString());
        keys(grid, -5);                        // delete drops the whole fraction
        assertEquals("3", cell(grid, 0, 3).getText().toString());
        tap(cell(grid, 0, 4));
        // -17 on the small cell gives 0.25.
        keys(grid, -17);
        assertEquals("0.25", cell(grid, 0, 4).getText().toString());

        tap(cell(grid, 0, 5));
        keys(grid, -22);                       // G above
        tap(cell(grid, 1, 3));
        keys(grid, -11);                       // copy above: big, small, and G becomes N
        assertEquals("3", cell(grid, 1, 3).getText().toString());
        assertEquals("0.25", cell(grid, 1, 4).getText().toString());
        assertEquals("N", cell(grid, 1, 5).getText().toString());

        tap(cell(grid, 1, 2));
        // Typing a number that contains x and pressing -10 sets the type to G rather than toggling
        // it.
        type(grid, "12x4");
        keys(grid, -10);                       // a number with x forces G
        assertEquals("G", cell(grid, 1, 5).getText().toString());
    }

    @Test
    public void focusRulesOfTheGrid() throws Exception {
        MainActivity main = startAndLogin("alice", "secret", true);
        InputDetailActivity grid = openGrid(main, "1001", "5");
        tap(cell(grid, 0, 2));
        assertEquals("", cell(grid, 0, 2).getText().toString());   // "#" cleared to type
        tap(cell(grid, 0, 3));
        assertEquals("#", cell(grid, 0, 2).getText().toString());  // and back when left empty

        // -22 marks the row G, but leaving the cells while the number has no x turns it back to N.
        tap(cell(grid, 0, 5));
        keys(grid, -22);
        tap(cell(grid, 0, 3));
        assertEquals("N", cell(grid, 0, 5).getText().toString());  // G without x in the number
        // Once the number is "1x", leaving that cell turns the type to G.
        tap(cell(grid, 0, 2));
        type(grid, "1x");
        tap(cell(grid, 0, 3));
        assertEquals("G", cell(grid, 0, 5).getText().toString());

        // Deleting the small value and leaving the cell puts 0 back into it.
        tap(cell(grid, 0, 4));
        keys(grid, -5);
        tap(cell(grid, 0, 3));
        assertEquals("0", cell(grid, 0, 4).getText().toString());
    }

    @Test
    public void fourCharacterCodeWithStakeIsTheFilledRow() {
        // A row counts as filled only with a real number and some stake: a code alone, or a stake
        // with "#", stays empty, while "12x4" with small 1 counts as filled.
        ProductItem item = new ProductItem();
        item.setNumber("1234");
        assertTrue(item.isEmpty());
        item.setBig(0.5f);
        assertFalse(item.isEmpty());
        item.setNumber("#");
        assertTrue(item.isEmpty());
        item.setNumber("12x4");
        item.setBig(0);
        item.setSmall(1);
        assertFalse(item.isEmpty());
    }

    @Test
    public void daosRoundTrip() {
        PrintTemplate member = new PrintTemplate();
        member.setMemberId("1001");
        member.setUserName("Ann Lee");
        member.setAreaCode("A1");
        member.setLoginId("alice");
        member.setPhone("5550101");
        member.setBigCost(1.6f);
        member.setMgDiscount(15);
        MemberDao members = new MemberDao(app);
        members.saveMember(member);
        // findMember trims the id and also matches on the login: " 1001 " finds the member saved
        // for alice, while bob gets null.
        PrintTemplate read = members.findMember("alice", " 1001 ");
        assertEquals("Ann Lee", read.getUserName());
        assertEquals("A1", read.getAreaCode());
        assertEquals("5550101", read.getPhone());
        assertEquals(15f, read.getMgDiscount(), 0);
        assertNull(members.findMember("bob", "1001"));

        ProductItem item = new ProductItem();
        item.setKey("77");
        item.setId(3);
        item.setDate(2);
        item.setNumber("12x4");
        item.setBig(1.5f);
        item.setType("G");
        InputDetailDao details = new InputDetailDao(app);
        // saveDetail and queryByKey round-trip the id, date, number, big and type under key 77,
        // and deleteByKey then leaves nothing under that key.
        details.saveDetail(item);
        ProductItem back = (ProductItem) details.queryByKey("77").get(0);
        assertEquals(3, back.getId());
        assertEquals(2, back.getDate());
        assertEquals("12x4", back.getNumber());
        assertEquals(1.5f, back.getBig(), 0);
        assertEquals("G", back.getType());
        details.deleteByKey("77");
        assertTrue(details.queryByKey("77").isEmpty());
    }
}
