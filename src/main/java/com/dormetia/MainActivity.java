/*
 * Hosts the four-tab main screen: a footer of tab buttons whose highlight is set by the static
 * selectTab, and one container, main_fragment, that holds the input, upload, search or settings
 * fragment. onCreate picks the first fragment from the cached or stored account and the intent
 * extras, then schedules RadioEnabler to turn on the radios and start DrawerService. Later,
 * TabClickListener and onIndex swap fragments, reading the static currentTab and the account field
 * that this class shares with them. onCreate must set the static button fields before selectTab is
 * called from anywhere. Back presses go first to the visible tab's fragment, and the activity
 * exits on a second press within two seconds.
 */
package com.dormetia;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dormetia.base.BaseFragment;
import com.dormetia.callback.IndexCallback;
import com.dormetia.common.AccountHelper;
import com.dormetia.common.MyApp;
import com.dormetia.data.Account;
import com.dormetia.search.SearchFragment;
import com.dormetia.setting.SettingFragment;
import com.dormetia.task.UploadFragment;
import com.dormetia.input.InputDetailActivity;
import com.dormetia.input.InputFragment;
import com.dormetia.printer.DrawerService;

public class MainActivity extends FragmentActivity implements IndexCallback {
    /**
     * These are static so the static selectTab can reach them, and each onCreate overwrites them
     * with the new layout's views.
     */
    private static View tabSetButton; // 设置按钮
    private static View tabSearchButton; // 搜索按钮
    private static View tabInputButton; // 输入按钮
    private static View tabUploadButton; // 上传按钮
    private MyApp app; // 应用程序类
    private InputMethodManager inputMethodManager;

    /**
     * One listener serves all four buttons and tells them apart by the Integer tag set in
     * onCreate.
     */
    private View.OnClickListener tabClickListener = new TabClickListener(this);
    private long lastBackPressTime = 0;

    InputFragment inputFragment;
    UploadFragment uploadFragment;
    SearchFragment searchFragment;
    SettingFragment loginFragment;
    /**
     * Read by hasCredentials and by the settings tab, set in onCreate and refreshed in onIndex(3).
     */
    Account account;

    /**
     * Index of the highlighted tab (0 input, 1 upload, 2 search, 3 settings). Being static, it is
     * shared with TabClickListener and outlives a single activity instance within the process.
     */
    static int currentTab = 3;
    private static Handler serviceHandler = null;

    public static void selectTab(int tabIndex) {
        // 选中标签页
        currentTab = tabIndex;
        // Any index other than 0, 1 or 2 takes the settings branch: selectTab(7) highlights
        // settings while currentTab holds 7.
        if (tabIndex == 0) {
            // 选中录入标签页
            tabInputButton.setBackgroundResource(R.drawable.btn_tab_footer_focus);
            tabUploadButton.setBackgroundResource(R.drawable.selector_btn_tab_footer);
            tabSearchButton.setBackgroundResource(R.drawable.selector_btn_tab_footer);
            tabSetButton.setBackgroundResource(R.drawable.selector_btn_tab_footer);
        } else if (tabIndex == 1) {
            // 选中上传标签页
            tabInputButton.setBackgroundResource(R.drawable.selector_btn_tab_footer);
            tabUploadButton.setBackgroundResource(R.drawable.btn_tab_footer_focus);
            tabSearchButton.setBackgroundResource(R.drawable.selector_btn_tab_footer);
            tabSetButton.setBackgroundResource(R.drawable.selector_btn_tab_footer);
        } else if (tabIndex == 2) {
            // 选中搜索标签页
            tabInputButton.setBackgroundResource(R.drawable.selector_btn_tab_footer);
            tabUploadButton.setBackgroundResource(R.drawable.selector_btn_tab_footer);
            tabSearchButton.setBackgroundResource(R.drawable.btn_tab_footer_focus);
            tabSetButton.setBackgroundResource(R.drawable.selector_btn_tab_footer);
        } else {
            // 选中设置标签页
            tabInputButton.setBackgroundResource(R.drawable.selector_btn_tab_footer);
            tabUploadButton.setBackgroundResource(R.drawable.selector_btn_tab_footer);
            tabSearchButton.setBackgroundResource(R.drawable.selector_btn_tab_footer);
            tabSetButton.setBackgroundResource(R.drawable.btn_tab_footer_focus);
        }
    }

    // 100ms 后开启蓝牙和 WiFi 并启动打印服务
    private void scheduleRadioEnable() {
        // Handler() binds to the calling thread's Looper, here the main thread from onCreate, so
        // RadioEnabler runs there 100 ms later, after onCreate has returned.
        new Handler().postDelayed(new RadioEnabler(this), 100);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a loginId of "" counts as missing. A null
     * account returns false before any getter is called.
     */
    final boolean hasCredentials() {
        // 判断是否有凭据
        return account != null && !TextUtils.isEmpty(account.getPassword()) && !TextUtils.isEmpty(account.getUrl())
                && !TextUtils.isEmpty(account.getLoginId());
    }

    final void hideKeyboard() {
        // 隐藏键盘
        if (inputMethodManager != null) {
            // getCurrentFocus() returns null when no view has focus, as early in onCreate. The
            // NullPointerException that follows is caught and only logged.
            if (inputMethodManager.isActive()) {
                try {
                    inputMethodManager.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null cursor counts as not installed, so a launcher without this provider always gets a
     * shortcut request. The title is matched against the trimmed app name. The cursor is closed.
     */
    private boolean isShortcutInstalled() {
        // 判断快捷方式是否已安装
        Uri CONTENT_URI = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
        final Cursor c = getContentResolver()
                .query(CONTENT_URI,
                        new String[]{"title", "iconResource"},
                        "title=?",
                        new String[]{
                                getResources().getString(R.string.app_name).trim()
                        }, null
                );
        boolean installed = c != null && c.getCount() > 0;
        if (c != null) {
            c.close();
        }
        return installed;

    }

    private void createShortcut() {
        // 创建快捷方式
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        // The "duplicate" extra set to false asks the launcher not to add a second icon with the
        // same name.
        shortcut.putExtra("duplicate", false);

        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        // The shortcut starts this activity with MAIN and LAUNCHER, the same way the app icon
        // does.
        shortcutIntent.setClassName(this, getClass().getName());
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(this,
                        R.drawable.ic_launcher));

        sendBroadcast(shortcut);
        // Sets the flag that onCreate checks before it looks for the shortcut again.
        app.setNeedRefresh(true);
    }

    @Override
    public void onIndex(int currentPage) {
        // 设置当前页面
        switch (currentPage) {
            // Finishing here takes this activity off the back stack, so leaving the detail screen
            // does not return to this instance.
            case 0:
                // 转入录入详情界面
                Intent intent = new Intent(this, InputDetailActivity.class);
                startActivity(intent);
                finish();
                break;
            // Only 0 and 3 are handled, and other values do nothing. With no account in the app,
            // case 3 leaves the fragment and the highlight unchanged.
            case 3:
                account = app.getUserInfo();
                if (account != null) {
                    // 已保存用户凭据转到录入界面
                    selectTab(0);
                    // This uses replace rather than add because main_fragment already holds a
                    // fragment at this point.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.main_fragment, inputFragment, InputFragment.class.getSimpleName()).commit();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 获取当前标签页的Fragment
        if (currentTab == 0) {
            // Tabs 0, 2 and 3 forward back to the fragment found by its class-name tag, and tab 1
            // forwards nothing. The exit check below runs in every case, whatever the fragment
            // did.
            BaseFragment frag = (BaseFragment) getSupportFragmentManager().findFragmentByTag(InputFragment.class.getSimpleName());
            if (frag != null) {
                frag.onBackPressed();
            }
        } else if (currentTab == 2) {
            BaseFragment frag = (BaseFragment) getSupportFragmentManager().findFragmentByTag(SearchFragment.class.getSimpleName());
            if (frag != null) {
                frag.onBackPressed();
            }
        } else if (currentTab == 3) {
            BaseFragment frag = (BaseFragment) getSupportFragmentManager().findFragmentByTag(SettingFragment.class.getSimpleName());
            if (frag != null) {
                frag.onBackPressed();
            }
        }
        long time = System.currentTimeMillis();
        // For example, with the last press at 0 and now 10000, it shows the toast and stores
        // 10000. A press at 11500 then finishes, while one at 12500 would show the toast again.
        // The first press after launch always shows the toast, since lastBackPressTime starts at
        // 0.
        if ((time - this.lastBackPressTime) > 2000) { // 判断两次返回时间间隔是否大于2秒
            Toast.makeText(MainActivity.this, getString(R.string.press_back_again_for_exit), // 第一次点击返回键
                    Toast.LENGTH_SHORT).show();
            this.lastBackPressTime = time; // 记录第一次点击返回键时间
        } else {
            finish(); // 退出
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        app = (MyApp) getApplicationContext();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        hideKeyboard();
        // The shortcut lookup runs only while the app's needRefresh flag is false, and
        // createShortcut sets that flag.
        if (!app.isNeedRefresh()) {
            if (!isShortcutInstalled()) {
                createShortcut();
            }
        }

        // The buttons must be found before the selectTab call at the end, which dereferences all
        // four.
        tabSetButton = findViewById(R.id.main_set);
        tabSearchButton = findViewById(R.id.main_search);
        tabInputButton = findViewById(R.id.main_input);
        tabUploadButton = findViewById(R.id.main_upload);
        loginFragment = new SettingFragment();
        inputFragment = new InputFragment();
        uploadFragment = new UploadFragment();
        searchFragment = new SearchFragment();

        // The tags are the tab indices that TabClickListener casts back to Integer and passes to
        // selectTab.
        tabInputButton.setTag(0);
        tabUploadButton.setTag(1);
        tabSearchButton.setTag(2);
        tabSetButton.setTag(3);
        tabSetButton.setOnClickListener(tabClickListener);
        tabInputButton.setOnClickListener(tabClickListener);
        tabUploadButton.setOnClickListener(tabClickListener);
        tabSearchButton.setOnClickListener(tabClickListener);

        // The default here is 3. The branches below re-read the extra with their own defaults, so
        // a currentpage extra, when present, always decides the highlight.
        int currentpage = getIntent().getIntExtra("currentpage", 3);

        // A fragment restored from the saved state gives way to the one added below.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        // After recreation the FragmentManager restores the old fragment into the container.
        // Removing it keeps the add calls below from stacking a second fragment there.
        if (restored != null) {
            getSupportFragmentManager().beginTransaction().remove(restored).commit();
        }

        account = app.getUserInfo();
        // 默认跳到登录界面
        if (account == null){
            // When the app has no cached account, the stored one is loaded and cached in the app.
            account = AccountHelper.loadAccount(this);
            if (account != null) {
                app.setUserInfo(account);
                // A stored account with savePassword false opens settings with its fields passed
                // as arguments, and currentpage keeps its default of 3.
                if (!account.isSavePassword()) {
                    // Arguments are set only once, so an existing bundle is not replaced.
                    if (loginFragment.getArguments() == null) {
                        Bundle b = new Bundle();
                        b.putString("pwd", account.getPassword());
                        b.putString("url", account.getUrl());
                        b.putString("loginid", account.getLoginId());
                        b.putString("defaultday", account.getDefaultDay());
                        b.putBoolean("issavepwd", account.isSavePassword());
                        loginFragment.setArguments(b);
                    }
                    // 更改加载的 fragment
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.main_fragment, loginFragment, SettingFragment.class.getSimpleName())
                            .commit();
                }
                else {
                    //跳转到录入界面
                    currentpage = getIntent().getIntExtra("currentpage", 0);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.main_fragment, inputFragment, InputFragment.class.getSimpleName())
                            .commit();
                }
            } else {
                //跳到登录界面
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.main_fragment, loginFragment, SettingFragment.class.getSimpleName())
                        .commit();
            }
        } else {
            // A "from" extra of 1 opens upload with a default highlight of 1. Any other value
            // opens input with 0.
            if (getIntent().getIntExtra("from", 0) == 1) {
                currentpage = getIntent().getIntExtra("currentpage", 1);
                //跳转分类上传
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.main_fragment, uploadFragment, UploadFragment.class.getSimpleName())
                        .commit();
            } else {
                currentpage = getIntent().getIntExtra("currentpage", 0);
                //跳转录入界面
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.main_fragment, inputFragment, InputFragment.class.getSimpleName())
                        .commit();
            }
        }
        // The highlight follows currentpage alone, so an explicit extra can highlight a tab other
        // than the fragment that was added.
        selectTab(currentpage);
        // This runs on every onCreate, recreations included.
        scheduleRadioEnable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DrawerService.removeHandler(serviceHandler);
        serviceHandler = null;
    }
}
