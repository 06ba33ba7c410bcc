package com.ixveria.aqtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixveria.aqtc.activity.ChooseHuHaoActivity;
import com.ixveria.aqtc.activity.CommunityListActivity;
import com.ixveria.aqtc.activity.CommunityMainActivity;
import com.ixveria.aqtc.activity.CommunityPhoneActivity;
import com.ixveria.aqtc.activity.MainActivity;
import com.ixveria.aqtc.dialog.BindSheQuDialog;
import com.ixveria.aqtc.fragment.FragmentCommunitLinLi;
import com.ixveria.aqtc.fragment.FragmentCommunityBianMing;
import com.ixveria.aqtc.fragment.FragmentCommunityMine;
import com.ixveria.aqtc.fragment.FragmentCommunityShouYe;
import com.ixveria.aqtc.store.CommunityStore;
import com.ixveria.aqtc.util.OpenDoorUtil;
import com.ixveria.aqtc.util.ParserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** Residential communities: choosing one and a household, its four tabs and phone book, opening a door. */
@RunWith(AppRunner.class)
public class CommunityJobTest {

    @Before
    public void freshProcess() throws Exception {
        // A new process has no door controller and no chosen community yet.
        Field door = OpenDoorUtil.class.getDeclaredField("openDoorUtil");
        door.setAccessible(true);
        door.set(null, null);
        SHTApp.village_id = null;
        SHTApp.village_name = null;
    }

    @After
    public void locksBackToTheDefault() {
        System.clearProperty("stub.bluelock.devices");
        // The answers this test still awaits (a door list, a login) land in it, not in the next test:
        // ActionUtil keeps one listener for all its calls, and a login stores its user in the app of the day.
        Phone.awaitTasks();
    }

    @Test
    public void searchFindsTheCommunityAndAHouseholdIsChosen() {
        owner();
        MainActivity main = start();
        main.findViewById(R.id.re_shequ).performClick();
        CommunityListActivity list = Phone.next(CommunityListActivity.class, 5000);
        ListView all = (ListView) list.findViewById(R.id.alllist);
        assertTrue(Phone.waitFor(() -> rows(all).contains("天鹅湖花园"), 5000));
        assertTrue(rows(all).contains("翡翠湖畔小区") && !rows(all).contains("秦淮人家"));
        assertEquals("翡翠湖畔小区", rows((ListView) list.findViewById(R.id.juzhulist)).split("\n")[0]);

        EditText search = (EditText) list.findViewById(R.id.edit_top);
        search.setText("翡翠");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(Phone.waitFor(() -> !rows(all).contains("天鹅湖花园"), 5000));
        click(all, "翡翠湖畔小区");

        ChooseHuHaoActivity choose = Phone.next(ChooseHuHaoActivity.class, 5000);
        ListView households = (ListView) choose.findViewById(R.id.mlist);
        assertTrue(rows(households).contains("3栋2单元501室") && rows(households).contains("5栋1单元1201室"));
        click(households, "5栋1单元1201室");
        CommunityMainActivity community = Phone.next(CommunityMainActivity.class, 5000);
        assertEquals("3002", new CommunityStore(Phone.app()).getString("pigcms_id", null));
        assertEquals("翡翠湖畔小区", ((TextView) community.findViewById(R.id.te_address)).getText().toString());
    }

    @Test
    public void theCommunitysFourTabsPhoneBookAndALike() {
        owner();
        choose("71", "翡翠湖畔小区", "3002");
        start().findViewById(R.id.re_shequ).performClick();
        CommunityMainActivity community = Phone.next(CommunityMainActivity.class, 5000);

        View home = tab(community, 0, FragmentCommunityShouYe.class);
        assertTrue(Phone.waitFor(() -> Phone.texts(home).contains("小区东门门禁升级完成"), 5000));
        assertTrue(Phone.texts(home).contains("翡翠湖畔小区") && Phone.texts(home).contains("周末亲子手工课")
                && !Phone.texts(home).contains("春节联欢会") && !Phone.texts(home).contains("天鹅湖花园"));
        assertTrue(Phone.waitFor(() -> rows((ListView) home.findViewById(R.id.can_content_view)).contains("邻家便利超市"), 5000));

        View services = tab(community, 1, FragmentCommunityBianMing.class);
        assertTrue(Phone.waitFor(() -> Phone.texts(services).contains("开锁换锁"), 5000));
        assertFalse(Phone.texts(services).contains("家电维修"));

        ListView board = (ListView) tab(community, 2, FragmentCommunitLinLi.class).findViewById(R.id.can_content_view);
        assertTrue(Phone.waitFor(() -> rows(board).contains("出一辆九成新儿童自行车"), 5000));
        assertFalse(rows(board).contains("天鹅湖花园业主群建好了"));
        int before = likes("902");
        assertEquals(String.valueOf(before), ((TextView) row(board, "儿童自行车").findViewById(R.id.tv_dz)).getText().toString());
        row(board, "儿童自行车").findViewById(R.id.re_dianzan).performClick();
        assertTrue(Phone.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(before + 1, likes("902"));
        assertEquals(String.valueOf(before + 1), ((TextView) row(board, "儿童自行车").findViewById(R.id.tv_dz)).getText().toString());
        row(board, "儿童自行车").findViewById(R.id.re_dianzan).performClick();
        assertTrue(Phone.waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(before + 1, likes("902"));

        View mine = tab(community, 3, FragmentCommunityMine.class);
        assertTrue(Phone.waitFor(() -> Phone.texts(mine).contains("物业编号: FC05-1201"), 5000));
        assertTrue(Phone.texts(mine).contains("地址: 5栋1单元1201室"));

        community.findViewById(R.id.callphone).performClick();
        CommunityPhoneActivity phones = Phone.next(CommunityPhoneActivity.class, 5000);
        assertTrue(Phone.waitFor(() -> Phone.texts(phones).contains("翡翠湖畔物业服务中心"), 5000));
        String book = Phone.texts(phones);
        for (String line : new String[] {"物业", "保安值班室", "0551-63330002", "公共服务", "供电抢修", "95598"}) {
            assertTrue(line, book.contains(line));
        }
    }

    @Test
    public void aCommunityWithoutYourHouseholdOpensStraightAwayAndMineSaysSo() {
        owner();
        start().findViewById(R.id.re_shequ).performClick();
        CommunityListActivity list = Phone.next(CommunityListActivity.class, 5000);
        ListView all = (ListView) list.findViewById(R.id.alllist);
        assertTrue(Phone.waitFor(() -> rows(all).contains("天鹅湖花园"), 5000));
        click(all, "天鹅湖花园");
        CommunityMainActivity community = Phone.next(CommunityMainActivity.class, 5000);
        assertTrue(new CommunityStore(Phone.app()).getBoolean("isChooseCommunity", false));
        View home = tab(community, 0, FragmentCommunityShouYe.class);
        assertTrue(Phone.waitFor(() -> Phone.texts(home).contains("天鹅湖花园地下车库清洁安排"), 5000));
        assertFalse(Phone.texts(home).contains("小区东门门禁升级完成"));

        tab(community, 3, FragmentCommunityMine.class);
        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BindSheQuDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertTrue(Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您不是当前小区业主!"));
    }

    @Test
    public void aLoggedOutUserLogsInOnMineAndSeesTheFirstHousehold() {
        SHTApp.ticket = null;
        start().findViewById(R.id.re_shequ).performClick();
        CommunityListActivity list = Phone.next(CommunityListActivity.class, 5000);
        ListView all = (ListView) list.findViewById(R.id.alllist);
        assertTrue(Phone.waitFor(() -> rows(all).contains("翡翠湖畔小区"), 5000));
        click(all, "翡翠湖畔小区");
        CommunityMainActivity community = Phone.next(CommunityMainActivity.class, 5000);

        View mine = tab(community, 3, FragmentCommunityMine.class);
        ((EditText) mine.findViewById(R.id.phone)).setText("13800000001");
        ((EditText) mine.findViewById(R.id.password)).setText("654321");
        mine.findViewById(R.id.btn_sure).performClick();
        assertTrue(Phone.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        ((EditText) mine.findViewById(R.id.password)).setText("123456");
        mine.findViewById(R.id.btn_sure).performClick();
        assertTrue(Phone.waitFor(() -> Phone.texts(mine).contains("物业编号: FC03-0501"), 5000));
        assertTrue(Phone.texts(mine).contains("地址: 3栋2单元501室"));
    }

    @Test
    public void aDoorOpensByButtonAndByShake() {
        owner();
        SensorManager sensors = accelerometer();
        MainActivity main = start();
        View door = main.findViewById(R.id.img_open_door);
        assertTrue(Phone.waitFor(door::isShown, 5000));
        door.performClick();
        PopupWindow popup = shadowOf(Phone.app()).getLatestPopupWindow();
        assertEquals("正在开锁", doorText(popup));
        // the popup closes itself a while after the lock opened
        assertTrue(Phone.waitFor(() -> !popup.isShowing(), 5000));
        assertEquals("开锁成功", doorText(popup));

        shake(sensors);
        assertTrue(Phone.waitFor(popup::isShowing, 5000));
        assertTrue(Phone.waitFor(() -> !popup.isShowing(), 5000));
        assertEquals("开锁成功", doorText(popup));
    }

    @Test
    public void theStrongestListedLockIsOpenedWithItsPassword() {
        // an unlisted lock is stronger, the weaker listed one would not take its password
        System.setProperty("stub.bluelock.devices", "AABBCCDDEEFF:-30,112233445566:-50:246801,0A1B2C3D4E5F:-70:000000");
        owner();
        View door = start().findViewById(R.id.img_open_door);
        assertTrue(Phone.waitFor(door::isShown, 5000));
        door.performClick();
        PopupWindow popup = shadowOf(Phone.app()).getLatestPopupWindow();
        assertTrue(Phone.waitFor(() -> !popup.isShowing(), 5000));
        assertEquals("开锁成功", doorText(popup));
    }

    @Test
    public void noLockInRangeIsReportedAndAShakeLooksAgain() {
        System.setProperty("stub.bluelock.devices", "AABBCCDDEEFF:-40");
        owner();
        SensorManager sensors = accelerometer();
        View door = start().findViewById(R.id.img_open_door);
        assertTrue(Phone.waitFor(door::isShown, 5000));
        door.performClick();
        assertEquals("未发现门禁设备！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(Phone.app()).getLatestPopupWindow());

        // nearer the door, whose lock now has another password: a shake finds it, a tap is refused
        System.setProperty("stub.bluelock.devices", "0A1B2C3D4E5F:-60:999999");
        int toasts = ShadowToast.shownToastCount();
        shake(sensors);
        assertTrue(Phone.waitFor(() -> ShadowToast.shownToastCount() > toasts, 3000));
        assertEquals("未发现门禁设备！", ShadowToast.getTextOfLatestToast());
        Phone.idle(500);
        door.performClick();
        PopupWindow popup = shadowOf(Phone.app()).getLatestPopupWindow();
        assertTrue(Phone.waitFor(() -> "开锁失败".equals(doorText(popup)), 5000));
        Phone.idle(2000);
        assertTrue(popup.isShowing());
    }

    // ---- helpers ----

    /** The phone's accelerometer, as the shake listener finds it. */
    private static SensorManager accelerometer() {
        SensorManager sensors = (SensorManager) Phone.app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return sensors;
    }

    /** Two accelerometer readings far apart, a tenth of a second between them. */
    private static void shake(SensorManager sensors) {
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {0, 0, 9.8f}).build());
        Phone.idle(100);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {14, 8, 2}).build());
    }

    private static String doorText(PopupWindow popup) {
        return ((TextView) popup.getContentView().findViewById(R.id.open_desc)).getText().toString();
    }


    /** The community and household chosen, stored the way ChooseHuHaoActivity and the app's start keep them. */
    private static void choose(String villageId, String name, String household) {
        CommunityStore store = new CommunityStore(Phone.app());
        store.putString("village_id", villageId);
        store.putString("village_name", name);
        store.putString("pigcms_id", household);
        store.putBoolean("isChooseCommunity", true);
        store.commit();
        SHTApp.village_id = villageId;
        SHTApp.village_name = name;
    }

    /** Taps a tab of the community screen; that tab's page. */
    private static View tab(CommunityMainActivity community, int index, Class<? extends Fragment> page) {
        community.findViewById(new int[] {R.id.tv_tab_menu0, R.id.tv_tab_menu1, R.id.tv_tab_menu2, R.id.tv_tab_menu3}[index])
                .performClick();
        Phone.idle(100);
        for (Fragment f : community.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** The likes of a post, as the server reports them. */
    private static int likes(String post) {
        return Phone.server().answer("House_bbs/aricle_info", Map.of("village_id", "71", "aricle_id", post))
                .getAsJsonObject("result").get("aricle_praise_num").getAsInt();
    }


    /** The seed owner (two households in 翡翠湖畔小区), logged in the way the app's login stores a user. */
    private static void owner() {
        SHTApp.storeUser(ParserUtil.parserUserModel(Phone.server().answer("Login/login",
                Map.of("phone", "13800000001", "passwd", "123456")).toString()));
    }

    private static MainActivity start() {
        MainActivity main = Phone.start().get();
        assertTrue(Phone.waitFor(() -> Phone.texts(main).contains("合肥头条"), 10000));
        return main;
    }

    /** The row of a list that shows the text, as its adapter makes it. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Phone.texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the list's row that shows the text. */
    private static void click(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Phone.texts(row).contains(text)) {
                list.performItemClick(row, i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** What the list's rows show, all of them. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(Phone.texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }
}
