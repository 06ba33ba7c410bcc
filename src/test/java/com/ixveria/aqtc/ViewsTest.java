package com.ixveria.aqtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixveria.aqtc.activity.LauncherActivity;
import com.ixveria.aqtc.activity.MainActivity;
import com.ixveria.aqtc.activity.PGrounpActivity;
import com.ixveria.aqtc.activity.SetUpActivity;
import com.ixveria.aqtc.service.DownloadPicIntentService;
import com.ixveria.aqtc.store.GPSStore;
import com.ixveria.aqtc.store.UpdateStore;
import com.ixveria.aqtc.userdefineview.PullToRefreshLayout;
import com.ixveria.aqtc.userdefineview.SlideSwitchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;


/**
 * The project views the jobs rest on, driven as their screens set them up: the splash advert's
 * countdown ring, the pull-to-refresh of the group-buy page and the switches of the settings screen.
 */
@RunWith(AppRunner.class)
public class ViewsTest {

    @After
    public void awaitTasks() {
        Phone.awaitTasks();
    }

    /**
     * A first start fetches the city's advert (MainActivity's DownloadPicIntentService); the second
     * start shows it with the skip ring. Returns the second LauncherActivity, its ring shown.
     */
    private static LauncherActivity launchWithAdvert() {
        Phone.start();
        Intent service = shadowOf(Phone.app()).getNextStartedService();
        Robolectric.buildIntentService(DownloadPicIntentService.class, service).create().handleIntent();
        UpdateStore store = new UpdateStore(Phone.app());
        assertTrue(Phone.waitFor(() -> store.getString("android_pic", null) != null, 10000));
        while (shadowOf(Phone.app()).getNextStartedActivity() != null) {
            // drop what the first start opened
        }
        LauncherActivity launcher = Phone.open(LauncherActivity.class, new Intent());
        assertTrue(Phone.waitFor(() -> launcher.findViewById(R.id.roundbar) != null
                && launcher.findViewById(R.id.roundbar).getVisibility() == View.VISIBLE, 5000));
        return launcher;
    }

    @Test
    public void splashRingOpensHomeWhenItsTimeIsUp() {
        launchWithAdvert();
        // The advert plays 4 seconds: nothing opens before the ring is full.
        Phone.idle(1000);
        assertNull(shadowOf(Phone.app()).peekNextStartedActivity());
        MainActivity main = Phone.next(MainActivity.class, 15000);
        assertEquals("recieve", main.getIntent().getStringExtra("advType"));
        assertEquals("7", main.getIntent().getStringExtra("advId"));
    }

    @Test
    public void splashRingSkipOpensHomeAtOnce() {
        LauncherActivity launcher = launchWithAdvert();
        launcher.findViewById(R.id.roundbar).performClick();
        MainActivity main = Phone.next(MainActivity.class, 1000);
        assertEquals("jump", main.getIntent().getStringExtra("advType"));
    }

    private static int calls(String route) {
        int n = 0;
        for (String line : Phone.server().log.toArray(new String[0])) {
            if (line.startsWith(route + " ")) {
                n++;
            }
        }
        return n;
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void pullingTheGroupPageDownReloadsIt() {
        Phone.start();
        Intent intent = new Intent();
        intent.putExtra("group_id", "102");
        PGrounpActivity page = Phone.open(PGrounpActivity.class, intent);
        assertTrue(Phone.waitFor(() -> Phone.texts(page).contains("KTV欢唱三小时"), 10000));
        int before = calls("Group/group_pin_detail");
        PullToRefreshLayout refresh = (PullToRefreshLayout) page.findViewById(R.id.refresh_view);
        touch(refresh, MotionEvent.ACTION_DOWN, 100);
        touch(refresh, MotionEvent.ACTION_MOVE, 200);
        touch(refresh, MotionEvent.ACTION_MOVE, 300);
        assertTrue(Phone.texts(refresh).contains("释放立即刷新"));
        touch(refresh, MotionEvent.ACTION_UP, 300);
        // The listener reloads the page and, a second later, closes the header (refreshFinish).
        assertTrue(Phone.texts(refresh).contains("正在刷新..."));
        assertTrue(Phone.waitFor(() -> calls("Group/group_pin_detail") > before, 5000));
        assertTrue(Phone.waitFor(() -> Phone.texts(refresh).contains("下拉刷新"), 5000));
        assertTrue(Phone.texts(page).contains("KTV欢唱三小时"));
    }

    @Test
    public void settingsSwitchesReportTheirChange() {
        GPSStore store = new GPSStore(Phone.app());
        SetUpActivity setup = Phone.open(SetUpActivity.class, new Intent());
        setup.findViewById(R.id.switch_notice).performClick();
        setup.findViewById(R.id.switch_locate).performClick();
        assertFalse(store.getBoolean("isOpenJpush", true));
        assertFalse(store.getBoolean("isAutoLocate", true));
        // Opened again the switch starts from the stored "off", so a tap turns it back on.
        SetUpActivity again = Phone.open(SetUpActivity.class, new Intent());
        ((SlideSwitchView) again.findViewById(R.id.switch_notice)).performClick();
        assertTrue(store.getBoolean("isOpenJpush", false));
        assertFalse(store.getBoolean("isAutoLocate", true));
    }
}
