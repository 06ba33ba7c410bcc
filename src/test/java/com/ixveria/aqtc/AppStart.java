package com.ixveria.aqtc;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixveria.aqtc.activity.LauncherActivity;
import com.ixveria.aqtc.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see the README): Robolectric is the host. It starts the replacement server, grants
 * the permissions a user grants, builds LauncherActivity and follows it to MainActivity and its four tabs,
 * printing each screen's texts and saving its picture under target/screens/.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Phone.grantAll();
        LauncherActivity launcher = Phone.open(LauncherActivity.class, new Intent());
        show("launcher", Phone.texts(launcher), Phone.screenshot(launcher, "launcher").getPath());
        MainActivity main = Phone.next(MainActivity.class, 15000);
        int[] tabs = {R.id.tv_tab_menu0, R.id.tv_tab_menu1, R.id.tv_tab_menu2, R.id.tv_tab_menu3};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Phone.idle(3000);
            Fragment tab = main.getSupportFragmentManager().getFragments().get(i);
            View view = tab.getView();
            show("tab " + i + " " + tab.getClass().getSimpleName(), view == null ? "" : Phone.texts(view),
                    Phone.screenshot(main, "main-tab" + i).getPath());
        }
    }

    private static void show(String screen, String texts, String png) {
        System.out.println("==== " + screen + " (" + png + ")\n" + texts);
    }
}
