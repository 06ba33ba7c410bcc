/*
 * Shows a store's details inside an order flow and lets the user call the store or navigate to it
 * with an installed map app. The first time the fragment becomes visible, setUserVisibleHint
 * starts doAction, which posts the store id; loadData then fills the text rows, coupon rows and
 * two photo grids, and keeps phone, lat and lng for the click handlers. Tapping location opens
 * showMapPupopWindow, which lists Baidu Maps and Amap if installed and asks getGpsLocation to
 * convert the store coordinates once; callBack stores the result in gpsLat and gpsLng for the Amap
 * intent. Both requests carry tags that onDestroy cancels.
 */
package com.ixveria.aqtc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonParseException;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.activity.ImagePagerActivity;
import com.ixveria.aqtc.activity.NewKDOrderActivity;
import com.ixveria.aqtc.activity.NewKDOrderActivity2;
import com.ixveria.aqtc.adapter.UpdateAdapter;
import com.ixveria.aqtc.adapter.SJCZGridAdapter;
import com.ixveria.aqtc.adapter.SJGridAdapter;
import com.ixveria.aqtc.model.CouponModel;
import com.ixveria.aqtc.model.LocateChangeContentModel;
import com.ixveria.aqtc.model.LocateChangeResultModel;
import com.ixveria.aqtc.model.SJContentModel;
import com.ixveria.aqtc.model.SJModel2;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.util.UrlUtil;
import com.ixveria.aqtc.util.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快递业务 商家信息
 */

public class KD_SJ_Fragment extends Fragment implements View.OnClickListener{
    /**
     * Volley tag for the store-detail request; doAction cancels any earlier request under this tag
     * before adding a new one, and onDestroy cancels it too.
     */
    private static final String TAG = "KD_SJ_Fragment";
    /**
     * Set by onAttach only when the host is a NewKDOrderActivity, otherwise it stays null.
     */
    NewKDOrderActivity mActivity;
    /**
     * Volley tag for the coordinate-conversion request, kept apart from TAG so cancelling one
     * request type leaves the other alone.
     */
    private static final String TAG2 = "LOCTIONCHANGE";
    NewKDOrderActivity2 mActivity2;
    /**
     * Read from the arguments in onCreate and sent as the store_id form field; it is an empty
     * string when the fragment has no arguments.
     */
    private String store_id;
    private View rootView;
    private ViewStub vs_sjzp;
    private LinearLayout li_add;
    private ViewStub vs_sjcz;
    /**
     * Full phone string from the server, which may hold several numbers separated by spaces;
     * onClick splits it to decide between a chooser and a direct dial.
     */
    private String phone;
    private LayoutInflater inflater;
    private ArrayList<String> images;
    private SJGridAdapter sjGridAdapter;
    private GridView sjpz_gridview;
    /**
     * Store coordinates kept as strings from loadData; they are sent as baidu_lat and baidu_lng
     * for conversion and used directly in the Baidu Maps intent.
     */
    private String lat,lng;
    private CustomProgress dialog;
    private PopupWindow popupWindow;
    private LinearLayout li_choosemap;
    private ArrayList<String> auth_files;
    private SJCZGridAdapter sjczGridAdapter;
    private GridView sjcz_gridview;
    private String storeName;
    /**
     * Converted coordinates for Amap; they stay empty until callBack or the error listener fills
     * them, and once filled getGpsLocation sends no more requests.
     */
    private String gpsLng,gpsLat;
    private int Height;
    /**
     * isLoading blocks a second request while one is in flight; isLoadComplete blocks any reload
     * once a response has been handled, even a response that could not be parsed.
     */
    private boolean isLoading = false;
    private boolean isLoadComplete = false;

    @Override
    public void onDestroy() {
        // Empties the lists the grids and image intents share, then cancels both request types so
        // no callback reaches this fragment after it is destroyed.
        if(images != null){
            images.clear();
        }
        if(auth_files != null)
            auth_files.clear();
        SHTApp.getHttpQueue().cancelAll(TAG2);
        SHTApp.getHttpQueue().cancelAll(TAG);
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before or after the view exists; showProgressDialog ignores the
        // call while dialog is null, so the request still starts. A failed request resets
        // isLoading in the error listener, so the next time the page becomes visible it tries
        // again.
        if(getUserVisibleHint() && !isLoading && !isLoadComplete){
            isLoading = true;
            showProgressDialog("加载中...",true);
            doAction();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the arguments before super.onCreate; when there are no arguments both fields
        // become empty strings instead of null.
        Bundle bundle = this.getArguments();
        store_id = bundle != null ? bundle.getString("store_id") : "";
        storeName = bundle != null ? bundle.getString("name") : "";
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's own layout parameters from the XML are not
        // applied by a container.
        rootView = inflater.inflate(R.layout.fragment_kd_sj,null);
        // The progress dialog is created here, so any earlier showProgressDialog call has no
        // effect.
        dialog = new CustomProgress(getActivity());
        this.inflater = inflater;
        li_add = (LinearLayout) rootView.findViewById(R.id.li_add);
        rootView.findViewById(R.id.re_call).setOnClickListener(this);
        rootView.findViewById(R.id.re_location).setOnClickListener(this);
        vs_sjzp  = (ViewStub) rootView.findViewById(R.id.vs_sjzp);
        vs_sjcz  = (ViewStub) rootView.findViewById(R.id.vs_sjcz);
        rootView.findViewById(R.id.re_bofang).setOnClickListener(this);
        Height = Utils.dip2px(50.0F);
        return rootView;
    }

    private void doAction() {
        // 首先取消已有的网络请求
        SHTApp.getHttpQueue().cancelAll(TAG);
        // POST to the store-detail endpoint; the form fields are built lazily in getParams when
        // Volley sends the request.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.new_KD2(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loadData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On network failure the dialog is hidden and isLoading is cleared, but
                // isLoadComplete stays false so the next visibility change retries.
                Toast.makeText(getActivity(),"数据请求失败！",Toast.LENGTH_SHORT).show();
                hideProgressDialog();
                isLoading = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                // The ticket field is sent only when a session ticket exists; anonymous requests
                // omit it instead of sending an empty value.
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("store_id",store_id);
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);

    }

    /**
     * Runs once per successful response because isLoadComplete then blocks further requests; that
     * matters because each ViewStub below can be inflated only once.
     */
    private void loadData(String response) {
        hideProgressDialog();
        // The flags change before parsing, so a malformed body still counts as loaded and the
        // fragment will not request it again.
        isLoadComplete = true;
        isLoading = false;
        SJContentModel contentModel;
        try {
            contentModel = SHTApp.gson.fromJson(response, SJContentModel.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return;
        }
        // Only an error code of 0 together with the message "success" counts as a valid reply;
        // anything else leaves the views as they were inflated.
        if (contentModel != null && contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {
            SJModel2 model = contentModel.getResult().getStore();
            if(model != null){
                // Replaces the name from the arguments with the server's name, which the map
                // intents later use as the destination label.
                storeName = model.getName();
                //店铺电话
                ((TextView)rootView.findViewById(R.id.phone)).setText("店铺电话: " + model.getPhone().split(" ")[0]);
                phone = model.getPhone();
                lat = model.getLat()+"";
                lng = model.getLng()+"";
                //店铺地址
                ((TextView)rootView.findViewById(R.id.address)).setText("店铺地址: " + model.getAdress());
                //营业时间
                ((TextView)rootView.findViewById(R.id.time)).setText("营业时间: " + model.getTime());
                //配送服务
                if(model.isDelivery_system()){
                    ((TextView)rootView.findViewById(R.id.fuwu)).setText("配送服务: 由平台提供配送");
                }else {
                    ((TextView)rootView.findViewById(R.id.fuwu)).setText("配送服务: 由商家提供配送");
                }

                //店铺公告
                ((TextView)rootView.findViewById(R.id.notice)).setText("店铺公告: "+model.getStore_notice());

                //店铺认证
                if(model.getIsverify() == 1){
                    ((TextView)rootView.findViewById(R.id.verify)).setText("店铺认证: 已认证");
                }else {
                    // An unverified store has its whole verification row hidden instead of showing
                    // a negative label.
                    rootView.findViewById(R.id.re_verify).setVisibility(View.GONE);
                }
                //优惠券
                List<CouponModel> coupon_list = model.getCoupon_list();
                // Clears any existing coupon rows before adding one row per coupon, so the list
                // never holds duplicates; an empty or missing list leaves li_add as it is.
                if(coupon_list != null && coupon_list.size() != 0){
                    if(li_add.getChildCount() > 0){
                        li_add.removeAllViews();
                    }
                    for(CouponModel couponModel:coupon_list){
                        li_add.addView(getView(couponModel));
                    }
                }

                //商家照片
                images = model.getImages();
                if(images != null && images.size()!=0){
                    // Turns the stub into the photo section; the more indicator and the section
                    // click appear only when there are over three photos, for example four photos
                    // shows the indicator.
                    vs_sjzp.inflate();
                    if(images.size() > 3){
                        rootView.findViewById(R.id.more_sjpz).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.li_sj_pz).setOnClickListener(this);
                    }
                    // The grid gets a fixed height from the width80 dimension.
                    int listHeight = (int) getResources().getDimension(R.dimen.width80);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listHeight);
                    sjpz_gridview = (GridView) rootView.findViewById(R.id.sjpz_gridview);
                    sjGridAdapter = new SJGridAdapter(getActivity().getApplicationContext());
                    sjpz_gridview.setLayoutParams(params);
                    sjGridAdapter.setList(images);
                    sjpz_gridview.setAdapter(sjGridAdapter);
                    // Tapping a photo opens the pager at that photo's position with the full image
                    // list.
                    sjpz_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                            intent.putExtra("image_urls", images);
                            intent.putExtra("image_index", position);
                            intent.putExtra("name", "商家照片");
                            startActivity(intent);
                        }
                    });
                }
                //资质认证
                auth_files = model.getAuth_files();
                if(auth_files != null && auth_files.size()!=0){
                    // Same layout as the photo section, driven by the qualification file list and
                    // its own stub, indicator and click target.
                    vs_sjcz.inflate();
                    if(auth_files.size() > 3) {
                        rootView.findViewById(R.id.sj_cz).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.li_sj_cz).setOnClickListener(this);
                    }
                    int listHeight = (int) getResources().getDimension(R.dimen.width80);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listHeight);
                    sjcz_gridview = (GridView) rootView.findViewById(R.id.sjcz_gridview);
                    sjczGridAdapter = new SJCZGridAdapter(getActivity().getApplicationContext());
                    sjcz_gridview.setLayoutParams(params);
                    sjczGridAdapter.setList(auth_files);
                    sjcz_gridview.setAdapter(sjczGridAdapter);
                    sjcz_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                            intent.putExtra("image_urls", auth_files);
                            intent.putExtra("image_index", position);
                            intent.putExtra("name", "资质证照");
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }




    /**
     * Builds one coupon row: the coupon type string names a drawable resource, and the coupon
     * value becomes the row text.
     */
    private View getView(CouponModel couponModel) {
        View v = inflater.inflate(R.layout.item_textview2, null);
        ImageView img = (ImageView) v.findViewById(R.id.img);
        TextView content = (TextView) v.findViewById(R.id.content);
        img.setImageResource(getResId(couponModel.getType(),R.drawable.class));
        content.setText(couponModel.getValue());
        return v;
    }

    /**
     * Finds a static int field by name on the given resource class through reflection, for example
     * a type "abc" reads R.drawable.abc. A missing field or any other reflection error is printed
     * and -1 is returned. The argument to getInt is ignored because the field is static.
     */
    public int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * All three dialog helpers do nothing while dialog is null, which is the case before
     * onCreateView runs.
     */
    public void showProgressDialog(String content, boolean isCancelable) {
        if (dialog != null) {
            dialog.setMessage(content);
            dialog.setCancelable(isCancelable);
            dialog.show();
        }
    }

    public void updateProgressContent(String content) {
        if (dialog != null) {
            dialog.setMessage(content);
        }
    }

    public void showProgressDialog(String content) {
        showProgressDialog(content,true);
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.re_call:
                // With several space-separated numbers the user picks one from a bottom sheet;
                // with a single number the dialer opens directly. ACTION_DIAL only fills in the
                // dialer and does not place the call.
                if(!TextUtils.isEmpty(phone)){
                    String[] list = phone.split(" ");
                    if(list != null && list.length > 1){
                        showPhone(list);
                    }else {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.re_location:
                // Navigation is offered only after loadData has set a non-empty latitude that is
                // not "0"; before the store loads, lat is null and the toast is shown.
                if(!TextUtils.isEmpty(lat) && !lat.equals("0")){
                    showMapPupopWindow();
                }else {
                    Toast.makeText(getActivity(),"获得商家地址失败!",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.li_sj_pz:
                // Tapping the photo section header opens the pager at the first image.
                Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                intent.putExtra("image_urls", images);
                intent.putExtra("image_index", 0);
                intent.putExtra("name", "商家照片");
                startActivity(intent);
                break;
            case R.id.li_sj_cz:
                Intent intent2 = new Intent(getActivity(), ImagePagerActivity.class);
                intent2.putExtra("image_urls", auth_files);
                intent2.putExtra("image_index", 0);
                intent2.putExtra("name", "资质证照");
                startActivity(intent2);
                break;
        }
    }

    /**
     * Shows the numbers as a bottom-anchored sheet. The dialog must be shown before its window
     * content is replaced, because the window's views do not exist until then.
     */
    private void showPhone(final String[] list) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.docall);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle); //添加动画
        window.setGravity(Gravity.BOTTOM);
        TextView quxiao = (TextView) window.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ListView listView = (ListView) window.findViewById(R.id.plistview);
        UpdateAdapter adapter = new UpdateAdapter(getActivity().getApplicationContext());
        adapter.setList(list);
        listView.setAdapter(adapter);
        // A fully transparent selector removes the default highlight on the number rows.
        listView.setSelector(new ColorDrawable(0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dashes are removed before dialing, so "0551-1234" dials "05511234".
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + list[position].replaceAll("-", "")));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Adds one choice per installed map app, type 1 for Baidu Maps and type 2 for Amap; with
     * neither installed only a toast appears and no popup is built.
     */
    private void showMapPupopWindow() {
        final View contentView = inflater.inflate(R.layout.baidu_popupwindow2, null);
        li_choosemap = (LinearLayout) contentView.findViewById(R.id.li_choosemap);
        boolean isHaveMapInstalled = false;
        if(isInstallByread("com.baidu.BaiduMap")){
            isHaveMapInstalled = true;
            li_choosemap.addView(getPaywayView(R.drawable.bddt,"百度地图",1));
        }
        if(isInstallByread("com.autonavi.minimap")){
            isHaveMapInstalled = true;
            li_choosemap.addView(getPaywayView(R.drawable.gddt,"高德地图",2));
        }
        if(!isHaveMapInstalled){
            Toast.makeText(getActivity(),"请安装高德地图或百度地图！",Toast.LENGTH_SHORT).show();
        }else{
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Alpha 0xb0 over black dims the screen behind the full-screen popup.
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setAnimationStyle(R.style.AnimBottom);
            // li_add only supplies a window token for showAtLocation; the popup is centered on the
            // screen.
            popupWindow.showAtLocation(li_add, Gravity.CENTER, 0, 0);
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The bounds of the inner panel are read on each touch; a finger lifted
                    // outside them dismisses the popup, and returning true consumes every touch on
                    // the dimmed area.
                    int height1 = contentView.findViewById(R.id.li).getTop();
                    int bottoms = contentView.findViewById(R.id.li).getBottom();
                    int x1 = contentView.findViewById(R.id.li).getLeft();
                    int x2 = contentView.findViewById(R.id.li).getRight();
                    int y = (int) event.getY();
                    int x = (int) event.getX();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height1 || y > bottoms || x < x1 || x > x2) {
                            pdisMiss();
                        }
                    }
                    return true;
                }
            });
            // Starts the coordinate conversion while the user picks an app, so the converted
            // values may be ready before Amap is chosen.
            if(TextUtils.isEmpty(gpsLat)){
                getGpsLocation();
            }
        }
    }

    private void getGpsLocation() {
        // Runs only while both converted values are empty; after any success or failure they are
        // filled, so the request goes out at most once per fragment unless it is cancelled.
        if (TextUtils.isEmpty(gpsLng) && TextUtils.isEmpty(gpsLat)) {
            SHTApp.getHttpQueue().cancelAll(TAG2);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.locationChange(), new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    callBack(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On network failure the store's own coordinates are used as the converted
                    // values, so Amap still gets a destination.
                    gpsLat = lat;
                    gpsLng = lng;
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("Device-Id", SHTApp.deviceUuid);
                    if (!TextUtils.isEmpty(SHTApp.ticket)) {
                        map.put("ticket", SHTApp.ticket);
                    }
                    map.put("app_type", "2");
                    map.put("app_version", SHTApp.versionCode + "");
                    // The store coordinates are sent under the baidu_ field names for the server
                    // to convert.
                    map.put("baidu_lng",lng);
                    map.put("baidu_lat",lat);
                    return map;
                }
            };
            stringRequest.setTag(TAG2);
            SHTApp.getHttpQueue().add(stringRequest);
        }
    }

    private void callBack(String response) {
        LocateChangeContentModel changeContentModel = SHTApp.gson.fromJson(response, LocateChangeContentModel.class);
        // A reply that is not an error code of 0 with "success" falls back to the store
        // coordinates, so both values are set on every path.
        if (changeContentModel != null && changeContentModel.getErrorCode() == 0 && changeContentModel.getErrorMsg().equals("success")) {
            LocateChangeResultModel resultModel = changeContentModel.getResult();
            gpsLat = resultModel.getLat();
            gpsLng = resultModel.getLng();
        }else {
            gpsLat = lat;
            gpsLng = lng;
        }
    }

    /**
     * Called from the popup's touch listener, so popupWindow has already been created when this
     * runs.
     */
    private void pdisMiss() {
        popupWindow.dismiss();
    }
    @Override
    public void onAttach(Activity activity) {
        // Records the host under whichever of the two order activity types it is; any other host
        // leaves both references null.
        if(activity instanceof NewKDOrderActivity){
            mActivity = (NewKDOrderActivity) activity;
        }else if(activity instanceof NewKDOrderActivity2){
            mActivity2 = (NewKDOrderActivity2) activity;
        }
        super.onAttach(activity);
    }

    @SuppressLint("NewApi")
    private View getPaywayView(int iconRes, String Name, final int type) {
        View v = inflater.inflate(R.layout.choosemap, null);
        final ImageView imageView = (ImageView) v.findViewById(R.id.checked);
        TextView mapName = (TextView) v.findViewById(R.id.name);
        mapName.setText(Name);
        ImageView mapIcon = (ImageView) v.findViewById(R.id.mapIcon);
        mapIcon.setBackground(getResources().getDrawable(iconRes));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageView.setSelected(true);
                popupWindow.dismiss();
                if(type == 1){
                    try {
                        if(isInstallByread("com.baidu.BaiduMap")){
                            // Baidu Maps gets the store's own coordinates in a riding route with
                            // the store name and current city URL-encoded; a URISyntaxException is
                            // only printed and no app opens.
                            Intent intent = Intent.getIntent("intent://map/direction?" +
                                    "destination=latlng:"+lat+","+lng+"|name:"+Uri.encode(storeName)+        //终点
                                    "&mode=riding&" +          //导航路线方式
                                    "region="+Uri.encode(SHTApp.CityName)+"&" +
                                    "src=示例CMS|示例配送中心#Intent;" +
                                    "scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intent); //启动调用
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }else if(type == 2){
                    if(isInstallByread("com.autonavi.minimap")) {
                        try {
                            // Amap gets the converted gpsLat and gpsLng; until they arrive, the
                            // store's own coordinates are used.
                            Intent intent = Intent.getIntent("androidamap://route?sourceApplication=softname&" +
                                    "dlat="+(TextUtils.isEmpty(gpsLat) ? lat : gpsLat)+"&" +//终点纬度
                                    "dlon="+(TextUtils.isEmpty(gpsLng) ? lng : gpsLng)+"&" +//终点经度
                                    "dname="+Uri.encode(storeName)+"&" +//终点名称
                                    "dev=0&m=0&t=4");
                            startActivity(intent);  //启动调用
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return v;
    }

    /**
     * Treats an app as installed when the package manager knows its package.
     */
    public boolean isInstallByread(String packageName) {
        try {
            // NameNotFoundException for an unknown package makes this return false.
            getActivity().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
