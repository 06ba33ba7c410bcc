package com.ixveria.aqtc.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.BaiDuAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.AroundMersModel;
import com.ixveria.aqtc.util.ActionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近商家: the merchants around the user's location (Merchant&a=around) as markers on the map and as
 * a list below it. A marker or a row opens the merchant's page.
 */
public class BaiDuMapActivity extends BaseActivity implements View.OnClickListener {
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private BaiDuAdapter adapter;
    private final Map<Marker, AroundMersModel> markers = new HashMap<Marker, AroundMersModel>();

    @Override
    public int getConentLayout() {
        return R.layout.activity_baidumap;
    }

    @Override
    public void ininlayout() {
        ((TextView) findViewById(R.id.title)).setText("附近商家");
        findViewById(R.id.top_backs).setOnClickListener(this);
        mMapView = (TextureMapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(new LatLng(SHTApp.Lat, SHTApp.Log)).zoom(15).build()));
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                openActivity(WebViewActivity.class, "url", markers.get(marker).url);
                return true;
            }
        });
        ListView mlist = (ListView) findViewById(R.id.mlist);
        adapter = new BaiDuAdapter(this);
        mlist.setAdapter(adapter);
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openActivity(WebViewActivity.class, "url", ((AroundMersModel) adapter.getItem(position)).url);
            }
        });

        ActionUtil actionUtil = ActionUtil.getInstance();
        actionUtil.setSearchAroundMers(new InterFaces.interSearchAroundMers() {
            @Override
            public void success(List list) {
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                for (Object o : list) {
                    AroundMersModel model = (AroundMersModel) o;
                    markers.put(mBaiduMap.addOverlay(new MarkerOptions().position(new LatLng(model.lat, model.lng))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.locate))), model);
                }
            }

            @Override
            public void faild() {
                Toast("数据请求失败！");
            }
        });
        actionUtil.searchAroundMers(SHTApp.Lat, SHTApp.Log);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
