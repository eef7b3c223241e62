/*
 * Switches the main screen's content when a footer tab is tapped. It hides the keyboard, reads the
 * Integer tag (0 to 3) that MainActivity.onCreate put on each button, and does nothing if that tab
 * is already current. Otherwise it highlights the tab through the static selectTab and replaces
 * main_fragment with one of the activity's four fragment fields. Tabs 0 to 2 first check the
 * activity's hasCredentials and, when that fails, move the highlight and the content to settings.
 * The class reads MainActivity's package-private fields directly, so it depends on onCreate having
 * filled them.
 */
package com.dormetia;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dormetia.setting.SettingFragment;
import com.dormetia.search.SearchFragment;
import com.dormetia.task.UploadFragment;
import com.dormetia.input.InputFragment;

class TabClickListener implements View.OnClickListener {

    final MainActivity activity;

    TabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // 隐藏输入法
        activity.hideKeyboard();
        // The cast unboxes the tag. Every tab button gets its tag in onCreate before this listener
        // is attached.
        int tag = (Integer) v.getTag();
        // A tap on the highlighted tab is ignored. Because selectTab stores the raw tag, a later
        // tap on another tab always passes this check.
        if (MainActivity.currentTab != tag) {
            //选中标签页
            MainActivity.selectTab(tag);
            //设置界面转接处理
            switch (tag) {
                case 0: // 录入
                    // Tabs 0–2 need credentials. Without them the highlight moves to settings and
                    // the settings fragment replaces the content, so currentTab ends as 3. When it
                    // is shown already it stays: replacing a fragment with itself removes it.
                    if (!activity.hasCredentials()) {
                        MainActivity.selectTab(3);
                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.main_fragment, activity.loginFragment, SettingFragment.class.getSimpleName());
                        if (!activity.loginFragment.isAdded()) ft.commit();
                    } else {
                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.main_fragment, activity.inputFragment, InputFragment.class.getSimpleName());
                        ft.commit();
                    }
                    break;
                case 1: // 上传
                    // Upload uses the same settings fallback as input.
                    if (!activity.hasCredentials()) {
                        MainActivity.selectTab(3);
                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.main_fragment, activity.loginFragment, SettingFragment.class.getSimpleName());
                        if (!activity.loginFragment.isAdded()) ft.commit();
                    } else {
                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.main_fragment, activity.uploadFragment, UploadFragment.class.getSimpleName());
                        ft.commit();
                    }
                    break;
                case 2: // 检索
                    // Search uses the same settings fallback as input.
                    if (!activity.hasCredentials()) {
                        MainActivity.selectTab(3);
                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.main_fragment, activity.loginFragment, SettingFragment.class.getSimpleName());
                        if (!activity.loginFragment.isAdded()) ft.commit();
                    } else {
                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.main_fragment, activity.searchFragment, SearchFragment.class.getSimpleName());
                        ft.commit();
                    }
                    break;
                case 3: // 设置
                    // The account's fields are copied into the settings fragment only the first
                    // time. Once it has arguments, later account changes are not passed in this
                    // way, and with a null account the fragment is shown without arguments.
                    if (activity.account != null) {
                        if (activity.loginFragment.getArguments() == null) {
                            Bundle b = new Bundle();
                            b.putString("pwd", activity.account.getPassword());
                            b.putString("url", activity.account.getUrl());
                            b.putString("loginid", activity.account.getLoginId());
                            b.putString("defaultday", activity.account.getDefaultDay());
                            b.putBoolean("issavepwd", activity.account.isSavePassword());
                            activity.loginFragment.setArguments(b);
                        }
                    }
                    // This branch is reached only when currentTab is not 3, and it commits without
                    // the isAdded check the other branches use.
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.main_fragment, activity.loginFragment, SettingFragment.class.getSimpleName());
                    ft.commit();
                    break;
            }
        }
    }

}
