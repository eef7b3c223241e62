package com.dormetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;

import com.dormetia.setting.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startWithoutAccountShowsSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(SettingFragment.class.getSimpleName());
        assertNotNull(f);
        assertEquals(3, MainActivity.currentTab);
    }
}
