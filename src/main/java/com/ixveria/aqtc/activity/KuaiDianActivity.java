/*
 * A three-tab screen that keeps one fragment per tab in the home_mode_box container and switches
 * tabs by hiding and showing fragments rather than replacing them. onCreate wires the three tab
 * layouts to onClick and looks up any fragments the FragmentManager already holds under the tags
 * "kd", "kddd" and "wd". It then simulates a click on the first tab. Each onClick opens a new
 * transaction, hides every fragment created so far, adds or shows the chosen one, updates the tab
 * selection and commits. The activity registers itself with AppManager on create and asks it to
 * finish this class on destroy.
 */
package com.ixveria.aqtc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.fragment.NewKDDDFragment;
import com.ixveria.aqtc.fragment.NewKDFragment;
import com.ixveria.aqtc.fragment.NewWDFragment;

public class KuaiDianActivity extends FragmentActivity implements View.OnClickListener{

    private FragmentManager manager;
    /**
     * Shared between onClick and hideFragments: hideFragments writes into whatever transaction
     * this field holds, so it must only run after onClick has begun a new one.
     */
    private FragmentTransaction transaction;
    private LinearLayout tv_tab_menu1, tv_tab_menu2, tv_tab_menu3;

    private NewKDFragment kdFragment;
    private NewKDDDFragment kdddFragment;
    private NewWDFragment wdFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_kd);
        manager = getSupportFragmentManager();
        tv_tab_menu1 = (LinearLayout) findViewById(R.id.tv_tab_menu1);
        tv_tab_menu2 = (LinearLayout) findViewById(R.id.tv_tab_menu2);
        tv_tab_menu3 = (LinearLayout) findViewById(R.id.tv_tab_menu3);
        tv_tab_menu1.setOnClickListener(this);
        tv_tab_menu2.setOnClickListener(this);
        tv_tab_menu3.setOnClickListener(this);
        // Looking fragments up by tag lets a recreated activity reuse the fragments the manager
        // restored instead of adding second copies over them; on a first start all three are null.
        kdFragment = (NewKDFragment) manager.findFragmentByTag("kd");
        kdddFragment = (NewKDDDFragment) manager.findFragmentByTag("kddd");
        wdFragment = (NewWDFragment) manager.findFragmentByTag("wd");
        // The listeners are set above, so this runs onClick for the first tab. It adds or shows the first
        // fragment and marks its tab selected before the screen is shown.
        tv_tab_menu1.performClick();

        // When an alias is set, the two headings show it, and the second one appends "订单";
        // otherwise the layout's own text stays.
        if(!TextUtils.isEmpty(SHTApp.shop_alias_name)){
            ((TextView)findViewById(R.id.meal_alias_name)).setText(SHTApp.shop_alias_name);
            ((TextView)findViewById(R.id.group_alias_name)).setText(SHTApp.shop_alias_name+"订单");
        }
    }

    @Override
    public void onClick(View v) {
        transaction = manager.beginTransaction();
        // Hiding everything first leaves only the fragment chosen below visible after commit. A
        // fragment being created in this click is still null here, so it is not hidden.
        hideFragments();
        switch (v.getId()) {
            case R.id.tv_tab_menu1:
                // The first click on a tab creates its fragment and adds it under its tag; later
                // clicks only show the existing instance, so its state is kept.
                if (kdFragment == null) {
                    kdFragment = new NewKDFragment();
                    transaction.add(R.id.home_mode_box, kdFragment, "kd");
                } else
                    transaction.show(kdFragment);
                // Exactly one tab is marked selected after each click, so the tab backgrounds
                // match the visible fragment.
                tv_tab_menu1.setSelected(true);
                tv_tab_menu2.setSelected(false);
                tv_tab_menu3.setSelected(false);
                break;

            case R.id.tv_tab_menu2:
                if (kdddFragment == null) {
                    kdddFragment = new NewKDDDFragment();
                    transaction.add(R.id.home_mode_box, kdddFragment, "kddd");
                } else
                    transaction.show(kdddFragment);
                tv_tab_menu2.setSelected(true);
                tv_tab_menu1.setSelected(false);
                tv_tab_menu3.setSelected(false);
                break;
            case R.id.tv_tab_menu3:
                if (wdFragment == null) {
                    wdFragment = new NewWDFragment();
                    transaction.add(R.id.home_mode_box, wdFragment, "wd");
                } else
                    transaction.show(wdFragment);
                tv_tab_menu3.setSelected(true);
                tv_tab_menu1.setSelected(false);
                tv_tab_menu2.setSelected(false);
                break;
        }
        transaction.commit();
    }

    private void hideFragments() {
        if (kdFragment != null)
            transaction.hide(kdFragment);
        if (kdddFragment != null)
            transaction.hide(kdddFragment);
        if (wdFragment != null)
            transaction.hide(wdFragment);
    }

    @Override
    protected void onDestroy() {
        // The activity is removed from AppManager's tracking here, balancing the addActivity call
        // in onCreate.
        AppManager.getAppManager().finishActivity(KuaiDianActivity.class);
        super.onDestroy();
    }
}
