/*
 * Searches stores by a typed keyword and shows the paged results in a list with load-more. Typing
 * non-empty text or pressing the search button sets page to 1 and calls doAction(false). doAction
 * cancels any pending request tagged TAG, then posts the keyword, page, device and location
 * fields. ssss parses the reply and either replaces the adapter's list or appends to it.
 * onLoadMore raises page before requesting, and the failure paths lower it again, so page stays at
 * the last page that loaded. Tapping a row, or a goods entry inside a row, opens
 * NewKDOrderActivity with that row's model.
 */
package com.ixveria.aqtc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.KDSearcherAdapter;
import com.ixveria.aqtc.model.KDFirstPageResultModel;
import com.ixveria.aqtc.model.KDFitstPageContentModel;
import com.ixveria.aqtc.model.KDSJModel;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.util.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KDSearchActivity extends BaseActivityForSwipeBack implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
    private static final String TAG = "KDSearchActivity";
    private CustomProgress dialog;
    private KDSearcherAdapter adapter;
    /**
     * One-based page number: reset to 1 for every new search and raised by onLoadMore; getParams
     * reads it when the request is sent.
     */
    private int page = 1;
    private ListView listview;
    private EditText edit_main;
    private LinearLayout no_data;
    private ImageView deleteedittext;
    private CanRefreshLayout refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with AppManager; onDestroy removes the same class through finishActivity.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_kd_search);
        findViewById(R.id.top_backs).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        // Both gestures start off; load-more is switched on only by ssss when a reply reports
        // has_more, and pull-to-refresh stays off, which matches the empty onRefresh.
        refresh.setRefreshEnabled(false);
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);
        listview = (ListView) findViewById(R.id.can_content_view);
        dialog = new CustomProgress(this);
        deleteedittext = (ImageView) findViewById(R.id.deleteedittext);
        deleteedittext.setOnClickListener(this);
        edit_main = (EditText) findViewById(R.id.edit_main);
        adapter = new KDSearcherAdapter(getApplicationContext());
        listview.setAdapter(adapter);
        edit_main.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text only hides the clear button and sends no request, so clearing the
                // field leaves the previous results on screen.
                if (TextUtils.isEmpty(s.toString())) {
                    deleteedittext.setVisibility(View.GONE);
                } else {
                    deleteedittext.setVisibility(View.VISIBLE);
                    // Each change to non-empty text starts a fresh first-page search; because
                    // doAction first cancels pending TAG requests, normally only the reply for the
                    // latest text is handled.
                    page = 1;
                    doAction(false);
                }
            }
        });
        adapter.setClickKDItem(new KDSearcherAdapter.itemClickKDItem() {
            @Override
            public void showOrHide(int position) {
                // Toggles the row's expanded-goods flag in its model; notifyDataSetChanged makes
                // the adapter redraw from that flag.
                KDSJModel m = adapter.getList().get(position);
                if (m.isShowGoodsView()) {
                    m.setShowGoodsView(false);

                } else {
                    m.setShowGoodsView(true);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void clickGoods(String goods_id, String sort_id, int postion) {
                // Goods click passes goods_id and sort_id on top of the name, model and store_id
                // that a plain row click sends.
                Intent intent = new Intent(KDSearchActivity.this, NewKDOrderActivity.class);
                KDSJModel kdsjModel = adapter.getList().get(postion);
                intent.putExtra("name", kdsjModel.getName());
                intent.putExtra("model", kdsjModel);
                intent.putExtra("goods_id", goods_id);
                intent.putExtra("sort_id", sort_id);
                intent.putExtra("store_id", kdsjModel.getStore_id());
                startActivity(intent);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Plain row click sends only the row's name, model and store_id.
                Intent intent = new Intent(KDSearchActivity.this, NewKDOrderActivity.class);
                KDSJModel kdsjModel = adapter.getList().get(position);
                intent.putExtra("name", kdsjModel.getName());
                intent.putExtra("model", kdsjModel);
                intent.putExtra("store_id", kdsjModel.getStore_id());
                startActivity(intent);
            }
        });
    }

    private void doAction(final boolean isLoadMore) {
        // Drops any earlier search still in flight so a stale reply cannot overwrite newer
        // results.
        SHTApp.getHttpQueue().cancelAll(TAG);
        // Volley calls getParams when it builds the body, so page and the keyword are read then,
        // not when doAction runs.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.new_cainixihuan2(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ssss(isLoadMore, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load-more returns page to its previous value, so the next load-more
                // asks again for the same page; e.g. page 3 fails, page goes back to 2, and the
                // next load-more requests 3 again.
                if (isLoadMore) {
                    page--;
                }
                hideProgressDialog();
                refresh.loadMoreComplete();
                refresh.refreshComplete();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                // The ticket is sent only when it is non-empty.
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    map.put("ticket", SHTApp.ticket);
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("user_lat", SHTApp.Lat + "");
                map.put("user_long", SHTApp.Log + "");
                map.put("page", page + "");
                // A blank or whitespace-only field sends no key field.
                if (!TextUtils.isEmpty(edit_main.getText().toString().trim())) {
                    map.put("key", edit_main.getText().toString().trim());
                }
                return map;
            }
        };
        // The tag is what cancelAll(TAG) here and in onDestroy matches on.
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Treats the reply as a success only when it parses to a non-null model with errorCode 0 and
     * errorMsg equal to "success"; every other reply goes to the failure branch.
     */
    private void ssss(final boolean isLoadMore, String response) {
        KDFitstPageContentModel contentModel = SHTApp.gson.fromJson(response, KDFitstPageContentModel.class);
        if (contentModel != null && contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {
            KDFirstPageResultModel resultModel = contentModel.getResult();
            // has_more from the server decides whether the load-more gesture is offered for the
            // next page.
            boolean has_more = resultModel.isHas_more();
            if (has_more) {
                refresh.setLoadMoreEnabled(true);
            } else {
                refresh.setLoadMoreEnabled(false);
            }
            List<KDSJModel> list = resultModel.getStore_list();
            if (isLoadMore) {// 如果是点击更多的按钮出发的
                // Load-more appends the new page to the current list.
                adapter.getList().addAll(list);
                refresh.loadMoreComplete();
            } else {// 第一次请求的时候
                refresh.refreshComplete();
                // A first-page reply replaces the list and shows no_data only when the list is
                // null or empty.
                adapter.setList(list);
                if (list == null || list.size() == 0) {// 如果没有商家是为空的
                    if (no_data.getVisibility() != View.VISIBLE) {
                        no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (no_data.getVisibility() != View.GONE) {
                        no_data.setVisibility(View.GONE);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            hideProgressDialog();
        } else {
            // Both completion calls are made because this branch does not know which gesture, if
            // any, is spinning; a failed load-more also lowers page and hides no_data.
            hideProgressDialog();
            refresh.loadMoreComplete();
            refresh.refreshComplete();
            if (isLoadMore) {
                page--;
                if (no_data.getVisibility() != View.GONE) {
                    no_data.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps pending replies from reaching views of a destroyed screen.
        SHTApp.getHttpQueue().cancelAll(TAG);
        hideProgressDialog();
        AppManager.getAppManager().finishActivity(KDSearchActivity.class);
        super.onDestroy();
    }


    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Raises page before the request; both failure paths undo this.
        page++;
        doAction(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.deleteedittext:
                edit_main.setText("");
                break;
            case R.id.btn_search:
                // A blank query only shows a toast; otherwise the keyboard is hidden, a cancelable
                // progress dialog is shown, and the search restarts from page 1.
                String address = edit_main.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    Toast.makeText(this, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    //隐藏键盘
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    showProgressDialog("正在搜索...", true);
                    page = 1;
                    doAction(false);
                }
                break;
        }
    }

    /**
     * Does nothing if dialog is null; cancel decides whether the user can dismiss the dialog with
     * back.
     */
    public void showProgressDialog(String s, boolean cancel) {
        if (dialog != null) {
            dialog.setMessage(s);
            dialog.setCancelable(cancel);
            dialog.show();
        }

    }

    /**
     * Changes the message of the dialog without showing or hiding it.
     */
    public void updateProgressContent(String s) {
        if (dialog != null) {
            dialog.setMessage(s);
        }

    }

    public void showProgressDialog(String s) {
        showProgressDialog(s, true);
    }

    /**
     * Dismisses the dialog if it exists; it is called on every reply and on destroy.
     */
    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }

    }

}
