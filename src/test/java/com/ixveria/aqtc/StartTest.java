package com.ixveria.aqtc;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixveria.aqtc.activity.LauncherActivity;
import com.ixveria.aqtc.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The start: LauncherActivity, the config call, then MainActivity's home tab filled from Home&a=index. */
@RunWith(AppRunner.class)
public class StartTest {
    @Test
    public void startReachesTheHomePage() throws Exception {
        Phone.grantAll();
        LauncherActivity launcher = Phone.open(LauncherActivity.class, new Intent());
        System.out.println(Phone.texts(launcher));
        MainActivity main = Phone.next(MainActivity.class, 10000);
        assertTrue(Phone.waitFor(() -> Phone.texts(main).contains("合肥头条"), 10000));
        System.out.println(Phone.texts(main));
    }
}
