/*
 * A screen hosted as a fragment that builds and submits one of two kinds of errand order: a
 * purchase-on-behalf order when the argument type is 2, otherwise a pickup-and-delivery order. The
 * first time the page becomes visible, doAction fetches times, a default address and fee settings.
 * Address, item, time-slot and tip choices then arrive through onActivityResult, the time dialog
 * and click handlers. Each choice writes shared fee fields that refreshTime and refreshTips turn
 * into the shown totals. Submitting validates input, uploads any chosen pictures, then posts the
 * order through loadAllInfos, which isUploading and a 15-second fallback message guard against
 * running twice.
 */
package com.ixveria.aqtc.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.activity.ChooseNewAddressActivity;
import com.ixveria.aqtc.activity.ConfirmOrderActivity;
import com.ixveria.aqtc.activity.RechargeActivity;
import com.ixveria.aqtc.activity.SHAddressManagerActivity;
import com.ixveria.aqtc.activity.ThingsInfosActivity;
import com.ixveria.aqtc.adapter.ChoosePicAdapter;
import com.ixveria.aqtc.dialog.ChooseHelpTimeDialog;
import com.ixveria.aqtc.dialog.InteractiveDialog;
import com.ixveria.aqtc.dialog.InteractiveSingleBtnDialog;
import com.ixveria.aqtc.dialog.OnDialogClickListener;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.AddressModelNew;
import com.ixveria.aqtc.model.ConfigTimeModel;
import com.ixveria.aqtc.model.GroupAddress;
import com.ixveria.aqtc.model.HelpBuyConfigModel;
import com.ixveria.aqtc.model.HelpMeBuyContentModel;
import com.ixveria.aqtc.model.HelpMeBuyResultModel;
import com.ixveria.aqtc.model.SearchAddressModle;
import com.ixveria.aqtc.model.TimeModel;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.userdefineview.SlideSwitchView;
import com.ixveria.aqtc.util.FileUtils;
import com.ixveria.aqtc.util.UploadUtil;
import com.ixveria.aqtc.util.UrlUtil;
import com.ixveria.aqtc.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮我送fragment
 */

public class HelpMeDelieveFragment extends BaseFragmentActivity implements UploadUtil.OnUploadProcessListener, View
        .OnClickListener {

    /**
     * Volley tag for the configuration request: doAction cancels any earlier request with this tag
     * before queuing a new one, and onDestroy cancels it too.
     */
    private static final String TAG = "HELPMEBUYFRAGMENT";
    /**
     * Volley tag for the order-submission request built in loadAllInfos, cancelled in onDestroy so
     * no response reaches a destroyed screen.
     */
    private static final String TAG2 = "HELPMEBUYFRAGMENTUPDATEDATA";
    /**
     * Upper bound on attached pictures; the grid click handler refuses to open the picker once the
     * adapter list holds this many paths.
     */
    private static final int maxLoadPicCount = 4;
    /**
     * Request codes for the camera, gallery and crop screens. onActivityResult matches camera and
     * gallery against the literals 10 and 20 rather than these constants, so changing only the
     * constants would stop those results from being recognised.
     */
    private static final int REQ_CAMERA = 10;
    private static final int REQ_CHOOSE = 20;
    private static final int PHOTO_REQUEST_CUT = 30;

    /**
     * While false, camera and gallery results skip crop() and go straight to the compress-or-show
     * path in onActivityResult.
     */
    private boolean isCrop = false;

    /**
     * While true, each picked or captured image is compressed into a new timestamped file under
     * PATH, and the adapter shows that copy instead of the source.
     */
    private boolean isCompress = true;

    /**
     * Dialogs and the popup below are created lazily on first use and then reused, so their
     * listeners are attached only once.
     */
    private ChooseHelpTimeDialog chooseHelpTimeDialog;
    private AlertDialog chooseImgDialog;
    private InteractiveDialog showPayDialog;
    private InteractiveDialog inChargeMoneyDialog;
    private InteractiveSingleBtnDialog notimeDialog;
    /**
     * Created in initlayout; the progress helpers check for null, so calls made before the layout
     * exists do nothing.
     */
    protected CustomProgress dialog;

    /**
     * Optional value from the fragment arguments; both requests send it only when it is non-empty.
     */
    private String cid;

    /**
     * Receiving address for purchase orders, filled by loadAddress or by request 110; an empty
     * value blocks purchase submission.
     */
    private String adress_id;                    // 选择送货地址
    /**
     * Set only by request 111, so a delivery order needs the user to pick a pickup address
     * explicitly.
     */
    private String adress_id_qu;                 // 递送服务取货地址
    /**
     * Seeded by loadAddress with the default address, so a delivery order can go out without the
     * user choosing a destination.
     */
    private String adress_id_song;               // 递送服务送货地址

    private TextView tv_address_de_qu;           // 递送服务取货地址 + 简介
    private TextView tv_address_de_song;         // 递送服务送货地址 + 简介
    private TextView tv_address;                 // 代购服务收货地址 + 简介
    private TextView tv_count;
    private TextView tv_time;
    private TextView tv_sum_all;
    private TextView tv_5;
    private TextView tv_10;
    private TextView tv_15;
    private TextView tv_20;
    private TextView tv_else;
    private TextView tv_paotui_tips;           // 配送费
    private TextView p_tv_sum;
    private TextView p_tv_base_tips;           // 基础配送费， 配送费
    private TextView p_tv_over_tips;           // 超出基础费用提示， 里程费
    private TextView p_tv_tips;                // 支付平台小费，小费
    private TextView tv_choose_wupin;
    private TextView tv_zhiding_address;
    private TextView p_tv_over_weight_tips;    // 超重配送费，重量费
    private TextView p_tv_over_weight_tips_jc; // 超重基础费 ，基础费

    private ImageView iv_near;
    private ImageView iv_zhiding;

    /**
     * Item details returned by ThingsInfosActivity under request 200; they are sent with delivery
     * orders and passed back when the item screen is reopened.
     */
    private String goods_catgory;              // 商品种类
    private int weightValue;                   // 重量
    private String weightString;
    private String priceString;                // 价格

    private ScrollView scrollView;
    /**
     * Messages: 1 scrolls to the bottom so a newly shown tip row is visible; 2 is the upload
     * fallback that submits after 15 s even if some image names are missing; 3 shows the saving
     * progress dialog; 4 finishes the host activity. The handler uses the looper of the creating
     * thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    break;
                case 2:
                    loadAllInfos();
                    break;
                case 3:
                    showProgressDialog("正在保存信息...", true);
                    break;
                case 4:
                    getActivity().finish();
                    break;
            }
        }
    };

    /**
     * Day labels and per-day slot lists from the configuration response; both must be non-empty
     * before the time picker opens, and slot 0 of day 0 is treated as the immediate-pickup slot.
     */
    private List<String> daysList;

    private List<List<TimeModel>> timeList;    // 取件时间

    private SlideSwitchView switch_tips;
    private LinearLayout li_else;
    private LinearLayout li_zhiding_address;
    private LinearLayout li_tip_list;
    private EditText ed_else;
    private EditText ev_request;
    private EditText et_jine;

    private LayoutInflater inflater;
    PopupWindow popupWindow;
    private RelativeLayout re_weight;            // 超重费布局
    private RelativeLayout re_weight_jc;         // 超重基础费用布局

    /**
     * Set by either response callback of the first configuration request, so later visibility
     * changes do not reload; while that request is still in flight, another visibility change
     * calls doAction again, which cancels the earlier request by tag.
     */
    private boolean isPrepared;

    private String cityName;
    /**
     * Estimated minutes as text, recomputed by refreshTime for purchase orders and sent as
     * arrival_time.
     */
    private String timeCount;
    /**
     * Identifier from the designated-place chooser (request 120); while designated mode is
     * selected and this is null, purchase submission is refused.
     */
    private String zhidingID;


    // 照片选择相关
    public String imagePaths;
    /**
     * Compressed copy of the latest camera or gallery image; imagePaths holds the raw camera
     * output file and PATH the temporary folder for both.
     */
    public String imageNewPaths;
    private String PATH;
    private UploadUtil uploadUtil;
    private ChoosePicAdapter adapter;
    // 选择物品种类暂存数据
    private int catgoryId = -1;
    /**
     * -1 means nothing has been chosen yet; the ids are handed back to ThingsInfosActivity so it
     * can preselect the previous choice.
     */
    private int priceId = -1;
    private int weightId = -1;

    /**
     * Weight surcharge for delivery orders: (weight − service_basic_weight) ×
     * service_bounds_weight when the weight exceeds the base, otherwise 0. Example: 7 kg with a 5
     * kg base at 2 per kg gives 4.
     */
    private double deliveryOverWeightTips; //递送 超重费用
    /**
     * Tip amount, from the 5/10/15/20 presets or the custom field, which clamps it to 1000; reset
     * to 0 when the tip switch is turned off.
     */
    private double tips;                   // 小费
    /**
     * Fee subtotal without the tip; the shown total and the pay prompt add tips to it.
     */
    private double sum;                    // 总费用
    /**
     * Distance surcharge recomputed by refreshTime; 0 while there is no distance to charge.
     */
    private double buyOverDistenceTips;    // 超出里程费用

    // 起点和终点坐标，用于计算里程
    private double buyBegLat;
    /**
     * Start point comes from the designated purchase place (120) or the pickup address (111); the
     * end point from the receiving or delivery address (110, 112 or loadAddress). The delivery
     * branch of refreshTime treats 0 as not yet chosen.
     */
    private double buyBegLng;
    private double buyEndLat;
    private double buyEndLng;

    // 递送服务配置参数
    private double service_bounds_weight;  // 超重费：每公斤加收的费用
    /**
     * Fee settings copied from the configuration response; in delivery mode the delivery fee, base
     * distance and per-km price are then replaced by the values of the chosen time slot.
     */
    private double service_basic_weight;   // 基础重量
    private double service_basic_weight_price;// 基础重量价格
    private double service_days_number;    // 允许提前预约的天数
    private double basic_distance;         // 递送服务基础里程数
    private double per_km_price;           // 递送服务超出里程单价
    private double service_delivery_fee;   // 配送费
    private double service_basic_distance; // 代购服务基础里程数
    private double service_per_km_price;   // 代购服务超出里程单价
    private double service_basic_km;       // 代购服务基础里程数
    private double service_basic_km_time;  // 代购服务：预计开始到送达时间

    private EditText ed_remark;

    private RelativeLayout re_main;

    /**
     * Chosen from the fragment arguments in onCreate and used throughout to switch layout,
     * pricing, validation and request parameters.
     */
    private int type;                      // 服务类型， 2：代购服务，其他：递送服务

    private GridView gridview;

    public Uri cameraUri;

    /**
     * Server names of uploaded images, in callback order; cleared before each upload batch and
     * joined into the img parameter.
     */
    private List<String> titleList = new ArrayList<>();

    /**
     * Set while an order request is in flight, so the upload fallback, the last upload callback
     * and repeated taps cannot submit twice; cleared by either response callback.
     */
    boolean isUploading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for showTipsCountPopupWindow, which inflates the fee breakdown popup lazily.
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public static final String cacheImgDic = "delieve";

    /**
     * Loads the configuration the first time the page becomes visible and again only until a
     * response has set isPrepared.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && !isPrepared) {
            doAction();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments, cid is empty and type is 0, which selects the delivery layout and
        // pricing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            cid = bundle.getString("cid");
            type = bundle.getInt("type");
        } else {
            cid = "";
            type = 0;
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_delieve;
    }

    /**
     * Does nothing until initlayout has created the progress dialog.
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
        showProgressDialog(content, true);
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Binds every view, installs input filters on the two money fields, picks the visible rows for
     * the order type and prepares the picture grid and its temp folder.
     */
    @Override
    public void initlayout(View view) {
        re_main = (RelativeLayout) view.findViewById(R.id.re_main);
        ed_remark = (EditText) view.findViewById(R.id.ed_remark);
        dialog = new CustomProgress(getActivity());
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        li_else = (LinearLayout) view.findViewById(R.id.li_else);
        li_tip_list = (LinearLayout) view.findViewById(R.id.li_tip_list);
        ed_else = (EditText) view.findViewById(R.id.ed_else);
        // Custom tip field: onTextChanged normalises the text as it is typed, and afterTextChanged
        // parses it into tips and refreshes the totals.
        ed_else.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts input to two decimals. Example: "12.345" has length 6 with the dot at index
                // 2, 6−1−2 = 3 > 2, so the text becomes "12.34". setText re-enters the watcher,
                // and the shortened text passes, so it stops there.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        ed_else.setText(s);
                        ed_else.setSelection(s.length());
                    }
                }

                // A lone "." becomes "0." with the cursor after the dot; substring(0) is the whole
                // trimmed text.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    ed_else.setText(s);
                    ed_else.setSelection(2);
                }

                // A leading zero not followed by a dot is reduced to "0", so "05" becomes "0"
                // while "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        ed_else.setText(s.subSequence(0, 1));
                        ed_else.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable ss) {
                // Amounts above 1000 are clamped by rewriting the field; that setText runs the
                // watcher again, which then parses "1000" normally.
                if (Utils.stringToDouble(ss.toString().trim()) > 1000) {
                    tips = 1000;
                    ed_else.setText("1000");
                    tips = 1000;
                } else {
                    // Parses at most two decimals: with more digits after the dot, the text is cut
                    // at dot+3 before conversion, and keepTwoPoint rounds the result.
                    if (ss.toString().trim().contains(".")) {
                        if (ss.toString().trim().length() - 1 - ss.toString().trim().indexOf(".") > 2) {
                            String ww = ss.toString().trim().substring(0, ss.toString().indexOf(".") + 3);
                            tips = Utils.keepTwoPoint(Utils.stringToDouble(ww));
                        } else {
                            tips = Utils.keepTwoPoint(Utils.stringToDouble(ss.toString().trim()));
                        }
                    } else {
                        tips = Utils.keepTwoPoint(Utils.stringToDouble(ss.toString().trim()));
                    }
                }
                // Runs after every edit, so the shown total follows the field as it is typed.
                refreshTips();
            }
        });
        ev_request = (EditText) view.findViewById(R.id.ev_request);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        view.findViewById(R.id.tv_bure).setOnClickListener(this);
        tv_sum_all = (TextView) view.findViewById(R.id.tv_sum_all);
        tv_else = (TextView) view.findViewById(R.id.tv_else);
        tv_5 = (TextView) view.findViewById(R.id.tv_5);
        tv_10 = (TextView) view.findViewById(R.id.tv_10);
        tv_15 = (TextView) view.findViewById(R.id.tv_15);
        tv_20 = (TextView) view.findViewById(R.id.tv_20);
        tv_else.setOnClickListener(this);
        tv_5.setOnClickListener(this);
        tv_10.setOnClickListener(this);
        tv_15.setOnClickListener(this);
        tv_20.setOnClickListener(this);

        // Delivery mode shows the pickup-time picker, the pickup/delivery address block and the
        // item row, and hides the purchase request field; tv_time gets a click listener only here,
        // so in purchase mode the time line is display-only.
        if (type != 2) {
            ((TextView) view.findViewById(R.id.timeType)).setText("取件时间");
            ((TextView) view.findViewById(R.id.tv_pt)).setText("配送费");
            view.findViewById(R.id.img_time).setVisibility(View.VISIBLE);// 时间箭头
            tv_time.setOnClickListener(this);
            view.findViewById(R.id.li_type2).setVisibility(View.GONE);
            view.findViewById(R.id.li_type3).setVisibility(View.VISIBLE);
            view.findViewById(R.id.re_wuping).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_wuping).setVisibility(View.VISIBLE);

            view.findViewById(R.id.re_pays2).setVisibility(View.GONE);
            view.findViewById(R.id.img_pays2).setVisibility(View.GONE);

            view.findViewById(R.id.li_request).setVisibility(View.GONE);
            view.findViewById(R.id.tv_bottom_tip).setVisibility(View.GONE);
            ev_request.setVisibility(View.GONE);
        } else {
            // Purchase mode shows the receiving-address block and hides the time arrow and the
            // item-information row.
            view.findViewById(R.id.li_type2).setVisibility(View.VISIBLE);
            view.findViewById(R.id.li_type3).setVisibility(View.GONE);

            view.findViewById(R.id.img_time).setVisibility(View.GONE);       // 时间箭头
            view.findViewById(R.id.re_wuping).setVisibility(View.GONE);      // 物品信息
            view.findViewById(R.id.img_wuping).setVisibility(View.GONE);     // 物品信息
        }

        // 小费开关
        switch_tips = (SlideSwitchView) view.findViewById(R.id.switch_tips);
        // The tip switch starts off. Turning it on reveals the presets and scrolls to them;
        // turning it off clears the tip, every preset selection and the custom row, then refreshes
        // the totals.
        switch_tips.setChecked(false);
        switch_tips.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
            @Override
            public void onSwitchChange(SlideSwitchView switchView, boolean isChecked) {
                if (isChecked) {
                    li_tip_list.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(1);
                } else {
                    li_tip_list.setVisibility(View.GONE);
                    li_else.setVisibility(View.GONE);
                    tips = 0;
                    tv_5.setSelected(false);
                    tv_10.setSelected(false);
                    tv_15.setSelected(false);
                    tv_20.setSelected(false);
                    tv_else.setSelected(false);
                    refreshTips();
                }
            }
        });

        tv_choose_wupin = (TextView) view.findViewById(R.id.tv_choose_wupin);
        tv_choose_wupin.setOnClickListener(this);

        tv_address_de_qu = (TextView) view.findViewById(R.id.tv_address_de_qu);
        tv_address_de_song = (TextView) view.findViewById(R.id.tv_address_de_song);
        tv_address_de_qu.setOnClickListener(this);
        tv_address_de_song.setOnClickListener(this);
        li_zhiding_address = (LinearLayout) view.findViewById(R.id.li_zhiding_address);
        li_zhiding_address.setOnClickListener(this);

        tv_zhiding_address = (TextView) view.findViewById(R.id.tv_zhiding_address);
        tv_count = (TextView) view.findViewById(R.id.tv_count);
        et_jine = (EditText) view.findViewById(R.id.et_jine);
        // Estimated goods price for purchase orders, kept to the same number format as the tip
        // field; it is only read as text on submit, so afterTextChanged is empty.
        et_jine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        et_jine.setText(s);
                        et_jine.setSelection(s.length());
                    }
                }

                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et_jine.setText(s);
                    et_jine.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_jine.setText(s.subSequence(0, 1));
                        et_jine.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable ss) {

            }
        });
        view.findViewById(R.id.li_near).setOnClickListener(this);
        view.findViewById(R.id.li_zhiding).setOnClickListener(this);

        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_paotui_tips = (TextView) view.findViewById(R.id.tv_paotui_tips);

        tv_paotui_tips.setOnClickListener(this);

        view.findViewById(R.id.re_chooseAddress).setOnClickListener(this);
        iv_near = (ImageView) view.findViewById(R.id.iv_near);
        iv_zhiding = (ImageView) view.findViewById(R.id.iv_zhiding);
        // Nearby purchase mode is selected by default; li_zhiding switches to a designated
        // purchase place.
        iv_near.setSelected(true);

        gridview = (GridView) view.findViewById(R.id.gridview);
        adapter = new ChoosePicAdapter(getActivity().getApplication());
        // Temporary image folder on external storage, created up front so camera output and
        // compressed copies have somewhere to go.
        PATH = Environment.getExternalStorageDirectory().getPath() + "/delieve/temp";
        // 创建目录，不存在则创建（优先创建）
        new File(PATH).mkdirs();
        // Fixed output file for crop(); it is deleted before each crop so a stale image is not
        // picked up.
        cropImgPath = PATH + "/crop.png";
        gridview.setAdapter(adapter);
        uploadUtil = UploadUtil.getInstance();
        // Only the cell whose position equals the number of images opens the picker, after the
        // count check; taps on existing images do nothing. With an empty list any tap opens the
        // picker.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> list = adapter.getList();

                if (list == null || list.size() == 0) {
                    selectImage();
                } else {
                    if (list.size() == position) {
                        if (list != null && list.size() >= maxLoadPicCount) {
                            Toast.makeText(getActivity(), "最多只能上传" + maxLoadPicCount + "张图片！", Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            selectImage();
                        }
                    }
                }
            }
        });

        // Removing an item drops only its path from the adapter list; the file on disk stays.
        adapter.setDeleteItem(new ChoosePicAdapter.interDeleteItem() {
            @Override
            public void delete(int position) {
                adapter.getList().remove(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Posts for the order configuration and fills days, slots, deliverer count, default address,
     * fee settings, time text and the initial totals from the reply.
     */
    private void doAction() {
        showProgressDialog("加载中...", true);
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.helpmebuydetail(), new Response
                .Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                // Marked prepared on any reply, so a failed or unexpected reply still stops
                // further automatic reloads.
                isPrepared = true;
                HelpMeBuyContentModel contentModel = SHTApp.gson.fromJson(response, HelpMeBuyContentModel.class);
                // Fields are filled only when errorCode is 0 and errorMsg is exactly "success";
                // otherwise the views keep their layout defaults.
                if (contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {
                    HelpMeBuyResultModel resultModel = contentModel.getResult();
                    if (resultModel != null) {
                        daysList = resultModel.getDaysList();
                        timeList = resultModel.getTimeList();
                        tv_count.setText("" + resultModel.getDeliver_count());
                        AddressModelNew addressModelNew = resultModel.getAddressInfo();
                        // Address priority: the explicit addressInfo, else the first entry of the
                        // address list, else the "add an address first" placeholder via
                        // loadAddress(null).
                        if (addressModelNew == null) {
                            if (resultModel.getAdress_list() == null || resultModel.getAdress_list().size() == 0) {
                                loadAddress(null);
                            } else {
                                loadAddress(resultModel.getAdress_list().get(0));
                            }
                        } else {
                            loadAddress(addressModelNew);
                        }

                        HelpBuyConfigModel config = resultModel.getConfig();
                        if (config != null) {
                            // 代购服务配送费配置
                            service_basic_km = config.getService_basic_km();
                            // Purchase-side settings: base distance and minutes for the time
                            // estimate, plus the weight settings used by delivery pricing.
                            service_basic_km_time = config.getService_basic_km_time();
                            service_basic_weight_price = config.getService_basic_weight_price();
                            service_bounds_weight = config.getService_bounds_weight();
                            service_days_number = config.getService_days_number();
                            service_basic_weight = config.getService_basic_weight();
                        }

                        ConfigTimeModel configTimeModel = resultModel.getConfig_time();
                        if (configTimeModel != null) {
                            // 配送费配置信息
                            service_basic_distance = configTimeModel.getService_basic_distance();
                            // Base distance, delivery fee and per-km price used by the
                            // purchase-mode distance charge.
                            service_delivery_fee = configTimeModel.getService_delivery_fee();
                            service_per_km_price = configTimeModel.getService_per_km_price();
                        }

                        // Purchase orders start with the base estimate; refreshTime replaces it
                        // once a designated place and address give a distance.
                        if (type == 2) {
                            timeCount = Utils.doubleTrans(service_basic_km_time) + "";
                            tv_time.setText("立即配送(预计" + Utils.doubleTrans(service_basic_km_time) + "分钟送达)");
                        } else {
                            // Delivery orders with no slots hide the main layout and show a
                            // notice. Otherwise the first slot becomes the immediate-pickup
                            // default, and its fee, base distance and per-km price replace the
                            // configured ones.
                            if (timeList == null || timeList.size() == 0) {
                                showNoTimeDialog();
                            } else {
                                if (timeList.get(0) != null && timeList.get(0).size() != 0) {
                                    TimeModel newTimeModel = timeList.get(0).get(0);
                                    tv_time.setText("立即取件(" + newTimeModel.getWeek() + newTimeModel.getTime() + ")");
                                    timeString = newTimeModel.getWeek() + " " + newTimeModel.getTime();

                                    service_delivery_fee = newTimeModel.getDelivery_fee();    // 配送费
                                    basic_distance = newTimeModel.getBasic_distance();        // 递送基础里程
                                    per_km_price = newTimeModel.getPer_km_price();            // 递送超出里程单价
                                }
                            }
                        }
                        // Initial subtotal before any distance is known: purchase uses the
                        // delivery fee alone; delivery adds the base weight price, e.g. 8 + 2 =
                        // 10.
                        if (type == 2) {
                            tv_paotui_tips.setText("¥" + Utils.doubleTrans(service_delivery_fee));
                            sum = service_delivery_fee;
                        } else {
                            sum = Utils.sum(service_delivery_fee, service_basic_weight_price);
                            tv_paotui_tips.setText("¥" + Utils.doubleTrans(sum));
                        }
                        tv_paotui_tips.setText("¥" + Utils.doubleTrans(sum));
                        tv_sum_all.setText("¥" + Utils.doubleTrans(sum));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isPrepared = true;
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Request identity: the device id every time, the login ticket only when present,
                // a fixed app_type, the optional cid and the app's current latitude and longitude.
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                if (!TextUtils.isEmpty(cid)) {
                    map.put("cid", cid);
                }
                map.put("lat", SHTApp.Lat + "");
                map.put("lng", SHTApp.Log + "");

                return map;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);

    }

    /**
     * Hides the whole form so no delivery order can be built, then shows a one-button notice whose
     * buttons do nothing else.
     */
    private void showNoTimeDialog() {// 递送服务无时间段
        re_main.setVisibility(View.GONE);
        if (notimeDialog == null) {
            notimeDialog = new InteractiveSingleBtnDialog(getActivity());
            notimeDialog.setSummary("抱歉！当前暂无符合范围的取件时间");
            notimeDialog.setTitle("提示");
            notimeDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {

                }

                @Override
                public void onCancel() {

                }
            });
        }
        if (!notimeDialog.isShowing()) {
            notimeDialog.show();
        }
    }

    /**
     * With a usable address, fills the purchase receiving line and the delivery destination from
     * the same default and records its id and coordinates as the end point. A null address or
     * empty id only shows the placeholder and leaves ids and coordinates unchanged.
     */
    private void loadAddress(AddressModelNew addressModelNew) {
        if (addressModelNew == null || TextUtils.isEmpty(addressModelNew.getAdress_id())) {
            tv_address.setText("请先添加地址");
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(addressModelNew.getProvince_txt());
            stringBuilder.append(addressModelNew.getCity_txt());
            stringBuilder.append(addressModelNew.getArea_txt());
            stringBuilder.append(addressModelNew.getAdress());
            stringBuilder.append(addressModelNew.getDetail());
            tv_address.setText(stringBuilder.toString());
            adress_id = addressModelNew.getAdress_id();
            adress_id_song = adress_id;
            buyEndLat = addressModelNew.getLatitude();
            buyEndLng = addressModelNew.getLongitude();

            // The destination line switches to left alignment once it holds a real address.
            tv_address_de_song.setGravity(Gravity.LEFT);
            tv_address_de_song.setText(stringBuilder.toString());
        }
    }


    /**
     * Builds the camera/gallery/cancel bottom dialog once and reuses it. The window content is
     * replaced only after show(), because AlertDialog installs its own layout when it is first
     * shown.
     */
    public void selectImage() {
        if (chooseImgDialog == null) {
            chooseImgDialog = new AlertDialog.Builder(getActivity()).create();
            chooseImgDialog.setCancelable(true);
            chooseImgDialog.show();
            Window window = chooseImgDialog.getWindow();
            window.setContentView(R.layout.selectimg);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置显示动画
            window.setWindowAnimations(R.style.mystyle);
            // 设置显示位置
            window.setGravity(Gravity.BOTTOM);
            LinearLayout paizhao = (LinearLayout) window.findViewById(R.id.paizhao);
            LinearLayout xiangce = (LinearLayout) window.findViewById(R.id.xiangce);
            LinearLayout quxiao = (LinearLayout) window.findViewById(R.id.quxiao);
            paizhao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Camera use needs the CAMERA permission at runtime; without it the request
                    // goes out, and onRequestPermissionsResult opens the camera if it is granted.
                    chooseImgDialog.dismiss();
                    // 1. 判断自己是否有权限
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager
                            .PERMISSION_GRANTED) {
                        // 2. 自己没有权限，让其弹出对话框申请
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                REQUEST_CODE_ASK_OPEN_CAMERA);
                    } else {
                        openCarcme();
                    }

                }
            });
            xiangce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseImgDialog.dismiss();
                    chosePic();
                }
            });
            quxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseImgDialog.dismiss();
                }
            });
        } else {
            chooseImgDialog.show();
        }
    }

    /**
     * 选择图片
     */
    private void chosePic() {
        // The action is replaced by ACTION_PICK, so the gallery picker opens; the result arrives
        // as request 20.
        Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
        getImage.setAction(Intent.ACTION_PICK);
        getImage.setType("image/*");
        startActivityForResult(getImage, REQ_CHOOSE);
    }

    /**
     * Request code for the camera permission, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ASK_OPEN_CAMERA = 100;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_OPEN_CAMERA:
                // Only one permission is requested, so the first grant result decides; an empty
                // result array counts as denied.
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //授权成功，打开相机
                    openCarcme();
                } else {
                    Toast.makeText(getActivity(), "RECORD_AUDIO Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 拍照获取图片
     */
    private void openCarcme() {
        // Each shot goes to a new timestamped file under PATH, so earlier attachments are not
        // overwritten; an existing file of the same name is deleted first.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imagePaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        File file = new File(imagePaths);
        if (!file.exists()) {
            File dir = file.getParentFile();
            dir.mkdirs();
        } else if (file.exists()) {
            file.delete();
        }
        cameraUri = Uri.fromFile(file);
        openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The camera writes the full image to cameraUri instead of returning a thumbnail;
        // onActivityResult reads it back from imagePaths.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(openCameraIntent, REQ_CAMERA);
    }

    /**
     * Recomputes the subtotal from scratch. Purchase: delivery fee + distance charge. Delivery:
     * delivery fee + distance charge + base weight price + weight surcharge, e.g. 8 + 3.5 + 2 + 4
     * = 17.5, shown as 22.5 in the total with a tip of 5.
     */
    private void refreshTips() {
        sum = 0;
        if (type == 2) {
            sum = Utils.sum(service_delivery_fee, buyOverDistenceTips);
        } else {
            sum = Utils.sum(service_delivery_fee, buyOverDistenceTips);
            sum = Utils.sum(sum, service_basic_weight_price);
            sum = Utils.sum(sum, deliveryOverWeightTips);
        }
        tv_paotui_tips.setText("¥" + Utils.doubleTrans(sum));
        tv_sum_all.setText("¥" + Utils.doubleTrans(Utils.sum(sum, tips)));
    }

    /**
     * Recomputes the distance charge, and for purchase orders the time estimate, then refreshes
     * the totals.
     */
    private void refreshTime() {
        if (type == 2) {
            if (iv_zhiding.isSelected()) {
                // 计算超出的里程费
                double distince = Utils.getDistance(buyBegLat, buyBegLng, buyEndLat, buyEndLng);
                // Designated purchase: distance from the chosen place to the receiving address.
                // Example: distance 5, base 3, per-km price 2 gives (5−3)×2 = 4.
                if (distince > service_basic_distance) {
                    double overDistance = Utils.sub(distince, service_basic_distance);
                    buyOverDistenceTips = Utils.keepTwoPoint(Utils.mul(overDistance, service_per_km_price));
                } else {
                    buyOverDistenceTips = 0;
                }

                if (distince > service_basic_km) {
                    // The estimate scales the base minutes by distance over base distance, e.g. 6
                    // / 3 × 30 = 60 minutes; at or under the base distance the base minutes are
                    // used.
                    double timeZhiDing = Utils.keepTwoPoint(Utils.mul(Utils.divide(distince, service_basic_km),
                            service_basic_km_time));
                    timeCount = Utils.doubleTrans(timeZhiDing) + "";
                    tv_time.setText("立即配送(预计" + Utils.doubleTrans(timeZhiDing) + "分钟送达)");
                } else {
                    tv_time.setText("立即配送(预计" + Utils.doubleTrans(service_basic_km_time) + "分钟送达)");
                    timeCount = Utils.doubleTrans(service_basic_km_time) + "";
                }
            } else {
                // Nearby purchase has no distance charge and uses the base estimate.
                buyOverDistenceTips = 0;
                tv_time.setText("立即配送(预计" + Utils.doubleTrans(service_basic_km_time) + "分钟送达)");
                timeCount = Utils.doubleTrans(service_basic_km_time) + "";
            }

        } else { // 递送服务
            // Delivery pricing waits until a time slot has filled the time text, since the slot
            // provides the base distance and per-km price.
            if (TextUtils.isEmpty(tv_time.getText().toString().trim())) {
                return;
            }

            // 起点和终点都已选择时才计算里程费
            if (buyBegLat != 0 && buyBegLng != 0 && buyEndLat != 0 && buyEndLng != 0) {
                // Charged only when both pickup and destination coordinates are set; otherwise the
                // previous distance charge is kept. Example: distance 7.5, base 5, per-km price
                // 1.4 gives 3.5.
                double distince = Utils.getDistance(buyBegLat, buyBegLng, buyEndLat, buyEndLng);
                buyOverDistenceTips = 0;
                if (distince > basic_distance) {
                    distince = Utils.sub(distince, basic_distance);
                    buyOverDistenceTips = Utils.keepTwoPoint(Utils.mul(distince, per_km_price));
                }
            }
        }
        refreshTips();
    }

    /**
     * Slot label "week time" sent as fetch_time for delivery orders.
     */
    String timeString;

    private String cropImgPath;

    /**
     * Routes results: item details (200/200), address books (result 110 for requests 110–112),
     * designated place (120), camera (10), gallery (20) and crop (30). Each updates the state it
     * owns, then recalculates.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200 && resultCode == 200) {
            if (data == null) {
                return;
            }
            goods_catgory = data.getStringExtra("name");
            weightValue = data.getIntExtra("weight", 0);
            weightString = weightValue + "";
            priceString = data.getStringExtra("tv_value");
            tv_choose_wupin.setText(goods_catgory + "/" + priceString + "/" + weightValue + "公斤");

            catgoryId = data.getIntExtra("catgoryId", -1);
            priceId = data.getIntExtra("priceId", -1);
            weightId = data.getIntExtra("weightId", -1);

            // Only weight above the base is charged; at or below the base the surcharge is reset
            // to 0, so a lighter reselection clears an earlier surcharge.
            if (weightValue > service_basic_weight) {
                // 超重，按超出重量计算超重费
                double overWeight = Utils.sub(weightValue, service_basic_weight);
                deliveryOverWeightTips = Utils.mul(overWeight, service_bounds_weight);
            } else {
                deliveryOverWeightTips = 0;
            }
            refreshTips();
        } else if (resultCode == 110) {     // 收货
            if (data == null) {
                return;
            }
            GroupAddress model = (GroupAddress) data.getSerializableExtra("model");
            if (model == null) {
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(model.province_txt);
            stringBuilder.append(model.city_txt);
            stringBuilder.append(model.area_txt);
            stringBuilder.append(model.adress);
            stringBuilder.append(model.detail);

            // One address screen serves three slots; the request code decides which id,
            // coordinates and label change.
            switch (requestCode) {
                case 110:// 地址收货地址
                    adress_id = model.adress_id;
                    buyEndLat = model.lat;
                    buyEndLng = model.lng;
                    tv_address.setText(stringBuilder.toString());
                    break;
                case 111: // 递送服务取货地址
                    adress_id_qu = model.adress_id;
                    buyBegLat = model.lat;
                    buyBegLng = model.lng;
                    tv_address_de_qu.setGravity(Gravity.LEFT);
                    tv_address_de_qu.setText(stringBuilder.toString());
                    break;
                case 112: // 递送服务送货地址
                    adress_id_song = model.adress_id;
                    buyEndLat = model.lat;
                    buyEndLng = model.lng;
                    tv_address_de_song.setGravity(Gravity.LEFT);
                    tv_address_de_song.setText(stringBuilder.toString());
                    break;
            }
            // A new endpoint can change the distance, so the charge and totals are recalculated.
            refreshTime();
        } else if (requestCode == 120) {
            if (data == null) {
                return;
            }
            SearchAddressModle model = (SearchAddressModle) data.getSerializableExtra("model");
            if (model == null) {
                return;
            }
            // The label is the returned "name" extra followed by the place name; the place
            // coordinates become the purchase start point.
            cityName = data.getStringExtra("name");
            tv_zhiding_address.setText(cityName + model.name);

            buyBegLat = Utils.stringToDouble(model.lat);
            buyBegLng = Utils.stringToDouble(model.lng);
            zhidingID = data.getStringExtra("aID");

            refreshTime();
        } else if (requestCode == 10) {// 拍照
            if (isCrop) {
                // 此处的原图压缩存放在 imagePaths 中，直接从imagePaths中读取，裁剪后的图存在crop.png中
                File file = new File(imagePaths);
                // With cropping on, the raw shot goes to the cropper and the crop result is
                // handled under PHOTO_REQUEST_CUT.
                Uri uri = Uri.fromFile(file);

                crop(uri);
            } else {
                // 拍照所得图压缩操作
                if (isCompress) {
                    // The result code is not checked; if the camera was cancelled the target file
                    // does not exist and nothing is added.
                    imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                    File f = new File(imagePaths);
                    if (!f.exists()) {
                        return;
                    }
                    FileUtils.compressFile(imagePaths, imageNewPaths);
                    showPic(imageNewPaths);
                } else {
                    showPic(imagePaths);
                }
            }
        } else if (requestCode == 20) { // 图库
            // A gallery result without data, such as a cancelled pick, is ignored.
            if (data == null) {
                return;
            }

            if (isCrop) {
                Uri uri = afterChosePic(data);

                crop(uri);
            } else {
                if (isCompress) {
                    imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                    String path = getPicPath(data);
                    // An unresolvable image produces a toast in getPicPath and is not added.
                    if (path == null) {
                        return;
                    }

                    FileUtils.compressFile(path, imageNewPaths);
                    showPic(imageNewPaths);
                } else {
                    String path = getPicPath(data);
                    showPic(path);
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // Cropped output is always read from cropImgPath and compressed into a new timestamped
            // copy when compression is on.
            if (isCompress) {
                imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                FileUtils.compressFile(cropImgPath, imageNewPaths);
                showPic(imageNewPaths);
            } else {
                showPic(cropImgPath);
            }
        }
        // Called after handling, so the base class also sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * New pictures are inserted at index 0, so the grid shows the newest first while the add cell
     * stays after the last image.
     */
    private void showPic(String imgPath) {
        adapter.getList().add(0, imgPath);
        adapter.notifyDataSetChanged();
    }

    /**
     * Resolves a picked content Uri to a file path through the MediaStore DATA column. With no
     * cursor it falls back to the Uri path, as for file Uris. It returns null and shows a toast
     * when no path is found, closing the cursor either way.
     */
    private String getPicPath(Intent data) {
        String s = null;

        String[] proj;
        Uri uri_znlx = data.getData();
        proj = new String[]{MediaStore.Images.Media.DATA};
        ContentResolver conreslove = getActivity().getContentResolver();
        Cursor cursor_01 = conreslove.query(uri_znlx, proj, null, null, null);
        String path01;
        if (null == cursor_01) {

            path01 = uri_znlx.getPath();
        } else {
            path01 = null;
            if (cursor_01.moveToFirst()) {
                int index = cursor_01.getColumnIndex(proj[0]);
                path01 = cursor_01.getString(index);
            }

        }

        if (TextUtils.isEmpty(path01)) {
            Toast.makeText(getActivity(), "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            if (cursor_01 != null) {
                cursor_01.close();
            }
        } else {
            if (cursor_01 != null) {
                cursor_01.close();
            }
            s = path01;
        }

        return s;
    }


    /**
     * Same lookup as getPicPath but returns a file Uri for the cropper, or null with a toast when
     * no path is found.
     */
    private Uri afterChosePic(Intent data) {
        Uri uri = null;
        File file = null;
        String[] proj;
        Uri uri_znlx = data.getData();
        proj = new String[]{MediaStore.Images.Media.DATA};
        ContentResolver conreslove = getActivity().getContentResolver();
        Cursor cursor_01 = conreslove.query(uri_znlx, proj, null, null, null);
        String path01;
        if (null == cursor_01) {

            path01 = uri_znlx.getPath();
        } else {
            cursor_01.moveToFirst();
            int index = cursor_01.getColumnIndex(proj[0]);
            path01 = cursor_01.getString(index);

        }

        if (TextUtils.isEmpty(path01)) {
            Toast.makeText(getActivity(), "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
        } else {
            if (cursor_01 != null) {
                cursor_01.close();
            }

            file = new File(path01);
            uri = Uri.fromFile(file);

        }

        return uri;
    }

    /**
     * Asks the system cropper for a square 200×200 crop of the given image, written to cropImgPath
     * and returned as PHOTO_REQUEST_CUT; the old crop file is deleted first so a failed crop
     * cannot reuse it.
     */
    private void crop(Uri uri) {
        File f = new File(cropImgPath);
        if (f.exists()) {
            f.delete();
        }
        //com.android.camera.action.CROP 剪切图片
        Intent intent = new Intent("com.android.camera.action.CROP");
        //设置数据和类型
        intent.setDataAndType(uri, "image/*");
        //设置可裁剪
        intent.putExtra("crop", "true");
        //设置宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置裁剪图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        //设置图片格式
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);//取消人脸识别功能
        intent.putExtra("return-data", true);//true:将以bitmap 形式返回

        // EXTRA_OUTPUT points the cropper at the fixed file that onActivityResult reads.
        Uri cropUri = Uri.fromFile(new File(cropImgPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);

        //开启Activity 等待返回
        startActivityForResult(intent, PHOTO_REQUEST_CUT);

    }

    @Override
    public void initUpload(int fileSize) {

    }

    /**
     * Each upload reply whose text contains "success" adds its "result" name to titleList. A reply
     * without it adds nothing, so the count stays short and the 15-second fallback submits with
     * the names gathered so far.
     */
    @Override
    public void onUploadDone(int responseCode, String message) {
        if (!TextUtils.isEmpty(message) && message.contains("success")) {
            try {
                JSONObject jsonObj = new JSONObject(message);
                if (jsonObj != null) {
                    String title = jsonObj.optString("result");
                    titleList.add(title);
                    // Submit only once one name has come back per selected image, while the
                    // fallback has not yet fired. Names are appended in callback order, not in
                    // grid order.
                    if (titleList.size() == adapter.getList().size() && mHandler.hasMessages(2)) {
                        // The fallback is removed before submitting so it cannot start a second
                        // submission; loadAllInfos also clears the handler and checks isUploading.
                        mHandler.removeMessages(2);
                        mHandler.removeCallbacksAndMessages(null);
                        loadAllInfos();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    /**
     * Dispatches the submit button, purchase-mode toggles, the address, time and item pickers, the
     * fee popup and the tip presets.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Purchase needs request text, a receiving address, a designated place when that mode
            // is on, and an estimated price. Delivery checks the pickup and item labels against
            // their placeholder text and the destination by id. Only then is the payment prompt
            // shown.
            case R.id.tv_bure: // 立即下单
                if (type == 2) {
                    if (TextUtils.isEmpty(ev_request.getText().toString().trim())) {
                        Toast.makeText(getActivity(), "请输入商品需求", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(adress_id)) {
                        Toast.makeText(getActivity(), "请选择收货地址", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (iv_zhiding.isSelected() && zhidingID == null) {
                        Toast.makeText(getActivity(), "请选择指定购买地址", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(et_jine.getText().toString().trim())) {
                        Toast.makeText(getActivity(), "请输入商品预估价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (tv_address_de_qu.getText().equals("请选择取货地址")) {
                        Toast.makeText(getActivity(), "请选择取货地址", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(adress_id_song)) {
                        Toast.makeText(getActivity(), "请选择送货地址", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (tv_choose_wupin.getText().equals("请选择物品信息")) {
                        Toast.makeText(getActivity(), "请选择物品信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                showPayDialog();
                break;
            // Switching to nearby clears the designated label and recomputes, which drops the
            // distance charge; zhidingID keeps its last value.
            case R.id.li_near:
                iv_near.setSelected(true);
                iv_zhiding.setSelected(false);
                li_zhiding_address.setVisibility(View.GONE);
                tv_zhiding_address.setText("");
                refreshTime();
                break;
            // Switching to designated reveals the place row and opens the place chooser at once;
            // the result arrives as request 120.
            case R.id.li_zhiding:
                iv_near.setSelected(false);
                iv_zhiding.setSelected(true);
                li_zhiding_address.setVisibility(View.VISIBLE);
                Intent intent = new Intent(getActivity(), ChooseNewAddressActivity.class);
                startActivityForResult(intent, 120);
                break;
            case R.id.li_zhiding_address:
                intent = new Intent(getActivity(), ChooseNewAddressActivity.class);
                startActivityForResult(intent, 120);
                break;
            // The current id goes to the address screen so it can show the present choice; results
            // return with result code 110.
            case R.id.re_chooseAddress: // 收货地址
                intent = new Intent(getActivity(), SHAddressManagerActivity.class);
                intent.putExtra("adress_id", adress_id);
                startActivityForResult(intent, 110);
                break;
            case R.id.tv_address_de_qu: // 取货地址
                intent = new Intent(getActivity(), SHAddressManagerActivity.class);
                intent.putExtra("adress_id", adress_id_qu);
                startActivityForResult(intent, 111);
                break;
            case R.id.tv_address_de_song: // 递送服务送货地址
                intent = new Intent(getActivity(), SHAddressManagerActivity.class);
                intent.putExtra("adress_id", adress_id_song);
                startActivityForResult(intent, 112);
                break;
            // The picker needs the day and slot lists from the configuration reply; if they are
            // missing only a toast appears.
            case R.id.tv_time:
                if (daysList != null && daysList.size() != 0 && timeList != null && timeList.size() != 0) {
                    openChooseTimeDialog();
                } else {
                    Toast.makeText(getActivity(), "初始化时间参数失败！", Toast.LENGTH_SHORT).show();
                }
                break;
            // The previous choice is passed back so the item screen can preselect it.
            case R.id.tv_choose_wupin:
                intent = new Intent(getActivity(), ThingsInfosActivity.class);
                intent.putExtra("catgoryId", catgoryId);
                intent.putExtra("priceId", priceId);
                intent.putExtra("weightId", weightId);
                intent.putExtra("priceString", priceString);
                intent.putExtra("weight", weightValue);
                intent.putExtra("weightString", weightString);
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_paotui_tips:
                showTipsCountPopupWindow();
                break;
            // Clearing the custom field runs its watcher, which sets tips from the empty text, so
            // the preset amount has to be assigned after that call to take effect.
            case R.id.tv_5:
                tv_5.setSelected(true);
                tv_10.setSelected(false);
                tv_15.setSelected(false);
                tv_20.setSelected(false);
                tv_else.setSelected(false);
                ed_else.setText("");
                li_else.setVisibility(View.GONE);
                tips = 5;
                refreshTips();
                break;
            case R.id.tv_10:
                tv_5.setSelected(false);
                tv_10.setSelected(true);
                tv_15.setSelected(false);
                tv_20.setSelected(false);
                tv_else.setSelected(false);
                ed_else.setText("");
                li_else.setVisibility(View.GONE);
                tips = 10;
                refreshTips();
                break;
            case R.id.tv_15:
                tv_5.setSelected(false);
                tv_10.setSelected(false);
                tv_15.setSelected(true);
                tv_20.setSelected(false);
                tv_else.setSelected(false);
                ed_else.setText("");
                li_else.setVisibility(View.GONE);
                tips = 15;
                refreshTips();
                break;
            case R.id.tv_20:
                tv_5.setSelected(false);
                tv_10.setSelected(false);
                tv_15.setSelected(false);
                tv_20.setSelected(true);
                tv_else.setSelected(false);
                ed_else.setText("");
                li_else.setVisibility(View.GONE);
                tips = 20;
                refreshTips();
                break;
            // Choosing a custom tip only reveals the field and scrolls to it; tips changes when
            // the user types.
            case R.id.tv_else:
                tv_5.setSelected(false);
                tv_10.setSelected(false);
                tv_15.setSelected(false);
                tv_20.setSelected(false);
                tv_else.setSelected(true);
                li_else.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessage(1);
                break;
        }
    }

    /**
     * Builds the payment prompt once; its summary is reset on every call because the total may
     * have changed since it was built.
     */
    private void showPayDialog() {
        if (showPayDialog == null) {
            showPayDialog = new InteractiveDialog(getActivity());
            showPayDialog.setTitle("去支付");
            showPayDialog.setGravity();
            showPayDialog.setSummary("您确定要支付" + Utils.doubleTrans(Utils.sum(sum, tips)) + "元，并发布需求吗?");
            showPayDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    // With pictures, the upload listener is registered and old names cleared, the
                    // 15-second fallback is queued, then one upload per path starts; onUploadDone
                    // or the fallback calls loadAllInfos. Without pictures the order is posted at
                    // once.
                    if (adapter.getList() != null && adapter.getList().size() != 0) {
                        uploadUtil.setOnUploadProcessListener(HelpMeDelieveFragment.this);

                        showProgressDialog("上传图片中...", true);
                        titleList.clear();
                        mHandler.sendEmptyMessageDelayed(2, 1000 * 15);
                        for (String path : adapter.getList()) {
                            Map<String, String> params = new HashMap<>();
                            params.put("ticket", SHTApp.ticket);
                            params.put("Device-Id", SHTApp.deviceUuid);
                            // Each picture is sent in its own upload with the login ticket and
                            // device id as form fields and "file" as the field name.
                            uploadUtil.uploadFile(path, "file", "https://api.example/appapi.php?c=Service&a=up_img", params);
                        }
                    } else {
                        loadAllInfos();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }

        showPayDialog.setSummary("您确定要支付" + Utils.doubleTrans(Utils.sum(sum, tips)) + "元，并发布需求吗?");
        if (!showPayDialog.isShowing()) {
            showPayDialog.show();
        }
    }

    /**
     * Posts the order to the purchase or delivery endpoint chosen by type. Clearing all handler
     * messages first cancels the pending fallback and any scroll; the isUploading guard makes a
     * second call return until the first finishes.
     */
    private void loadAllInfos() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.removeMessages(2);
        if (isUploading) {
            return;
        }
        isUploading = true;
        // The progress dialog is shown through the handler queue rather than directly.
        mHandler.sendEmptyMessage(3);
        SHTApp.getHttpQueue().cancelAll(TAG2);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                type == 2 ? UrlUtil.buyUrl() : UrlUtil.deleveryUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isUploading = false;
                hideProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object != null) {
                        int errorCode = object.optInt("errorCode");
                        String errorMsg = object.optString("errorMsg");
                        // On errorCode 0 with both order_id and type present, the confirmation
                        // screen opens with them; a non-zero code shows errorMsg. The local type
                        // shadows the field inside this callback only.
                        if (errorCode == 0) {
                            String order_id = object.optString("order_id");
                            String type = object.optString("type");
                            if (!TextUtils.isEmpty(order_id) && !TextUtils.isEmpty(type)) {
                                Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                                intent.putExtra("type", type);
                                intent.putExtra("orderId", order_id);
                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                isUploading = false;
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
                if (!TextUtils.isEmpty(cid)) {
                    map.put("cid", cid);
                }

                // Purchase orders send the buy mode, with designated place, coordinates, area id
                // and name only in designated mode, then the request text, address, price
                // estimate, arrival minutes and fee parts.
                if (type == 2) {
                    if (iv_zhiding.isSelected()) {
                        map.put("buy_type", "2");
                        map.put("address", tv_zhiding_address.getText().toString().trim());
                        map.put("address_lng", buyBegLng + "");
                        map.put("address_lat", buyBegLat + "");
                        map.put("address_area_id", zhidingID);
                        map.put("address_area_name", cityName);
                    } else {
                        map.put("buy_type", "1");
                    }

                    map.put("goods_remarks", ev_request.getText().toString().trim());
                    map.put("adress_id", adress_id);
                    map.put("estimate_goods_price", et_jine.getText().toString().trim());
                    map.put("arrival_time", timeCount);
                    map.put("tip_price", tips + "");
                    map.put("distance_price", buyOverDistenceTips + "");
                    map.put("basic_distance_price", service_delivery_fee + "");
                    // total_price here carries sum, the fee subtotal; the tip is sent separately
                    // as tip_price.
                    map.put("total_price", sum + "");
                    if (!TextUtils.isEmpty(ed_remark.getText().toString().trim())) {
                        map.put("remarks", ed_remark.getText().toString().trim());
                    }
                    // Image names are joined with a trailing separator, e.g. "a.jpg;b.jpg;".
                    // Purchase orders omit img when there are none, while delivery orders send it
                    // empty.
                    if (titleList.size() != 0) {
                        StringBuilder builder = new StringBuilder();
                        for (String path : titleList) {
                            builder.append(path);
                            builder.append(";");
                        }
                        map.put("img", builder.toString());
                    }
                } else {
                    map.put("goods_catgory", goods_catgory);
                    map.put("weight", weightString);
                    map.put("price", priceString);
                    map.put("start_adress_id", adress_id_qu);
                    map.put("end_adress_id", adress_id_song);
                    map.put("fetch_time", timeString);
                    map.put("tip_price", tips + "");
                    // Weight price combines the base weight price with any surcharge, e.g. 2 + 4 =
                    // 6.
                    map.put("weight_price", Utils.sum(service_basic_weight_price,
                            deliveryOverWeightTips) + "");
                    map.put("basic_distance_price", service_delivery_fee + "");
                    map.put("distance_price", buyOverDistenceTips + "");
                    // For delivery orders total_price includes the tip.
                    map.put("total_price", Utils.sum(sum, tips) + "");
                    if (!TextUtils.isEmpty(ed_remark.getText().toString().trim())) {
                        map.put("remarks", ed_remark.getText().toString().trim());
                    }
                    if (titleList.size() != 0) {
                        StringBuilder builder = new StringBuilder();
                        for (String path : titleList) {
                            builder.append(path);
                            builder.append(";");
                        }
                        map.put("img", builder.toString());
                    } else {
                        map.put("img", "");
                    }
                }

                return map;
            }
        };
        stringRequest.setTag(TAG2);
        SHTApp.getHttpQueue().add(stringRequest);

    }

    /**
     * Builds a recharge prompt once; the message is set only when the dialog is first created, and
     * OK opens the recharge screen.
     */
    private void showNoEnoughMoneyDialog(String str) {
        if (inChargeMoneyDialog == null) {
            inChargeMoneyDialog = new InteractiveDialog(getActivity());
            inChargeMoneyDialog.setTitle("去充值");
            inChargeMoneyDialog.setSummary(str);
            inChargeMoneyDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    Intent i = new Intent(getActivity(), RechargeActivity.class);
                    startActivity(i);
                }

                @Override
                public void onCancel() {

                }
            });
        }

        if (!inChargeMoneyDialog.isShowing()) {
            inChargeMoneyDialog.show();
        }
    }

    /**
     * Shows the fee breakdown. The popup is built once, and its figures are refreshed each time it
     * opens, so they match the current fields. The weight rows are revealed only for delivery
     * orders. A background drawable is set so that touches outside can dismiss it.
     */
    private void showTipsCountPopupWindow() {
        if (popupWindow == null) {
            View contentView = inflater.inflate(R.layout.popupwindow_showtips, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT, true);
            p_tv_sum = (TextView) contentView.findViewById(R.id.p_tv_sum);
            p_tv_base_tips = (TextView) contentView.findViewById(R.id.p_tv_base_tips);
            p_tv_over_tips = (TextView) contentView.findViewById(R.id.p_tv_over_tips);
            p_tv_tips = (TextView) contentView.findViewById(R.id.p_tv_tips);

            re_weight = (RelativeLayout) contentView.findViewById(R.id.re_weight);
            p_tv_over_weight_tips = (TextView) contentView.findViewById(R.id.p_tv_over_weight_tips);
            re_weight_jc = (RelativeLayout) contentView.findViewById(R.id.re_weight_jc);
            p_tv_over_weight_tips_jc = (TextView) contentView.findViewById(R.id.p_tv_over_weight_tips_jc);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.setAnimationStyle(R.style.AnimBottom);

            contentView.findViewById(R.id.img_getout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
        }
        if (!popupWindow.isShowing()) {
            if (type != 2) {
                re_weight.setVisibility(View.VISIBLE);
                p_tv_over_weight_tips.setText("¥" + Utils.doubleTrans(deliveryOverWeightTips));
                re_weight_jc.setVisibility(View.VISIBLE);
                p_tv_over_weight_tips_jc.setText("¥" + Utils.doubleTrans(service_basic_weight_price));
            }
            p_tv_sum.setText("¥" + Utils.doubleTrans(sum));
            p_tv_base_tips.setText("¥" + Utils.doubleTrans(service_delivery_fee));
            p_tv_over_tips.setText("¥" + Utils.doubleTrans(buyOverDistenceTips));
            p_tv_tips.setText("¥" + Utils.doubleTrans(tips));
            popupWindow.showAtLocation(tv_count, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * The slot picker is built once from the lists loaded by doAction. Picking a slot replaces the
     * delivery fee, base distance and per-km price with the slot's values and updates the labels.
     * It then calls refreshTime so the distance charge uses the new rates.
     */
    private void openChooseTimeDialog() {
        if (chooseHelpTimeDialog == null) {
            chooseHelpTimeDialog = new ChooseHelpTimeDialog(getActivity(), daysList, timeList);
            chooseHelpTimeDialog.getWindow().getAttributes().width = SHTApp.screenWidth;
            chooseHelpTimeDialog.setClickItemLPP(new InterFaces.onClickItemLPP2() {
                @Override
                public void onClickLpp(String time1, String time2, double d, int index, String showName, int fIndex, int
                        sIndex, double basic_distance2, double per_km_price2) {
                    tv_time.setText(time1 + " " + time2);

                    basic_distance = basic_distance2;            // 递送服务基础里程数
                    per_km_price = per_km_price2;                // 递送服务超出里程单价

                    service_delivery_fee = d;
                    // The first slot of the first day is shown as immediate pickup, as in the
                    // initial label set by doAction.
                    if (fIndex == 0 && sIndex == 0) {
                        tv_time.setText("立即取件(" + time1 + time2 + ")");
                    } else {
                        tv_time.setText(time1 + " " + time2);
                    }

                    timeString = time1 + " " + time2;
                    refreshTime();
                }
            });
        }

        if (!chooseHelpTimeDialog.isShowing()) {
            chooseHelpTimeDialog.show();
        }
    }

    /**
     * Cancels both tagged requests so no callback touches views after destruction, drops pending
     * handler messages so the upload fallback, scroll or finish cannot run later, and dismisses
     * the progress dialog.
     */
    @Override
    public void onDestroy() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        SHTApp.getHttpQueue().cancelAll(TAG);
        SHTApp.getHttpQueue().cancelAll(TAG2);
        mHandler.removeCallbacksAndMessages(null);
        hideProgressDialog();
        super.onDestroy();
    }
}
