/*
 * Loads the community convenience-service categories the first time this tab becomes visible and
 * builds one titled grid of entries per category inside li_add. A failed request or a missing
 * network shows no_data, hides the progress view and clears isLoading so a later visibility change
 * can retry. Tapping an entry routes its url by substring: shop links go through handleUrl to a
 * category info screen, a shop order screen, the meal screen or a web view. Group-buy links open
 * TuanGouOtherActivity with the text after cat_url=, meal-list links open KuaiDianOtherActivity,
 * and anything else opens the web view with "appapi" replaced by "wap".
 */
package com.ixveria.aqtc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.activity.KuaiDianActivity;
import com.ixveria.aqtc.activity.KuaiDianOtherActivity;
import com.ixveria.aqtc.activity.NewKDInfoActivity;
import com.ixveria.aqtc.activity.NewKDOrderActivity;
import com.ixveria.aqtc.activity.TuanGouOtherActivity;
import com.ixveria.aqtc.activity.WebViewActivity;
import com.ixveria.aqtc.adapter.BianMingAdapter;
import com.ixveria.aqtc.model.BianMinContent;
import com.ixveria.aqtc.model.BianMinFatherModel;
import com.ixveria.aqtc.model.BianMinResultModel;
import com.ixveria.aqtc.model.BianMingModel;
import com.ixveria.aqtc.util.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 便民
 */
public class FragmentCommunityBianMing extends BaseFragmentActivity {
    private LayoutInflater inflater;
    private FrameLayout loading;
    private LinearLayout li_add;

    /**
     * Reassigned for every category in initOtherView; each grid keeps its own adapter, and this
     * field ends up holding the last one.
     */
    private BianMingAdapter adapter;
    private boolean isLoadingComplete = false;
    /**
     * Tag for the category request, so a new load and onDestroy can cancel it.
     */
    private static final String TAG = "SGEQUBIANMING";
    private boolean isLoading = false;
    private LinearLayout no_data;
    private LinearLayout progressing;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_communitybianming;
    }

    /**
     * Loads the categories the first time this tab is visible. isLoadingComplete is set only in
     * callBack after a successful response; isLoading is also cleared when a load fails or cannot start.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint() && !isLoadingComplete && !isLoading) {
            isLoading = true;
            doAction();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initlayout(View view) {
        loading = (FrameLayout) view.findViewById(R.id.loading);
        no_data = (LinearLayout) view.findViewById(R.id.no_data);
        progressing = (LinearLayout) view.findViewById(R.id.progressing);
        // Replaces the inflater from onCreateView with one from the application context;
        // initOtherView inflates every category block with it.
        inflater = LayoutInflater.from(getActivity().getApplicationContext());
        li_add = (LinearLayout) view.findViewById(R.id.li_add);
        TextView tilte = (TextView) view.findViewById(R.id.title);
        tilte.setText("便民信息");
    }

    /**
     * Posts the category request only when a network is available; otherwise it shows the no-data
     * state at once and clears isLoading.
     */
    private void doAction() {
        if (SHTApp.isNetworkConnected()) {
            SHTApp.getHttpQueue().cancelAll(TAG);
            StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.getBianMingData(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    callBack(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    no_data.setVisibility(View.VISIBLE);
                    progressing.setVisibility(View.GONE);
                    isLoading = false;
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Device-Id", SHTApp.deviceUuid);
                    if (!TextUtils.isEmpty(SHTApp.ticket)) {
                        map.put("ticket", SHTApp.ticket);
                    }
                    map.put("app_type", "2");
                    map.put("app_version", "" + SHTApp.versionCode);
                    map.put("village_id", SHTApp.village_id);
                    return map;
                }

            };

            request.setTag(TAG);
            SHTApp.getHttpQueue().add(request);
        } else {
            no_data.setVisibility(View.VISIBLE);
            progressing.setVisibility(View.GONE);
            isLoading = false;
        }

    }

    /**
     * Parses the response; on success it removes any blocks already in li_add, adds one block per
     * category, hides the loading overlay and marks loading complete. An empty category list still
     * hides the overlay and counts as complete.
     */
    private void callBack(String response) {
        BianMinContent model = SHTApp.gson.fromJson(response, BianMinContent.class);
        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
            BianMinResultModel resultModel = model.getResult();
            List<BianMinFatherModel> mList = resultModel.getCat_list();
            if (mList != null && mList.size() != 0) {
                if (li_add.getChildCount() > 0) {
                    li_add.removeAllViews();
                }
                for (BianMinFatherModel model2 : mList) {
                    initOtherView(model2);
                }
            }
            loading.setVisibility(View.GONE);
            isLoadingComplete = true;
            isLoading = false;
        }
    }

    /**
     * Builds one category block: its title, a grid of its entries with a click router, and a fixed
     * height set before the adapter, then appends the block to li_add.
     */
    private void initOtherView(BianMinFatherModel model) {
        View view = inflater.inflate(R.layout.item_son, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(model.getCat_name());
        GridView gridview = (GridView) view.findViewById(R.id.gridview);
        adapter = new BianMingAdapter(getActivity().getApplicationContext());
        List<BianMingModel> m_List = model.getSon_list();
        adapter.setList(m_List);
        // three items per grid row
        int row = m_List.size() % 3 == 0 ? m_List.size() / 3 : m_List.size() / 3 + 1;
        // Height is rows times the width70 dimension so every row fits, e.g. 7 entries give 7 % 3
        // = 1, so 7 / 3 + 1 = 3 rows.
        int height = (int) (row * getResources().getDimension(R.dimen.width70));
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
        gridview.setLayoutParams(params);
        gridview.setAdapter(adapter);
        adapter.setClickItem(new BianMingAdapter.interOnClickItem() {
            @Override
            public void OnclickItems(String url) {
                if (!TextUtils.isEmpty(url)) {
                    // Shop links are checked first, so a url containing both a shop marker and a
                    // group or meal marker is treated as a shop.
                    if (url.contains("c=Shop") || url.contains("a=shop")) {
                        handleUrl(url, null);
                    } else if (url.contains("c=Group&a=index") || url.contains("village_grouplist")) {
                        Intent intent = new Intent(getActivity(), TuanGouOtherActivity.class);
                        String catUrl = null;
                        if (url.contains("cat_url=")) {
                            // Offset 8 is the length of "cat_url=", so the rest of the url after
                            // it is taken, e.g. "...&cat_url=food" gives "food"; without the
                            // marker null is passed.
                            catUrl = url.substring(url.indexOf("cat_url=") + 8, url.length());
                        }
                        intent.putExtra("catUrl", catUrl);
                        startActivity(intent);
                    } else if (url.contains("c=Meal_list&a=index")) {
                        Intent mIntent = new Intent(getActivity(), KuaiDianOtherActivity.class);
                        startActivity(mIntent);
                    } else {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", url.replace("appapi", "wap"));
                        startActivity(intent);
                    }
                }
            }
        });
        li_add.addView(view);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending category request so callBack cannot run after the fragment is
        // destroyed.
        SHTApp.getHttpQueue().cancelAll(TAG);
        super.onDestroy();
    }

    /**
     * Tests the markers in a fixed order and the first match wins. Each substring offset equals
     * its marker's length, so the id is everything after the marker up to the end of the url. name
     * is null from the only caller here, except in the "#cat-all" case, which passes "all" and its
     * own label.
     */
    private void handleUrl(String url, String name) {
        if (url.contains("cat_url=")) {
            String cat_url = url.substring(url.indexOf("cat_url=") + 8, url.length());
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, name);
            }
            return;
        }
        // Checked before the general "#cat-" case, which would otherwise take "all" as the
        // category with no label.
        if (url.contains("#cat-all")) {
            trunToInfoActivity("all", "全部");
            return;
        }
        if (url.contains("#cat-")) {
            String cat_url = url.substring(url.indexOf("#cat-") + 5, url.length());
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, name);
            }
            return;
        }
        if (url.contains("&cat-url=")) {
            String cat_url = url.substring(url.indexOf("&cat-url=") + 9, url.length());
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, name);
            }
            return;
        }
        if (url.contains("&cat=")) {
            String cat_url = url.substring(url.indexOf("&cat=") + 5, url.length());
            if (!TextUtils.isEmpty(cat_url)) {
                trunToInfoActivity(cat_url, name);
            }
            return;
        }
        // Both shop-id forms open the shop order screen with the id as store_id.
        if (url.contains("#shop-")) {
            String shopId = url.substring(url.indexOf("#shop-") + 6, url.length());
            Intent intent = new Intent(getActivity(), NewKDOrderActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("store_id", shopId);
            startActivity(intent);
            return;
        }
        if (url.contains("shop_id=")) {
            String shopId = url.substring(url.indexOf("shop_id=") + 8, url.length());
            Intent intent = new Intent(getActivity(), NewKDOrderActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("store_id", shopId);
            startActivity(intent);
            return;
        }
        // A shop link with none of the category or shop markers but with "a=index" opens the meal
        // screen; any other url falls through to the web view unchanged.
        if (url.contains("a=index")) {
            Intent intent = new Intent(getActivity(), KuaiDianActivity.class);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Opens the category info screen with the extracted category value and display name.
     */
    private void trunToInfoActivity(String caturl, String name) {
        Intent mIntent = new Intent(getActivity(), NewKDInfoActivity.class);
        mIntent.putExtra("cat_url", caturl);
        mIntent.putExtra("name", name);
        startActivity(mIntent);
    }
}
