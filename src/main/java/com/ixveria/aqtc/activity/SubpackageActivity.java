/*
 * Runs a shared multi-person order cart: it creates or restores a cart through HTTP requests, then
 * polls it every five seconds to show each orderer's row, the running total and the checkout
 * button. A new session starts when the intent carries orderString but no cartid: doAction posts
 * the first order, loadData keeps the returned cartid and first index, and polling begins.
 * Otherwise restoreData reloads the cart, and restoreLoadData rebuilds listMap on a worker thread
 * before polling. Edits arrive through ChooseCompletedEvent, deletions go through deleteItem and
 * checkout through lockOrder. Every request is a Volley StringRequest tagged by kind, so starting
 * one cancels any earlier one of the same kind, and onDestroy cancels all of them along with
 * pending handler messages.
 */
package com.ixveria.aqtc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.SubPackageAdapter;
import com.ixveria.aqtc.dialog.AddOrderPepopleDialog;
import com.ixveria.aqtc.dialog.InteractiveDialog;
import com.ixveria.aqtc.dialog.LockDialog;
import com.ixveria.aqtc.dialog.OnDialogClickListener;
import com.ixveria.aqtc.dialog.PayDialog;
import com.ixveria.aqtc.dialog.RemoveLockDialog;
import com.ixveria.aqtc.events.ChooseCompletedEvent;
import com.ixveria.aqtc.model.AddSubPackageContentModle;
import com.ixveria.aqtc.model.AddSubPackageModel;
import com.ixveria.aqtc.model.BaseModel2;
import com.ixveria.aqtc.model.FenBaoGoodsModel;
import com.ixveria.aqtc.model.FenBaoPeopleModel;
import com.ixveria.aqtc.model.KDGoodsModel;
import com.ixveria.aqtc.model.RestoreContentModel;
import com.ixveria.aqtc.model.RestoreResultModel;
import com.ixveria.aqtc.model.SubPackagePepopleModel;
import com.ixveria.aqtc.model.SubPackagePoolingContentModel;
import com.ixveria.aqtc.model.SubPackagePoolingResultModel;
import com.ixveria.aqtc.store.UserStore;
import com.ixveria.aqtc.util.ClearEvent;
import com.ixveria.aqtc.util.ImageLoader;
import com.ixveria.aqtc.util.UrlUtil;
import com.ixveria.aqtc.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubpackageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView             store_images;
    private SubPackageAdapter     adapter;
    private ListView              mlistview;
    private RelativeLayout        re_no_data;
    private String                orderString;                   // 每个人点单信息
    /**
     * Volley tag for the create/update request sent by doAction. Each TAGn lets cancelAll drop a
     * stale request of one kind without touching requests of the other kinds.
     */
    private static final String   TAG  = "FENBAOFIRSTONE";
    /**
     * Delay in milliseconds before the next poll. It is used after both successful and failed
     * polls, so polling keeps going until onDestroy clears the handler.
     */
    private static final int      TIME = 5000;
    private static final String   TAG2 = "POOLING";
    private static final String   TAG3 = "DELETESUBPACKAGE";
    private static final String   TAG4 = "LOCKORDER";
    private static final String   TAG5 = "RESTROEDATA";
    private String                store_id;
    /**
     * Identifies the shared cart in every request. On a new session it stays empty until loadData
     * fills it, and onSaveInstanceState writes it to UserStore along with store_id.
     */
    private String                cartid;
    protected ImageLoader         loader;
    private String                images, storeName;
    /**
     * CurruntIndex holds the index of the row whose add button was last tapped. onEventMainThread
     * files the returned goods under it, and doAction sends it as the index parameter.
     */
    private String FIRSTINDEX,CurruntIndex;         // 记录最开始的Index
    private InteractiveDialog     getOutDialog, deleteDialog, btnDialog;
    private RemoveLockDialog      removeLockDialog;
    private LockDialog            lockDialog;
    private PayDialog             payDialog;
    private TextView              tv_btn_sure;
    /**
     * sumsMoney is the item total plus packing fee from the last successful poll. start_send_money
     * is the minimum order amount taken from the intent.
     */
    private double                sumsMoney, start_send_money;
    /**
     * Saved when the delete button is tapped, because the delete dialog is built once and its
     * listener reads this field instead of capturing the position.
     */
    private int                   deletePosition;
    private TextView              tv_total_price, tv_package_prices;
    /**
     * Stored in listMap under FIRSTINDEX once loadData learns the first orderer's index.
     */
    private List<KDGoodsModel>    mList;                         // 记录传递过来的mList
    private AddOrderPepopleDialog addOrderPepopleDialog;
    private UserStore             store;
    private boolean               ISPOOLING  = false;
    /**
     * Synchronized because restoreLoadData's worker thread writes entries while main-thread
     * callbacks read and remove them. Keys are orderer indexes and values are that orderer's
     * goods, used to prefill the order screen.
     */
    private Map<String, List<KDGoodsModel>> listMap   = Collections.synchronizedMap(new HashMap<String, List<KDGoodsModel>>());
    /**
     * Set when the first orderer's row is edited or deleted. On exit it decides whether that
     * orderer's list is handed back to the caller with result code 55.
     */
    private boolean                         isChangeMainFoods = false;
    private String shareUrl;                                     // 分享的url

    /**
     * Message code for a poll. Code 2 on the same handler shows the lock dialog.
     */
    private static final int POOLINDEX = 1;
    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * activity, the main thread. Both the delayed polls and the lock prompt therefore touch views
     * safely from here.
     */
    private Handler          handler   = new Handler() {
                                           public void handleMessage(
                                                         Message msg) {
                                               super.handleMessage(msg);
                                               switch (msg.what) {
                                                   //启动轮循
                                                   case POOLINDEX:
                                                       // Each delayed poll message starts one new request.
                                                       // Whether another message gets queued is decided
                                                       // when that request finishes.
                                                       pooling();
                                                       break;
                                                   //弹出锁定提示
                                                   case 2:
                                                       // Sent one second after a successful lock, so the
                                                       // prompt is waiting when the user comes back from
                                                       // the submit screen.
                                                       showLockDialog();
                                                       break;
                                                   default:
                                                       break;
                                               }
                                           };
                                       };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The store may not exist yet, because it is otherwise only created lazily by the exit and
        // restore-cancel handlers.
        if(store == null){
            store = new UserStore(getApplicationContext());
        }
        
        store.putString("cartid", cartid);
        store.putString("store_id", store_id);
        store.commit();
        super.onSaveInstanceState(outState);
    }

    
    /**
     * Delivered on the main thread by EventBus once the order screen finishes choosing goods for
     * the row in CurruntIndex. The new order string replaces the previous one and is posted again
     * through doAction.
     */
    public void onEventMainThread(ChooseCompletedEvent msg){
        showProgressDialog("刷新中...", false);
        orderString = msg.getOrderString();
        List<KDGoodsModel> mList = msg.getmList();
        // A null or empty list leaves any list already stored for that index in place.
        if(mList != null && mList.size() != 0){
            listMap.put(CurruntIndex, mList);
        }
        doAction();
    }
    
    /**
     * 
     * 无数据提示是否显示
     */
    private void showOrHide(boolean b) {
        // Visibility only changes when it differs, so the repeated calls made on every poll don't
        // keep setting the view.
        if (b) {
            if (re_no_data.getVisibility() != View.VISIBLE) {
                re_no_data.setVisibility(View.VISIBLE);
            }
        } else {
            if (re_no_data.getVisibility() != View.GONE) {
                re_no_data.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void ininlayout() {
        // Registration must come before the order screen can post ChooseCompletedEvent. onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        AppManager.getAppManager().addActivity(this);
        // Unchecked cast of the serialized extra. The result is null when the caller passed no
        // list.
        mList = (List<KDGoodsModel>) getIntent().getSerializableExtra("list");
        loader = new ImageLoader(this, true);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("多人点单");
        store_images = (ImageView) findViewById(R.id.store_images);
        findViewById(R.id.top_backs).setOnClickListener(this);
        re_no_data = (RelativeLayout) findViewById(R.id.re_no_data);
        findViewById(R.id.re_add).setOnClickListener(this);
        tv_btn_sure = (TextView) findViewById(R.id.tv_btn_sure);
        tv_btn_sure.setOnClickListener(this);
        orderString = getIntent().getStringExtra("orderString");
        store_id = getIntent().getStringExtra("store_id");
        cartid = getIntent().getStringExtra("cartid");
        // Defaults to 0.0, so without this extra any positive total enables checkout.
        start_send_money = getIntent()
                .getDoubleExtra("start_send_money", 0.0);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_package_prices = (TextView) findViewById(R.id.tv_package_prices);
        adapter = new SubPackageAdapter(getApplicationContext());
        mlistview = (ListView) findViewById(R.id.mlistview);
        mlistview.setAdapter(adapter);
        // A non-empty orderString with no cartid means a fresh session. Any other combination is
        // treated as a cart that must be restored.
        if (!TextUtils.isEmpty(orderString) && TextUtils.isEmpty(cartid)) {// 第一次进来，
            showProgressDialog("正在加载...", true);
            doAction();
        } else {// 恢复之前的拼单
            // A restored cart treats index "1" as the first orderer. loadData only assigns
            // FIRSTINDEX while it is empty, so this value is never replaced.
            FIRSTINDEX = "1";
            showRestoreDialog();
            // The restore request runs while the dialog is up. The dialog's OK handler does
            // nothing extra, so confirming just lets the restore continue.
            restoreData();
        }
        // 添加点击按钮监听事件

        adapter.setSubPackageBtnEvent(new SubPackageAdapter.clickSubPackageBtnEvent() {

            @Override
            public void delete(int postion) {
                // Position comes from the adapter row that was tapped and indexes the adapter's
                // current list.
                deletePosition = postion;
                SubPackagePepopleModel model = adapter.getList().get(
                        postion);
                // Deleting the first orderer flags the main order as changed and posts ClearEvent.
                // Both happen when the delete button is tapped, before the dialog is answered.
                if(!TextUtils.isEmpty(model.getIndex()) && model.getIndex().equals(FIRSTINDEX)){
                    isChangeMainFoods = true;
                    EventBus.getDefault().post(new ClearEvent());
                }
                // Built once and reused. The per-row data flows through deletePosition rather than
                // the listener.
                if (deleteDialog == null) {
                    deleteDialog = new InteractiveDialog(SubpackageActivity.this);
                    deleteDialog.setTitle("删除订购人");
                    deleteDialog.setSummary("订购人被删除之后不可恢复哦");
                    deleteDialog.setOnDialogClickListener(new OnDialogClickListener() {

                        @Override
                        public void onOk() {
                            // Re-reads the row at confirm time, using the position saved by the
                            // latest tap.
                            SubPackagePepopleModel model = adapter
                                    .getList().get(deletePosition);
                            deleteItem(model.getIndex());

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                deleteDialog.show();
            }

            @Override
            public void add(int postion) {
                // Opens the order screen for one row. Its result returns through
                // ChooseCompletedEvent, which relies on CurruntIndex being set here first.
                Intent intent = new Intent(SubpackageActivity.this,
                        NewKDOrderActivity2.class);
                intent.putExtra("store_id", store_id);
                SubPackagePepopleModel model = adapter.getList()
                        .get(postion);
                CurruntIndex = model.getIndex();
                if (CurruntIndex.equals(FIRSTINDEX)) {
                    isChangeMainFoods = true;
                }
                // Prefills the order screen with that orderer's earlier goods, when any are known.
                List<KDGoodsModel> lt = listMap.get(CurruntIndex);
                if (lt != null && lt.size() != 0) {
                    intent.putExtra("list", (Serializable) lt);
                }
                startActivity(intent);
                
            }
        });
    }

    
    /**
     * 意外退出 恢复点单
     */
    private void showRestoreDialog(){
        // Built once. Because of the isShowing check, a second call doesn't stack another copy.
        if(btnDialog == null){
            btnDialog = new InteractiveDialog(SubpackageActivity.this);
            btnDialog.setTitle("意外退出");
            btnDialog.setCancelTitle("否，不点了");
            btnDialog.setGravity();
            btnDialog.setSummary("检测到【多人点单】意外退出，现在将恢复到退出前状态");
            btnDialog.setOnDialogClickListener(new OnDialogClickListener() {
                
                @Override
                public void onOk() {

                    
                }
                
                @Override
                public void onCancel() {
                    // Declining the restore blanks the persisted cartid and closes the screen.
                    if(store == null){
                        store = new UserStore(getApplicationContext());
                    }
                    store.putString("cartid", "");
                    store.commit();
                    finish();
                }
            });
        }
        if(!btnDialog.isShowing()){
            btnDialog.show();
        }
    }
    
    /**
     * 处理 数据
     * */
    private void restoreLoadData(String response){
        // Parses the restore response. A null parse result stops here without starting a poll.
        final RestoreContentModel contentModel = SHTApp.gson.fromJson(response,
                RestoreContentModel.class);
        if (contentModel == null) {
            return;
        }
        // Success needs both error code 0 and the message "success". Anything else starts no poll
        // from this method.
        if (contentModel.getErrorCode() == 0
                && contentModel.getErrorMsg().equals("success")) {
            RestoreResultModel rm = contentModel.getResult();
            if(rm != null){
                shareUrl = rm.getShare_url();
                final List<FenBaoPeopleModel> data = rm.getData();
                if(data != null && data.size() != 0){
                    // Conversion runs on a background thread. It only writes into listMap, which
                    // is synchronized, and touches no views.
                    new Thread(new Runnable() {
                        
                        @Override
                        public void run() {
                            final int size = data.size();
                            for (int i = 0; i < size; i++) {
                                FenBaoPeopleModel pm = data.get(i);
                                List<FenBaoGoodsModel> list = pm.getList();
                                if (list != null && list.size() != 0) {
                                    List<KDGoodsModel> goodsList = new ArrayList<KDGoodsModel>();
                                    for (FenBaoGoodsModel gm : list) {
                                        if (gm != null) {
                                            KDGoodsModel model = new KDGoodsModel();
                                            model.setTypeList1(gm.getStandardList());
                                            model.setProduct_id(gm.getProduct_id());
                                            model.setCounts(gm.getCounts());
                                            // The detail text gets a "-" appended in the converted
                                            // model.
                                            model.setDetail(gm.getDetail() + "-");
                                            model.setProduct_price(gm.getProductPrice());
                                            model.setHas_format(gm.isHas_format());
                                            List<String> indexList = gm.getIndexMap();
                                            model.setTypeList2(gm.getJardiniereList());
                                            // The index list becomes a map with every value "1".
                                            // For example, ["2","5"] becomes {"2":"1","5":"1"}.
                                            // With an empty or null list the model gets no map at
                                            // all.
                                            if(indexList != null && indexList.size() != 0){
                                                Map<String,String> map = new HashMap<String,String>();
                                                for(String index : indexList){
                                                    map.put(index, "1");
                                                }
                                                model.setIndexMap(map);
                                            }
                                            goodsList.add(model);
                                        }
                                    }
                                    // One entry per orderer, keyed by that orderer's index.
                                    // Orderers with no goods get no entry, so the order screen
                                    // opens empty for them.
                                    listMap.put(pm.getIndex(), goodsList);
                                }

                            }

                        }
                    }).start();
                }
            }
            // Polling starts right away, even when the result is null. The conversion thread may
            // still be filling listMap at that point.
            pooling();
        }
    }
    
    /**
     * 意外退出 恢复点单
     */
    private void restoreData(){
        // Fetches the saved cart for store_id, plus cartid when one is known.
        SHTApp.getHttpQueue().cancelAll(TAG5);
        StringRequest sr = new StringRequest(Request.Method.POST, UrlUtil.restore(),
                new Response.Listener<String>() {
                    
                    @Override
                    public void onResponse(String response) {
                        restoreLoadData(response);
                        
                    }
                    
                }, new Response.ErrorListener() {
                    
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only shows a toast. No poll is started, so the screen
                        // stays empty until the user acts.
                        Toast("数据请求失败,请查看网络连接是否正常！");
                        hideProgressDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    map.put("ticket", SHTApp.ticket);
                map.put("app_type", "2");
                map.put("app_version", "" + SHTApp.versionCode);
                map.put("store_id", store_id);
                if (!TextUtils.isEmpty(cartid))
                    map.put("cartid", cartid);
                return map;
            }
        };
        sr.setTag(TAG5);
        SHTApp.getHttpQueue().add(sr);
    }
    
    /**
     * 请求第一次点单的数据
     * */
    private void doAction() {
        // Serves both the first order and every later update. With CurruntIndex set it updates
        // that orderer, and with it cleared it sends no index.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest sr = new StringRequest(Request.Method.POST, UrlUtil.fendai(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        loadData(response);

                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast("数据请求失败！");
                        hideProgressDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    map.put("ticket", SHTApp.ticket);
                map.put("app_type", "2");
                map.put("app_version", "" + SHTApp.versionCode);
                map.put("store_id", store_id);
                if (!TextUtils.isEmpty(cartid))
                    map.put("cartid", cartid);
                // productCart and index are only sent when present. The re_add OK handler clears
                // both before calling here.
                if (!TextUtils.isEmpty(orderString)) {
                    map.put("productCart", orderString);
                }
                if(!TextUtils.isEmpty(CurruntIndex))
                	map.put("index", CurruntIndex);
                return map;
            }
        };
        sr.setTag(TAG);
        SHTApp.getHttpQueue().add(sr);
    }

    /**
     * 处理 第一次点单后的数据
     * */
    private void loadData(String response) {
        // Hides the progress dialog shown before doAction in every caller, whatever the response.
        hideProgressDialog();
        final AddSubPackageContentModle contentModle = SHTApp.gson.fromJson(
                response, AddSubPackageContentModle.class);
        if (contentModle != null && contentModle.getErrorCode() == 0
                && contentModle.getErrorMsg().equals("success")) {
            AddSubPackageModel model = contentModle.getResult();
            if (model != null) {
                cartid = model.getCartid();
                shareUrl = model.getShare_url();
                // Only the first successful response sets FIRSTINDEX. The goods passed in by the
                // intent are then filed under it so the first orderer's row can be prefilled.
                if(TextUtils.isEmpty(FIRSTINDEX)){
                    FIRSTINDEX = model.getIndex();
                    if(mList != null && mList.size() != 0){
                        listMap.put(FIRSTINDEX, mList);
                    }
                }
                // Polls immediately, without waiting for the five-second delay.
                pooling();
            }
        } else {
            // On failure the empty-data view shows and this path starts no poll.
            showOrHide(true);
        }
    }

    /**
     * 轮寻
     * */
    private synchronized void pooling() {
        // Cancelling earlier poll requests keeps at most one poll in flight, even when delete,
        // load and restore each trigger one.
        SHTApp.getHttpQueue().cancelAll(TAG2);
        StringRequest sr = new StringRequest(Request.Method.POST,
                UrlUtil.fendaipooling(), new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        poolLoadData(response);
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        // The hasMessages check stops failed and successful polls from queueing
                        // duplicate delayed polls.
                        if (!handler.hasMessages(POOLINDEX)) {
                            handler.sendEmptyMessageDelayed(POOLINDEX, TIME);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    map.put("ticket", SHTApp.ticket);
                map.put("app_type", "2");
                map.put("app_version", "" + SHTApp.versionCode);
                map.put("store_id", store_id);
                // cartid is always sent here, because polling only starts after a cart has been
                // loaded or restored.
                map.put("cartid", cartid);

                return map;
            }
        };
        sr.setTag(TAG2);
        SHTApp.getHttpQueue().add(sr);
    }

    /**
     * 轮寻完成之后，加载数据
     * */
    private void poolLoadData(String response) {
        // Refreshes the list, totals, checkout button and store header from one poll response.
        final SubPackagePoolingContentModel contentModel = SHTApp.gson
                .fromJson(response, SubPackagePoolingContentModel.class);
        if (contentModel != null && contentModel.getErrorCode() == 0
                && contentModel.getErrorMsg().equals("success")) {

            SubPackagePoolingResultModel resultModel = contentModel
                    .getResult();
            // An empty or missing data list shows the empty-data view, but the adapter still
            // receives that list.
            if ((resultModel.getData() == null || resultModel.getData()
                    .size() == 0)) {
                showOrHide(true);
            } else {
                showOrHide(false);
            }
            adapter.setList(resultModel.getData());
            adapter.notifyDataSetChanged();
            sumsMoney = resultModel.getTotalPrice();
            // The packing fee is added to the item total, and this combined figure is checked
            // against the minimum and shown as the total.
            sumsMoney = Utils.sum(sumsMoney, resultModel.getTotalPack());
            // Below the minimum the button shows the remaining amount and is disabled. For
            // example, a minimum of 25 and a total of 20.5 show "还差¥" followed by 4.5 formatted.
            if (sumsMoney < start_send_money) {
                tv_btn_sure.setText("还差¥"
                        + Utils.doubleTrans(
                                sub(start_send_money, sumsMoney)));
                tv_btn_sure.setBackgroundColor(getResources().getColor(
                        R.color.light_gruy));
                tv_btn_sure.setEnabled(false);
            } else {
                tv_btn_sure.setText("去结算");
                tv_btn_sure.setEnabled(true);
                tv_btn_sure.setBackgroundColor(getResources().getColor(
                        R.color.bg_mycenter_text_hl));
            }
            tv_total_price.setText("¥"
                    + Utils
                            .doubleTrans(sumsMoney));
            // The store image and name are kept in fields because doShare builds its title and
            // thumbnail from them.
            images = resultModel.getStore().getImages();
            if (!TextUtils.isEmpty(images)) {
                loader.DisplayImage(images, store_images);
            }
            storeName = resultModel.getStore().getName();
            double package_price = resultModel.getTotalPack();
            // The packing-fee line only shows when the fee is positive.
            if (package_price > 0) {
                tv_package_prices.setVisibility(View.VISIBLE);
                tv_package_prices.setText("另需打包费¥"
                        + Utils
                                .doubleTrans(resultModel.getTotalPack())
                        + "元");
            } else {
                tv_package_prices.setVisibility(View.GONE);
            }
        }
        // Rescheduled whatever the outcome, including an unparsable or error response, so polling
        // continues until onDestroy clears the handler.
        if (!handler.hasMessages(POOLINDEX)) {
            handler.sendEmptyMessageDelayed(POOLINDEX, TIME);
        }

    }

    /**
     * 提供（相对）精确的减法运算。
     * 
     * @param v1
     *            被减数
     * @param v2
     *            减数
     * @return 两个参数的差
     */
    public double sub(double v1, double v2) {
        // Going through Double.toString avoids binary rounding. For 20.0 - 19.9, plain doubles
        // give 0.10000000000000142, while these decimals give 0.1.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 删除订购人
     * */
    private void deleteItem(final String index) {
        // Removes one orderer by index and then polls so the rows match the cart again.
        SHTApp.getHttpQueue().cancelAll(TAG3);
        StringRequest sr = new StringRequest(Request.Method.POST,
                UrlUtil.deletesubpackage(), new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        BaseModel2 model = SHTApp.gson.fromJson(response,
                                BaseModel2.class);
                        if (model == null)
                            return;
                        if (model.getErrorCode() == 0
                                && model.getErrorMsg().equals("success")) {
                            // The local prefill list for that orderer goes too, so reopening the
                            // index starts empty.
                            listMap.remove(index);
                            // The adapter still holds the list from before the delete, so a size
                            // of one or less means the deleted row was the only one.
                            if (adapter.getList() != null
                                    && adapter.getList().size() <= 1) {
                                showOrHide(true);
                            } else {
                                showOrHide(false);
                            }
                            pooling();
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast("删除失败！");
                        // Only hides the progress dialog. The deleted row stays visible until a
                        // later poll.
                        hideProgressDialog();

                    }
                }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    map.put("ticket", SHTApp.ticket);
                map.put("app_type", "2");
                map.put("app_version", "" + SHTApp.versionCode);
                map.put("store_id", store_id);
                map.put("cartid", cartid);
                map.put("index", index);
                return map;
            }
        };
        sr.setTag(TAG3);
        SHTApp.getHttpQueue().add(sr);
    }

    @Override
    public void onDestroy() {
        // The lock dialog is dismissed before the activity goes away, so no showing dialog is left
        // attached to it.
        if (lockDialog != null && lockDialog.isShowing()) {
            lockDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        // Each request kind is cancelled so no listener calls back into a destroyed activity.
        SHTApp.getHttpQueue().cancelAll(TAG);
        SHTApp.getHttpQueue().cancelAll(TAG2);
        SHTApp.getHttpQueue().cancelAll(TAG3);
        SHTApp.getHttpQueue().cancelAll(TAG4);
        SHTApp.getHttpQueue().cancelAll(TAG5);
        // Clearing the handler stops the poll loop and any pending lock prompt.
        handler.removeMessages(POOLINDEX);
        handler.removeCallbacksAndMessages(null);
        AppManager.getAppManager().finishActivity(SubpackageActivity.class);
        super.onDestroy();
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_subpackage;
    }

    @Override
    public void onClick(View v) {
        // Clicks from the back arrow, the add-person row and the checkout button all land here.
        switch (v.getId()) {
            case R.id.top_backs:
                showGetOutDialog();
                break;
            case R.id.re_add:
                if (addOrderPepopleDialog == null) {
                    addOrderPepopleDialog = new AddOrderPepopleDialog(
                            SubpackageActivity.this);
                    addOrderPepopleDialog.setOnDialogClickListener(new OnDialogClickListener() {

                                @Override
                                public void onOk() {
                                    // Confirming asks for a new orderer entry. Clearing
                                    // orderString and CurruntIndex makes doAction send neither
                                    // productCart nor index.
                                    showProgressDialog("正在刷新...", true);
                                    orderString = null;
                                    CurruntIndex = null;
                                    doAction();

                                }

                                // Declining the add-person dialog shares the cart link instead.
                                // Flag 0 picks the chat-session scene.
                                @Override
                                public void onCancel() {
                                    // 弹出分享
                                    doShare(0);

                                }
                            });
                }
                addOrderPepopleDialog.show();
                break;
            case R.id.tv_btn_sure:// 去结算
                // Blocks checkout while nothing has been ordered. A positive total below the
                // minimum is already blocked by the disabled button.
                if(sumsMoney <= 0){
                    Toast("请先添加商品");
                    break;
                }
                showPayDialog();
                break;
            default:
                break;
        }
    }
    
    /**
     * 显示付款dialog
     */
    private void showPayDialog(){
        // Confirming payment locks the cart with status 1 before going to the submit screen.
        if (payDialog == null) {
            payDialog = new PayDialog(SubpackageActivity.this);
            payDialog.setOnDialogClickListener(new OnDialogClickListener() {

                @Override
                public void onOk() {
                    showProgressDialog("锁定中...", true);
                    lockOrder(1);

                }

                @Override
                public void onCancel() {

                }
            });
        }
        if (!payDialog.isShowing()) {
            payDialog.show();
        }
    }
    
    /**
     * 设置开启点单锁定dialog
     * **/
    private void showRemoveLock() {
        // OK unlocks the cart with status 0. Cancel reopens the submit screen with the same cart,
        // leaving it locked.
        if (removeLockDialog == null) {
            removeLockDialog = new RemoveLockDialog(SubpackageActivity.this);
            removeLockDialog.setOnDialogClickListener(new OnDialogClickListener() {

                @Override
                public void onOk() {
                    showProgressDialog("解锁中...", true);
                    lockOrder(0);
                    
                }

                @Override
                public void onCancel() {
                    Intent intent = new Intent(SubpackageActivity.this,
                            KDSubmitActivity.class);
                    intent.putExtra("cartid", cartid);
                    intent.putExtra("store_id", store_id);
                    startActivity(intent);
                }
            });
        }

        if (!removeLockDialog.isShowing())
            removeLockDialog.show();

    }

    /**
     * 锁定点单请求dialog
     * */
    private void showLockDialog() {
        // Not cancelable, so it can only be left through its OK button, which leads to the unlock
        // choice.
        if (lockDialog == null) {
            lockDialog = new LockDialog(SubpackageActivity.this);
            lockDialog.setCancelable(false);
            lockDialog.setOnDialogClickListener(new OnDialogClickListener() {

                @Override
                public void onOk() {// 显示解锁点单
                    showRemoveLock();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        if (!lockDialog.isShowing()) {
            lockDialog.show();
        }
    }

    /**
     * 锁定点单或者解锁
     * */
    private void lockOrder(final int status) {
        // status 1 locks the cart and 0 unlocks it. Both use the same endpoint and tag, so a newer
        // call cancels an older one.
        SHTApp.getHttpQueue().cancelAll(TAG4);
        StringRequest sr = new StringRequest(Request.Method.POST, UrlUtil.lockorder(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        BaseModel2 baseModel2 = SHTApp.gson.fromJson(response,
                                BaseModel2.class);
                        if (baseModel2 == null)
                            return;
                        if (baseModel2.getErrorCode() == 0
                                && baseModel2.getErrorMsg().equals("success")) {
                            // After a successful lock the submit screen opens. The lock prompt is
                            // queued one second later and shows over this screen when the user
                            // returns.
                            if (status == 1) {

                                Intent intent = new Intent(
                                        SubpackageActivity.this,
                                        KDSubmitActivity.class);
                                intent.putExtra("cartid", cartid);
                                intent.putExtra("store_id", store_id);
                                startActivity(intent);
                                
                                // 稍后弹出锁定提示
                                handler.sendEmptyMessageDelayed(2, 1000);
                            } else {
                                // After unlocking, the lock prompt is closed and ordering can go
                                // on.
                                if (lockDialog != null) {
                                    lockDialog.dismiss();
                                }
                                Toast("解锁成功,您可以和好友继续点单啦！");
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed lock or unlock only hides the progress dialog. The dialogs and
                        // cart state stay as they were.
                        hideProgressDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    map.put("ticket", SHTApp.ticket);
                map.put("app_type", "2");
                map.put("app_version", "" + SHTApp.versionCode);
                map.put("store_id", store_id);
                if (!TextUtils.isEmpty(cartid))
                    map.put("cartid", cartid);
                // 1 锁定，0 解锁
                map.put("status", status + "");
                return map;
            }
        };
        sr.setTag(TAG4);
        SHTApp.getHttpQueue().add(sr);
    }


    /**
     * 分享处理
     * */
    private void doShare(int flag) {
        // A missing API object and a missing client app each get their own toast. Only when both
        // are present is a share request sent.
        if (SHTApp.api != null) {
            if (!SHTApp.api.isWXAppInstalled()) {
                Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            } else {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "有人一起拼单么？";
                msg.description = "我正在【" + storeName + "】拼单，有一起的么？";
                // The thumbnail comes from the cached store image. createBitmapThumbnail returns
                // null when no bitmap is available.
                msg.setThumbImage(createBitmapThumbnail(loader
                        .getBitMapByImageUrl(images)));
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the request's transaction identifier.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // Flag 0 sends to a chat session and any other value to the timeline. The only
                // call shown here passes 0.
                req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                        : SendMessageToWX.Req.WXSceneTimeline;
                SHTApp.api.sendReq(req);
            }

        } else {
            Toast("微信初始化失败，分享失败！");
        }
    }

    /**
     * 显示退出点单dialog
     */
    private void showGetOutDialog() {
        // Confirming the exit forgets the cart by blanking the persisted cartid.
        if (getOutDialog == null) {
            getOutDialog = new InteractiveDialog(SubpackageActivity.this);
            getOutDialog.setTitle("确定退出");
            getOutDialog.setGravity();
            getOutDialog.setSummary("退出点单后，选购的商品会被清空，将无法和好友继续一起点单");
            getOutDialog.setOnDialogClickListener(new OnDialogClickListener() {

                @Override
                public void onOk() {
                    
                    if(store == null){
                        store = new UserStore(getApplicationContext());
                    } 
                    store.putString("cartid", "");
                    store.commit();
                    // Hands the first orderer's goods back with result code 55, but only when that
                    // orderer's row was edited or deleted.
                    List<KDGoodsModel> lt = listMap.get(FIRSTINDEX);
                    if(isChangeMainFoods){
                        Intent intent = new Intent();
                        EventBus.getDefault().post(new ClearEvent());
                        intent.putExtra("list", (Serializable)lt);
                        setResult(55,intent);
                    }
                    
                    finish();

                }

                @Override
                public void onCancel() {

                }
            });
        }
        getOutDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same exit confirmation as the back arrow.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showGetOutDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 创建小图标
     */
    public Bitmap createBitmapThumbnail(Bitmap bitMap) {
        // Scales any bitmap to 99 by 99 pixels and returns null for null input.
        if (bitMap == null)
            return null;
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        // 设置想要的大小
        int newWidth = 99;
        int newHeight = 99;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
                matrix, true);
        // The input bitmap is recycled, unless it is returned, and must not be used by the caller afterwards.
        if (newBitMap != bitMap) bitMap.recycle();
        return newBitMap;
    }

    /**
     * 将bitmap图片转成字节数组
     */
    public static byte[] bmpToByteArray(final Bitmap bmp,
            final boolean needRecycle) {
        // Writes the bitmap as PNG into memory and returns its bytes, optionally recycling it
        // first.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored for this format.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // The bytes are copied out before close. Closing a ByteArrayOutputStream has no effect, so
        // the catch only logs.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
