/*
 * Lets the user pick a city from a server-provided list grouped by initial letter, and returns the
 * choice to the calling activity. onCreate wires the views and calls doAction, which posts a
 * Volley request. The response is parsed on a worker thread into per-letter sections plus a
 * letter-to-first-city index. A Handler on the main thread then fills the sidebar and the
 * pinned-header list. Touching a sidebar letter scrolls the list through that index, and tapping a
 * city sets a result and finishes.
 */
package com.ixveria.aqtc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.City;
import com.ixveria.aqtc.model.CityFatherModel;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.userdefineview.PinnedHeaderListView;
import com.ixveria.aqtc.userdefineview.SectionedBaseAdapter;
import com.ixveria.aqtc.util.UrlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseNewCityActivity extends BaseActivityForSwipeBack implements View.OnClickListener, OnQuickSideBarTouchListener {

    private QuickSideBarView quickSideBarView;
    private QuickSideBarTipsView quickSideBarTipsView;
    private PinnedHeaderListView recyclerView;
    /**
     * Fixed A–Z order in which the response's keys are looked up; it also fixes the order of
     * sections, sidebar letters and flat positions.
     */
    private static final ArrayList<String> letterList = new ArrayList<>(Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"));
    // key 为字母，value 为该字母第一个城市在集合中对应的 position
    private HashMap<String, Integer> letterMap = new HashMap<>();
    /**
     * Only the letters that have at least one city, in A–Z order, so a letter's index here equals
     * the number of sections before it.
     */
    private ArrayList<String> customLetters = new ArrayList<>();
    private LayoutInflater inflater;
    private rightAdapter adapter;
    protected CustomProgress dialog;
    /**
     * One entry per non-empty letter, each holding that letter's cities; the adapter reads this
     * list directly rather than a copy.
     */
    private List<CityFatherModel> cityFtherList = new ArrayList<>();
    private static final String TAG = "GETCITYLIST";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosecity);
        dialog=new CustomProgress(this);

        ((TextView) (findViewById(R.id.title))).setText("切换城市");
        findViewById(R.id.top_backs).setOnClickListener(this);

        quickSideBarView = (QuickSideBarView) findViewById(R.id.quickSideBarView);
        quickSideBarTipsView = (QuickSideBarTipsView) findViewById(R.id.quickSideBarTipsView);

        quickSideBarView.setOnQuickSideBarTouchListener(this);
        recyclerView = (PinnedHeaderListView) findViewById(R.id.recyclerView);

        inflater=LayoutInflater.from(this);
        // Loading starts at once; the list stays empty until the handler receives message 1.
        doAction();
    }


    private void doAction() {
        showProgressDialog("加载中...",true);
        // Cancels any earlier request with the same tag, so its response is not delivered as well.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlUtil.getAllCityList(), new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // Parsing runs off the main thread; the results reach the UI only through
                // mHandler.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int errorCode = jsonObject.optInt("errorCode");
                            String errorMsg = jsonObject.optString("errorMsg");
                            // Anything other than errorCode 0 with errorMsg exactly "success"
                            // skips parsing entirely, and only the message sent after the try then
                            // hides the dialog.
                            if(errorCode==0 && !TextUtils.isEmpty(errorMsg) && errorMsg.equals("success")){
                                JSONObject jsonObject1 = jsonObject.optJSONObject("result");
                                if (jsonObject1 == null) {
                                    mHandler.sendEmptyMessage(2);
                                    return;
                                }
                                // position counts cities across all earlier letters, so it is the
                                // index the letter's first city would have in a flat list without
                                // headers. Example: A has 3 cities, B none, C has 2, so letterMap
                                // gets A=0 and C=3.
                                int position = 0;
                                letterMap.clear();
                                for(String key:letterList){
                                    JSONArray cur = jsonObject1.optJSONArray(key);
                                    if (cur != null && cur.length() != 0) {
                                        if (!letterMap.containsKey(key)) {
                                            letterMap.put(key, position);
                                        }
                                        int len = cur.length();
                                        customLetters.add(key);
                                        CityFatherModel cityFatherModel=new CityFatherModel();
                                        cityFatherModel.setName(key);
                                        List<City> cityList = new ArrayList<>();
                                        for (int i = 0; i < len; i++) {
                                            JSONObject object = cur.optJSONObject(i);
                                            City city = new City();
                                            city.setName(object.optString("area_name"));
                                            city.setArea_id(object.optString("area_id"));
                                            city.setPhone(object.optString("phone"));
                                            city.setFirstLetter(key);
                                            cityList.add(city); // 数据处理成对应 position 和 字母
                                            position++;
                                        }
                                        cityFatherModel.setSonList(cityList);
                                        cityFtherList.add(cityFatherModel);
                                    }
                                }
                                mHandler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(2);
                        }
                        // Sent on every path that reaches here, including right after message 1;
                        // messages are handled in order, so the list is built first and this one
                        // only dismisses the dialog again.
                        mHandler.sendEmptyMessage(2);
                    }
                }).start();
            }
        }, new Response.ErrorListener() {// 提交错误处理

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the dialog is hidden and the list stays empty.
                hideProgressDialog();
            }
        }){
            // Form fields sent in the POST body; ticket is added only when it is non-empty, and
            // app_version is the version code as a string.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket",SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version",""+SHTApp.versionCode);
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and may touch views. Message 1 means parsed data is ready; message 2 only ends loading.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    hideProgressDialog();
                    // The sidebar shows only letters that have cities, which keeps its indices
                    // aligned with section numbers as onLetterChanged relies on.
                    quickSideBarView.setLetters(customLetters);
                    adapter = new rightAdapter(ChooseNewCityActivity.this,
                            cityFtherList);
                    recyclerView.setAdapter(adapter);
                    break;
                case 2:
                    hideProgressDialog();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
        }
    }

    /**
     * Does nothing when the dialog is null; the message and cancelable flag are applied before
     * showing.
     */
    public void showProgressDialog(String msg, boolean cancelable) {
        if (dialog!=null) {
            dialog.setMessage(msg);
            dialog.setCancelable(cancelable);
            dialog.show();
        }
    }

    /**
     * Changes the text of a dialog that may already be showing, without showing it.
     */
    public void updateProgressContent(String msg) {
        if (dialog!=null) {
            dialog.setMessage(msg);
        }
    }

    public void showProgressDialog(String msg) {
        showProgressDialog(msg, true);
    }

    public void hideProgressDialog() {
        if (dialog!=null) {
            dialog.dismiss();
        }
    }

    /**
     * Feeds PinnedHeaderListView: each CityFatherModel is a section whose header is its letter and
     * whose rows are its cities.
     */
    class rightAdapter extends SectionedBaseAdapter{
        private List<CityFatherModel> list;
        /**
         * Holds the last city bound; every getItemView call overwrites it.
         */
        private City city;

        public List getList() {
            return list;
        }

        public rightAdapter(Context context, List list) {
            this.list = list;
        }

        public Object getItem(int section, int position) {
            return list.get(section).getSonList().get(position);
        }

        /**
         * Only the index within the section, so items in different sections share ids.
         */
        public long getItemId(int section, int position) {
            return position;
        }

        public int getSectionCount() {
            return list == null?0:list.size();
        }

        public int getCountForSection(int section) {
            return list.get(section).getSonList().size();
        }

        public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
            View view;
            ListRight lr ;
            // Reuses a recycled row and its cached holder; new rows are inflated with parent for
            // layout params but not attached.
            if (convertView == null) {
                view = inflater.inflate(R.layout.citybottom, parent, false);
                lr=new ListRight();
                lr.name = (TextView) view.findViewById(R.id.name);
                view.setTag(lr);
            } else {
                view = convertView;
                lr = (ListRight) view.getTag();
            }
            city=list.get(section).getSonList().get(position);

            lr.name.setText(city.getName());
            // A new listener per bind captures this row's section and position; the city is looked
            // up again on click rather than taken from the city field, which later binds
            // overwrite.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View clickedView) {
                    City city=list.get(section).getSonList().get(position);
                    ChooseNewCityActivity.this.TurnTo(city.getName(),city.getArea_id());
                }
            });

            return view;
        }

        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            LinearLayout layout = null;
            if (convertView == null) {
                LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the root's layout params from the XML are not
                // applied.
                layout =  (LinearLayout)inflator.inflate(R.layout.view_header, null);
            } else {
                layout = (LinearLayout) convertView;
            }
            layout.setClickable(false);
            CityFatherModel fatherTitleModel=list.get(section);
            ((TextView)layout.findViewById(R.id.name)).setText(fatherTitleModel.getName());
            return layout;
        }
    }

    /**
     * View holder kept in each row's tag so reused rows skip findViewById.
     */
    class ListRight {
        TextView name;
    }

    @Override
    public void onDestroy() {
        // Cancelling the request and clearing queued messages keeps late callbacks from reaching
        // views or the dialog after the activity is gone; the dialog is dismissed before
        // super.onDestroy so its window is not left attached.
        SHTApp.getHttpQueue().cancelAll(TAG);
        mHandler.removeCallbacksAndMessages(null);
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        // Here position is the letter's index in the sidebar's letters, that is, in customLetters.
        quickSideBarTipsView.setText(letter, position, y);
        //有此key则获取位置并滚动到该位置
        if (letterMap.containsKey(letter)) {
            // Adds the sidebar index, which equals the number of section headers before this
            // letter. With 3 cities under A, touching B (index 1) selects 3 + 1 = 4, B's header.
            position = letterMap.get(letter) + position;
            // The value is never below 0, but is clamped to 0 all the same.
            if (position < 0) {
                position = 0;
            }
            recyclerView.setSelection(position);
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        // The large letter tip is visible only while a finger is on the sidebar.
        quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Hands the chosen city's name and area_id back with result code 100 to the activity that
     * started this one for a result, then closes.
     */
    private void TurnTo(String cityname,String area_id){
        Intent intent=new Intent();
        intent.putExtra("name",cityname);
        intent.putExtra("area_id",area_id);
        setResult(100,intent);
        finish();
    }
}
