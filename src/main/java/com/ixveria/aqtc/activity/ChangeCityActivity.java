/*
 * Shows a city picker. A header holds the current city, hot cities and recently chosen cities;
 * below it is a sectioned, letter-indexed list of all cities with a quick side bar. Recent cities
 * come from the local DBSelectInfo history. The rest arrives from ActionUtil.getCityList, whose
 * callback forwards the result to the main-thread handler as a four-part list. Every pick, from
 * any grid or list row, goes through TurnTo, which saves the choice, records it in history,
 * updates the global area in SHTApp when it changes, and closes the screen.
 */
package com.ixveria.aqtc.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.City;
import com.ixveria.aqtc.adapter.CurentCityAdapter;
import com.ixveria.aqtc.adapter.HotCityAdapter;
import com.ixveria.aqtc.adapter.zuijingHotCityAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.CityFatherModel;
import com.ixveria.aqtc.model.CityListModel;
import com.ixveria.aqtc.store.ChooseAddressGPSStore;
import com.ixveria.aqtc.userdefineview.PinnedHeaderListView;
import com.ixveria.aqtc.userdefineview.SectionedBaseAdapter;
import com.ixveria.aqtc.util.ActionUtil;
import com.ixveria.aqtc.util.DBSelectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ChangeCityActivity extends BaseActivity implements View.OnClickListener, OnQuickSideBarTouchListener {

    ImageView top_backs;
    TextView title;
    private zuijingHotCityAdapter zuijingHotCityAdapter;
    private HotCityAdapter hotCityAdapter;
    private CurentCityAdapter curentCityAdapter;
    private GridView hotcitygridview, curentcitygridview, zuijingcitygridview;
    private LinearLayout li_zuijin;
    private PinnedHeaderListView recyclerView;
    private rightAdapter adapter;
    private QuickSideBarView quickSideBarView;
    private QuickSideBarTipsView quickSideBarTipsView;
    /**
     * Maps a side-bar letter to the list position where its section starts. It comes from element
     * 3 of the loaded data and stays null until then, which onLetterChanged checks.
     */
    private HashMap<String, Integer> letterMap;
    private ArrayList<String> customLetters = new ArrayList<>();
    private LinkedList<City> citiesList = new LinkedList<>();
    /**
     * Loaded data, by index: 0 hot cities, 1 the section list for rightAdapter, 2 the side-bar
     * letters, 3 the letter map.
     */
    private List MLIST;
    private ActionUtil actionUtil;
    private FrameLayout loading;
    private LinearLayout no_data, progressing;
    private LayoutInflater inflater;
    private View headView;
    private ChooseAddressGPSStore addressGPSStore;
    private DBSelectInfo dbSelectInfo;

    @Override
    public void ininlayout() {
        addressGPSStore = new ChooseAddressGPSStore(getApplicationContext());
        title = (TextView) findViewById(R.id.title);
        // The title shows SHTApp.area_name, while the current-city grid below is set from
        // area_name2.
        title.setText("当前城市-" + SHTApp.area_name);
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        loading = (FrameLayout) findViewById(R.id.loading);
        no_data = (LinearLayout) loading.findViewById(R.id.no_data);
        progressing = (LinearLayout) loading.findViewById(R.id.progressing);

        quickSideBarView = (QuickSideBarView) findViewById(R.id.quickSideBarView);
        quickSideBarTipsView = (QuickSideBarTipsView) findViewById(R.id.quickSideBarTipsView);
        quickSideBarView.setOnQuickSideBarTouchListener(this);
        inflater = LayoutInflater.from(this);
        recyclerView = (PinnedHeaderListView) findViewById(R.id.recyclerView);
        actionUtil = ActionUtil.getInstance();
        dbSelectInfo = new DBSelectInfo(getApplicationContext());

        hotCityAdapter = new HotCityAdapter(getApplicationContext());
        curentCityAdapter = new CurentCityAdapter(getApplicationContext());
        zuijingHotCityAdapter = new zuijingHotCityAdapter(getApplicationContext());
        curentCityAdapter.setName(SHTApp.area_name2);
        headView = inflater.inflate(R.layout.choosecity, null);
        hotcitygridview = (GridView) headView.findViewById(R.id.hotcitygridview);
        curentcitygridview = (GridView) headView.findViewById(R.id.curentcitygridview);
        zuijingcitygridview = (GridView) headView.findViewById(R.id.zuijingcitygridview);
        li_zuijin = (LinearLayout) headView.findViewById(R.id.li_zuijin);
        hotcitygridview.setAdapter(hotCityAdapter);
        curentcitygridview.setAdapter(curentCityAdapter);
        zuijingcitygridview.setAdapter(zuijingHotCityAdapter);
        // The three grids live in a list header, so the header count has to be added when
        // scrolling to list positions (see onLetterChanged).
        recyclerView.addHeaderView(headView);

        curentcitygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The current-city cell ignores the position and always picks area_name2 and
                // area_id2.
                TurnTo(SHTApp.area_name2, SHTApp.area_id2);
            }
        });

        hotcitygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Looks up the tapped model in the adapter's current list by its grid position.
                List list = hotCityAdapter.getList();
                CityListModel model = (CityListModel) list.get(position);
                TurnTo(model.area_name, model.area_id);
            }
        });

        zuijingcitygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                List list = zuijingHotCityAdapter.getList();
                CityListModel model = (CityListModel) list.get(position);
                TurnTo(model.area_name, model.area_id);
            }
        });

        doAction();
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_changecity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the recent-cities grid from local history. With no history the whole recent row is
     * hidden, and nothing in this screen shows it again.
     */
    private void getDbCity() {
        List list = dbSelectInfo.getHistorySearchListForCity();
        if (list == null || list.size() == 0) {
            li_zuijin.setVisibility(View.GONE);
            return;
        }
        zuijingHotCityAdapter.setList(list);
        zuijingHotCityAdapter.notifyDataSetChanged();
    }

    /**
     * Loads local history synchronously, then requests the server list. Success posts message 1
     * only while the handler is non-null, that is, before onDestroy; failure swaps the spinner for
     * the no-data view.
     */
    private void doAction() {
        getDbCity();
        actionUtil.getCityList();
        actionUtil.setCityList(new InterFaces.getCityList() {
            @Override
            public void success(List list) {
                Message message = new Message();
                message.obj = list;
                message.what = 1;
                if (handler != null)
                    handler.sendMessage(message);
            }

            @Override
            public void faild() {
                progressing.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Message 1 carries the loaded list: the hot-city grid is set from element 0 and the full list
     * is built before the loading overlay is hidden.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    MLIST = (List) msg.obj;
                    hotCityAdapter.setList((List) MLIST.get(0));
                    hotCityAdapter.notifyDataSetChanged();
                    initAllCity(MLIST);
                    loading.setVisibility(View.GONE);
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Elements 2 and 1 are appended to customLetters and citiesList rather than replacing them, so
     * both grow each time this runs. The side bar gets its letters before the adapter is attached.
     */
    private void initAllCity(List MLIST) {
        letterMap = (HashMap<String, Integer>) MLIST.get(3);
        customLetters.addAll((List<String>) MLIST.get(2));
        citiesList.addAll((List<City>) MLIST.get(1));
        quickSideBarView.setLetters(customLetters);
        adapter = new rightAdapter(this, citiesList);
        recyclerView.setAdapter(adapter);
        loading.setVisibility(View.GONE);
    }

    private View getSonCityViews(List list, int position) {
        final CityListModel model = (CityListModel) list.get(position);

        View v = inflater.inflate(R.layout.citybottom, null);
        TextView name = (TextView) v.findViewById(R.id.name);
        name.setText(model.area_name);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TurnTo(model.area_name, model.area_id);
            }
        });
        return v;
    }

    /**
     * Saves name and id to ChooseAddressGPSStore even when they are empty. History and the global
     * update need both to be non-empty. The globals change only when a previous area_id exists and
     * differs from the new id. For example, with current "10", picking "10" just finishes, while
     * picking "22" sets the three change flags and updates area_name and area_id.
     */
    private void TurnTo(String name, String id) {
        String mId = SHTApp.area_id;
        addressGPSStore.putString("addressName", name);
        addressGPSStore.putString("addressId", id);
        addressGPSStore.commit();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) {
            dbSelectInfo.insertHistorySearchForCity(name, id);
            if (!TextUtils.isEmpty(mId) && !mId.equals(id)) {
                SHTApp.isChangCity = true;
                SHTApp.isChangCityForKuaiDian = true;
                SHTApp.isChangCityForSY = true;
                SHTApp.area_name = name;
                SHTApp.area_id = id;
            }
        }
        finish();
    }

    @Override
    public void onDestroy() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        // Nulling the handler makes a city-list callback that arrives late in doAction drop its
        // message.
        handler = null;
        super.onDestroy();
    }

    /**
     * The scroll target is the letter's mapped start, plus the side-bar position, plus the header
     * count. For example, a map value of 12 for the letter at side-bar position 1 with one header
     * gives setSelection(14). Letters missing from the map only update the tip.
     */
    @Override
    public void onLetterChanged(String letter, int position, float y) {
        quickSideBarTipsView.setText(letter, position, y);
        //有此key则获取位置并滚动到该位置
        if (letterMap != null && letterMap.containsKey(letter)) {
            recyclerView.setSelection(letterMap.get(letter) + position + recyclerView.getHeaderViewsCount());
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        //可以自己加入动画效果渐显渐隐
        quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Adapts the loaded sections for PinnedHeaderListView: each CityFatherModel is a pinned
     * section headed by its name, and its getSonList() cities are the rows.
     */
    class rightAdapter extends SectionedBaseAdapter {
        private City city;
        private List<CityFatherModel> list;

        public List getList() {
            return list;
        }

        public rightAdapter(Context context, List cities) {
            this.list = cities;
        }

        public Object getItem(int section, int position) {
            return list.get(section).getSonList().get(position);
        }

        public long getItemId(int section, int position) {
            return position;
        }

        public int getSectionCount() {
            // A null list yields zero sections; getCountForSection and getItem assume a non-null
            // list and valid indices.
            return list == null ? 0 : list.size();
        }

        public int getCountForSection(int section) {
            return list.get(section).getSonList().size();
        }

        /**
         * Reuses convertView through a ListRight holder. The click listener looks the city up
         * again by section and position when tapped, instead of reading the shared city field,
         * which changes as other rows bind.
         */
        public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
            ListRight holder = null;
            View itemView = convertView;
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.citybottom, parent, false);
                holder = new ListRight();
                holder.name = (TextView) itemView.findViewById(R.id.name);
                itemView.setTag(holder);
            } else {
                holder = (ListRight) itemView.getTag();
            }
            city = list.get(section).getSonList().get(position);
            holder.name.setText(city.getName());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    City city = rightAdapter.this.list.get(section).getSonList().get(position);
                    TurnTo(city.getName(), city.getArea_id());
                }

            });
            return itemView;
        }

        /**
         * Reuses convertView when it is given, otherwise inflates a new header; either way the
         * header shows the section's name.
         */
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            LinearLayout layout = null;
            if (convertView == null) {
                LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = (LinearLayout) inflator.inflate(R.layout.view_header, null);
            } else {
                layout = (LinearLayout) convertView;
            }
            //不让点击，不让有水波纹
            layout.setClickable(false);
            CityFatherModel fatherTitleModel = list.get(section);
            ((TextView) layout.findViewById(R.id.name)).setText(fatherTitleModel.getName());
            return layout;
        }


    }

    /**
     * View holder kept in each row's tag so that getItemView skips repeated findViewById calls on
     * reused rows.
     */
    class ListRight {
        TextView name;
    }

}
