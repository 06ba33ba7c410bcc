package com.ixveria.aqtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.RecognitionService;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import com.baidu.speech.VoiceRecognitionService;
import com.ixveria.aqtc.activity.MainActivity;
import com.ixveria.aqtc.activity.SearchActivity;
import com.ixveria.aqtc.activity.SearchInFoActivity;
import com.ixveria.aqtc.fragment.MealFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.function.Predicate;

/** Search (jobs.md row 4): by text from the home page's search bar, history, hot words, voice, the list search boxes. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class SearchJobTest {

    @After
    public void awaitTasks() {
        Phone.awaitTasks();
    }

    /** The hits of 牛 and of 小 that only that term finds, per tab: 团购, 快店, 餐饮, 预约. */
    private static final String[][] COW = {{"双人牛排套餐", "单人牛排套餐"}, {"邻家便利超市", "红烧牛肉面"},
            {"合肥牛排馆(三里庵店)"}, {"牛奶手膜美甲"}};
    private static final String[][] SMALL = {{"KTV欢唱三小时", "鸭血粉丝双人餐"}, {"徽味小厨"},
            {"金陵大牌档(夫子庙店)", "南京老字号鸭血粉丝"}, {"家庭深度保洁"}};

    @Test
    public void textSearchShowsEachTermsOwnHitsInEveryTab() {
        SearchInFoActivity info = search(searchScreen(home()), "牛");
        String[][] now = COW;
        String[][] other = SMALL;
        for (int i = 0; i < 4; i++) {
            tab(info, i).performClick();
            assertShown(info, only(now[i], other[i]));
            // the other term, typed into the results screen's own box, reloads this tab
            String[][] t = now;
            now = other;
            other = t;
            Phone.type(info, R.id.edit_top, now == COW ? "牛" : "小");
            info.findViewById(R.id.btn_search).performClick();
            assertShown(info, only(now[i], other[i]));
        }
    }

    @Test
    public void historyListsTheTermsAndIsCleared() {
        MainActivity main = home();
        SearchActivity search = searchScreen(main);
        View history = search.findViewById(R.id.li_isappeare);
        assertEquals(View.GONE, history.getVisibility());
        search(search, "牛");
        search(search, "小");
        search = searchScreen(main);
        history = search.findViewById(R.id.li_isappeare);
        assertEquals("牛\n小\n", Phone.texts(search.findViewById(R.id.mlistview)));
        AdapterView<?> list = search.findViewById(R.id.mlistview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("牛", box(Phone.next(SearchInFoActivity.class, 5000)));
        search.findViewById(R.id.clearhistory).performClick();
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(View.GONE, searchScreen(main).findViewById(R.id.li_isappeare).getVisibility());
    }

    @Test
    public void hotWordSearchesItsWord() {
        SearchActivity search = searchScreen(home());
        AdapterView<?> grid = search.findViewById(R.id.gridview);
        assertTrue(Phone.waitFor(() -> grid.getChildCount() > 0, 5000));
        String word = Phone.texts(grid.getChildAt(0)).trim();
        assertFalse(word.isEmpty());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        SearchInFoActivity info = Phone.next(SearchInFoActivity.class, 5000);
        assertEquals(word, box(info));
        // a hot word may be a term searched most, whose hits can all be in another tab
        assertShown(info, t -> t.contains("没有更多了") || t.contains("暂无相关结果"));
    }

    @Test
    @Config(shadows = BoundRecognizer.class)
    public void voiceSearchesTheHeardText() {
        System.setProperty("stub.speech.text", "小");
        try {
            MainActivity main = home();
            main.findViewById(R.id.re_voice).performClick();
            press(shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(R.id.luyin));
            SearchInFoActivity info = Phone.next(SearchInFoActivity.class, 5000);
            assertEquals("小", box(info));
            assertShown(info, only(SMALL[0], COW[0]));
        } finally {
            System.clearProperty("stub.speech.text");
        }
    }

    @Test
    public void mealListSearchBoxOpensTheMealTab() {
        MainActivity main = home();
        main.findViewById(R.id.tv_tab_menu2).performClick();
        Phone.idle(500);
        EditText box = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MealFragment) {
                box = f.getView().findViewById(R.id.edit_top);
            }
        }
        box.setText("小");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        SearchInFoActivity info = Phone.next(SearchInFoActivity.class, 5000);
        assertEquals("小", box(info));
        assertShown(info, only(SMALL[2], COW[2]));
    }

    /** The box hides 搜索 while empty; a term of blanks opens no search; no hit, no rows. */
    @Test
    public void emptyTermIsRefusedAndNoHitShowsNoRows() {
        SearchActivity search = searchScreen(home());
        EditText box = search.findViewById(R.id.edit_top);
        box.setText("牛");
        assertEquals(View.VISIBLE, search.findViewById(R.id.btn_search).getVisibility());
        search.findViewById(R.id.deleteedittext).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.btn_search).getVisibility());
        Phone.type(search, R.id.edit_top, "  ");
        search.findViewById(R.id.btn_search).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
        noRowsInAnyTab(search(search, "冰淇淋"));
    }

    @Test
    public void firstTabFollowsSearchDefaultType() {
        setConfig("search_default_type", "meal");
        try {
            SearchInFoActivity info = search(searchScreen(home()), "小");
            assertTrue(Phone.texts(info.findViewById(R.id.tabs)).startsWith("餐饮\n团购\n快店\n预约"));
            assertShown(info, only(SMALL[2], COW[2]));
        } finally {
            setConfig("search_default_type", "group");
        }
    }

    @Test
    public void sortTabsReorderTheHits() {
        SearchInFoActivity info = search(searchScreen(home()), "小");
        assertShown(info, order("KTV欢唱三小时", "鸭血粉丝双人餐"));
        info.findViewById(R.id.li_money).performClick();
        assertShown(info, order("鸭血粉丝双人餐", "KTV欢唱三小时"));
        tab(info, 2).performClick();
        assertShown(info, order("庐州牛肉面", "金陵大牌档(夫子庙店)", "南京老字号鸭血粉丝"));
        visibleTab(info).getView().findViewById(R.id.li_sales).performClick();
        assertShown(info, order("南京老字号鸭血粉丝", "金陵大牌档(夫子庙店)", "庐州牛肉面"));
    }

    /** Heard nothing: "没听清楚" each time; from the third time on the popup offers typing, which opens the search screen. */
    @Test
    @Config(shadows = BoundRecognizer.class)
    public void voiceHeardNothingThriceOffersTyping() {
        System.setProperty("stub.speech.text", "");
        try {
            MainActivity main = home();
            main.findViewById(R.id.re_voice).performClick();
            View popup = shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
            for (int i = 1; i <= 3; i++) {
                assertEquals(View.GONE, popup.findViewById(R.id.re_shoudong).getVisibility());
                press(popup.findViewById(R.id.luyin));
                Phone.idle(700);
                assertTrue(Phone.texts(popup).contains("抱歉，我没听清楚"));
            }
            assertEquals(View.VISIBLE, popup.findViewById(R.id.re_shoudong).getVisibility());
            popup.findViewById(R.id.re_shoudong).performClick();
            assertNotNull(Phone.next(SearchActivity.class, 5000));
        } finally {
            System.clearProperty("stub.speech.text");
        }
    }

    private static MainActivity home() {
        MainActivity main = Phone.start().get();
        assertTrue(Phone.waitFor(() -> Phone.texts(main).contains("合肥头条"), 10000));
        return main;
    }

    private static SearchActivity searchScreen(MainActivity main) {
        main.findViewById(R.id.research).performClick();
        return Phone.next(SearchActivity.class, 5000);
    }

    private static SearchInFoActivity search(SearchActivity search, String term) {
        Phone.type(search, R.id.edit_top, term);
        search.findViewById(R.id.btn_search).performClick();
        return Phone.next(SearchInFoActivity.class, 5000);
    }

    private static String box(SearchInFoActivity info) {
        return ((EditText) info.findViewById(R.id.edit_top)).getText().toString();
    }

    private static View tab(SearchInFoActivity info, int i) {
        return ((ViewGroup) ((ViewGroup) info.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i);
    }

    private static Fragment visibleTab(SearchInFoActivity info) {
        for (Fragment f : info.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f;
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static String shown(SearchInFoActivity info) {
        return Phone.texts(visibleTab(info).getView());
    }

    /** Waits until the shown tab's texts pass the check; fails with what it shows. */
    private static void assertShown(SearchInFoActivity info, Predicate<String> check) {
        if (!Phone.waitFor(() -> check.test(shown(info)), 5000)) {
            throw new AssertionError(shown(info));
        }
    }

    /** All of {@code want} and none of {@code not}. */
    private static Predicate<String> only(String[] want, String[] not) {
        return t -> Arrays.stream(want).allMatch(t::contains) && Arrays.stream(not).noneMatch(t::contains);
    }

    /** All the names, in this order. */
    private static Predicate<String> order(String... names) {
        return t -> {
            int at = -1;
            for (String n : names) {
                if (t.indexOf(n) <= at) {
                    return false;
                }
                at = t.indexOf(n);
            }
            return true;
        };
    }

    private static void noRowsInAnyTab(SearchInFoActivity info) {
        for (int i = 0; i < 4; i++) {
            tab(info, i).performClick();
            assertShown(info, t -> t.contains("暂无相关结果"));
        }
    }

    /** Sets a field of the server's config. */
    private static void setConfig(String key, String value) {
        Phone.server().data.getAsJsonObject("config").addProperty(key, value);
    }

    /** Holds the mic button down and lets it go. */
    private static void press(View mic) {
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Does what the phone's system does for a SpeechRecognizer made for a service component (Robolectric only
     * records the calls): runs that service, here the speech stand-in VoiceRecognitionService, and passes its
     * callbacks to the recogniser's listener.
     */
    @Implements(className = "android.speech.SpeechRecognizerImpl", isInAndroidSdk = false)
    public static class BoundRecognizer {
        @RealObject
        private Object recognizer;
        private RecognitionService service;
        private Object callback;

        @Implementation
        protected void startListening(Intent intent) throws Exception {
            service = Robolectric.setupService(VoiceRecognitionService.class);
            Field listener = recognizer.getClass().getDeclaredField("mListener");
            listener.setAccessible(true);
            Constructor<?> c = null;
            for (Constructor<?> k : RecognitionService.Callback.class.getDeclaredConstructors()) {
                if (k.getParameterCount() == 3) {
                    c = k;
                }
            }
            c.setAccessible(true);
            callback = c.newInstance(service, listener.get(recognizer), null);
            call("onStartListening", intent);
        }

        @Implementation
        protected void stopListening() throws Exception {
            call("onStopListening");
        }

        @Implementation
        protected void cancel() throws Exception {
            if (service != null) {
                call("onCancel");
            }
        }

        private void call(String name, Object... args) throws Exception {
            Class<?>[] types = args.length == 0 ? new Class<?>[] {RecognitionService.Callback.class}
                    : new Class<?>[] {Intent.class, RecognitionService.Callback.class};
            Method m = RecognitionService.class.getDeclaredMethod(name, types);
            m.setAccessible(true);
            Object[] all = new Object[args.length + 1];
            System.arraycopy(args, 0, all, 0, args.length);
            all[args.length] = callback;
            m.invoke(service, all);
        }
    }
}
