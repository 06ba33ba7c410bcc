/*
 * Shows one deal's detail screen for the group_id passed in the launching Intent. MyAsyncTask
 * fetches a map from DataUtil off the main thread, and doSuccess hands each entry to an init
 * method. Each init method inflates its ViewStub section, or hides the section when its list is
 * empty. Choosing another package in the grid replaces group_id and runs the same fetch again, so
 * the init methods run a second time on sections already inflated. Scrolling fades the action bar
 * background in and swaps the header button backgrounds. Taps drive favoriting through a Volley
 * POST, WeChat sharing, store calls behind a runtime CALL_PHONE request, and a buy button whose
 * mode initBtn sets from is_time.
 */
package com.ixveria.aqtc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.UpdateAdapter;
import com.ixveria.aqtc.adapter.NewGroupAdressAdapter;
import com.ixveria.aqtc.adapter.NewOtherAdapter;
import com.ixveria.aqtc.adapter.PPAdapter;
import com.ixveria.aqtc.adapter.TaoCanAdapter;
import com.ixveria.aqtc.adapter.TipPayAdapter;
import com.ixveria.aqtc.model.BaseModel2;
import com.ixveria.aqtc.model.KeyValueModel;
import com.ixveria.aqtc.model.NewGroupMerchanterModel;
import com.ixveria.aqtc.model.NewGroupModel;
import com.ixveria.aqtc.model.NewGroupOtherModel;
import com.ixveria.aqtc.model.NewPingJiaModel;
import com.ixveria.aqtc.newselfview.ObservableScrollView;
import com.ixveria.aqtc.newselfview.OnScrollChangedCallback;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.userdefineview.ListViewForScrollView;
import com.ixveria.aqtc.userdefineview.TimerTextView2;
import com.ixveria.aqtc.util.DataUtil;
import com.ixveria.aqtc.util.StringUtil;
import com.ixveria.aqtc.util.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the click listener for the header buttons, the buy button and the detail
 * rows, and onClick dispatches on the view id.
 */
public class GroupInFoActivity2 extends Activity implements View.OnClickListener {

    /**
     * Id of the deal on screen: read from the Intent in onCreate, replaced when a package in the
     * grid is tapped, and sent with the fetch, the favorite request, the order screen and the
     * review screen.
     */
    private String group_id;

    private CustomProgress customProgress;

    private ImageLoader imageLoader;

    private TextView title;
    private ActionBar mActionBar;

    /**
     * Most recent fetch task; onDestroy cancels it so its onPostExecute does not run against a
     * destroyed screen.
     */
    private MyAsyncTask asyncTask;

    /**
     * Shared by initActionBar and onNewScroll; its alpha, 0 to 255, is the action bar's fade
     * level.
     */
    private Drawable mActionBarBackgroundDrawable;

    private RelativeLayout shareimg, re_shoucang;

    private ImageView topimg, img_shoucang;

    private RelativeLayout top_backs;

    private ObservableScrollView scrollView;

    /**
     * Filled by doSuccess, except share_pic which initGroupBaseInfos sets; the share button opens
     * the dialog only when all four are non-empty.
     */
    private String share_title, share_content, share_pic, share_url;

    private RelativeLayout re_tuwen;

    private TextView tips_name, now_price, old_price, tips_sale,
            app_dicount, p_or_zu, p_or_zu_status, scoredixian, tips_content;

    private TimerTextView2 btn_sure;

    /**
     * Last base info from the server; shoucang reads and flips its is_collect, and the header
     * image click does nothing while it is still null.
     */
    private NewGroupModel model;
    LinearLayout li_tipspay, li_pj, li_othergroup;
    ListViewForScrollView tippay_listview;
    TipPayAdapter tipPayAdapter;
    RelativeLayout re_pingjia, re_taocan;

    NewGroupAdressAdapter sjAdapter;
    ListView address_listview;
    /**
     * App image loader used both to show the header picture and to fetch the share thumbnail
     * bitmap, separate from the universal ImageLoader held in imageLoader.
     */
    protected com.ixveria.aqtc.util.ImageLoader loader;

    // 地图链接
    private String map_url;

    /**
     * Raw price strings without the ¥ prefix, passed on to TuWenInfosActivity.
     */
    String now_priceString, old_priceString;

    /**
     * Forwards only the vertical offset t; the horizontal offset l is ignored.
     */
    private OnScrollChangedCallback mOnScrollChangedListener = new OnScrollChangedCallback() {
        @Override
        public void onScroll(int l, int t) {
            onNewScroll(t);
        }
    };

    /**
     * Registered only on API 16 and below, where setting the drawable on the action bar again is
     * what makes a changed alpha appear; the scheduling callbacks do nothing.
     */
    private Drawable.Callback mDrawableCallback = new Drawable.Callback() {

        @Override
        public void invalidateDrawable(Drawable who) {
            mActionBar.setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
        }
    };

    /**
     * Page opened by the buy button when initBtn sets isAppointButton for is_time 2 or 4.
     */
    String AppointUrl = null;
    boolean isAppointButton = false;
    boolean isDaoJiShi = false;
    private int mActionBarBackgroundResId;

    /**
     * Set only after a successful load while a login ticket exists, so a screen opened without
     * login fetches again on every onResume, for example after returning from LoginActivity.
     */
    private boolean isLoadCompleted = false;

    private static final String TAG = "shoucang";

    protected int getActionBarHeight() {
        return mActionBar.getHeight();
    }

    protected boolean isActionBarNull() {
        return mActionBar == null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate is always followed by onResume, so this is also where the first load starts.
        if (!isLoadCompleted) {
            doAction();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        group_id = getIntent().getStringExtra("group_id");
        // Must run before the lines below that use title and top_backs, because it assigns them
        // from the custom action bar view.
        setActionBarLayout(R.layout.actionbar_group);
        setContentView(R.layout.activity_group);

        mActionBar = getActionBar();
        loader = new com.ixveria.aqtc.util.ImageLoader(getApplicationContext(), true);
        mActionBarBackgroundResId = R.drawable.ab_background;

        scrollView = (ObservableScrollView) findViewById(R.id.fab__scroll_view);
        scrollView.setOnScrollChangedCallback(mOnScrollChangedListener);
        String pt = SHTApp.score_name + "抵现:";
        ((TextView) findViewById(R.id.te4)).setText(pt); // 设置积分文字
        // 设置标题文字
        if (StringUtil.isEmpty(SHTApp.group_alias_name)) {
            title.setText("团购详情");
        } else {
            title.setText(SHTApp.group_alias_name + "详情");
        }

        re_shoucang = (RelativeLayout) findViewById(R.id.re_shoucang);
        customProgress = new CustomProgress(this);
        customProgress.setMessage("加载中...");
        // The progress dialog stays up until doSuccess or doFailed dismisses it.
        customProgress.show();

        shareimg = (RelativeLayout) findViewById(R.id.shareimg);
        shareimg.setOnClickListener(this);
        // top_backs comes from the inflated action bar view, not from this content layout.
        top_backs.setOnClickListener(this);
        topimg = (ImageView) findViewById(R.id.topimg);
        topimg.setOnClickListener(this);

        imageLoader = ImageLoader.getInstance();

        // Needs mActionBar and mActionBarBackgroundResId assigned above, and leaves the background
        // fully transparent until the first scroll event.
        initActionBar(this);
        tips_name = (TextView) findViewById(R.id.tips_name);
        btn_sure = (TimerTextView2) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        now_price = (TextView) findViewById(R.id.now_price);
        old_price = (TextView) findViewById(R.id.old_price);
        // Strikes through the original price.
        old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        tips_name = (TextView) findViewById(R.id.tips_name);
        tips_sale = (TextView) findViewById(R.id.tips_sale);
        tips_content = (TextView) findViewById(R.id.tips_content);
        app_dicount = (TextView) findViewById(R.id.app_dicount);
        p_or_zu = (TextView) findViewById(R.id.p_or_zu);
        p_or_zu_status = (TextView) findViewById(R.id.p_or_zu_status);
        scoredixian = (TextView) findViewById(R.id.scoredixian);
        re_tuwen = (RelativeLayout) findViewById(R.id.re_tuwen);
        re_tuwen.setOnClickListener(this);

        img_shoucang = (ImageView) findViewById(R.id.img_shoucang);
        re_shoucang.setOnClickListener(this);
    }

    private void onNewScroll(int scrollPosition) {
        if (!isActionBarNull()) {
            // The fade completes after scrolling twice the action bar height. With a 100px bar,
            // t=50 gives 50/200 = 0.25 and alpha 63, and t=250 gives 1.25, capped to 1, and alpha
            // 255. Negative overscroll counts as 0.
            float ratio = Math.min((float) Math.max(scrollPosition, 0) / (getActionBarHeight() * 2), 1);
            int newAlpha = (int) (ratio * 255);
            mActionBarBackgroundDrawable.setAlpha(newAlpha);
            // doChange gets the same ratio to decide when the title and button backgrounds switch.
            doChange(ratio);
        }
    }

    public void initActionBar(Activity activity) {
        if (mActionBarBackgroundDrawable == null) {
            mActionBarBackgroundDrawable = activity.getResources().getDrawable(mActionBarBackgroundResId);
        }
        mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            // 低版本通过回调刷新 ActionBar 背景
            mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
        }
        // Make the background invisible
        mActionBarBackgroundDrawable.setAlpha(0);
    }

    private void doAction() {
        asyncTask = new MyAsyncTask(this);
        // Each call starts a fresh task and overwrites asyncTask, so onDestroy cancels only the
        // latest one.
        asyncTask.execute();
    }

    /**
     * Holds the activity through a SoftReference, and checks it for null after the background call
     * before handing the map to doSuccess or doFailed.
     */
    static class MyAsyncTask extends AsyncTask<Void, Void, Map> {

        private SoftReference<GroupInFoActivity2> activityRef;

        public MyAsyncTask(GroupInFoActivity2 bianMing) {
            this.activityRef = new SoftReference<GroupInFoActivity2>(bianMing);
        }

        @Override
        protected Map doInBackground(Void... params) {
            DataUtil data = DataUtil.getInstance();
            // Runs off the main thread; the keys of the returned map are the ones doSuccess reads.
            return data.getNewGroupData(activityRef.get().group_id);
        }

        @Override
        protected void onPostExecute(Map result) {
            super.onPostExecute(result);
            if (activityRef.get() != null) {
                // A null or empty map counts as failure, which only dismisses the progress dialog
                // and leaves the sections as they are.
                if (result != null && !result.isEmpty())
                    activityRef.get().doSuccess(result);
                else
                    activityRef.get().doFailed();
            }
        }
    }

    private void doSuccess(Map result) {
        // initGroupBaseInfos goes first because it stores model and share_pic; it may also finish
        // the screen for a hotel deal, yet the other sections below are still filled.
        initGroupBaseInfos((NewGroupModel) result.get("groupBase"));
        initTaoCan((List<KeyValueModel>) result.get("taocan"));
        initReply((List<NewPingJiaModel>) result.get("pingjia"));
        initOtherGroup((List<NewGroupOtherModel>) result.get("other"));
        initStore((List) result.get("store"));
        initTipsPay((List) result.get("cue_arr"));

        share_url = (String) result.get("share_url");
        share_title = (String) result.get("share_title");
        share_content = (String) result.get("share_content");
        if (customProgress != null) {
            customProgress.dismiss();
        }

        // Without a ticket the flag stays false, so onResume reloads and picks up login-dependent
        // content such as the score text.
        if (!TextUtils.isEmpty(SHTApp.ticket)) {
            isLoadCompleted = true;
        }
    }

    private void initStore(List result) {
        // On an empty list the section is hidden only if an earlier load inflated it; otherwise
        // the stub is never inflated and nothing shows.
        if (result == null || result.size() == 0) {
            if (address_listview != null)
                address_listview.setVisibility(View.GONE);
            return;
        }
        // findViewById finds the stub only before its first inflate, since inflating replaces it.
        // A reload therefore skips this step and reuses the views already inflated.
        ViewStub vs_sjaddress = (ViewStub) findViewById(R.id.vs_sjaddress);
        if (vs_sjaddress != null)
            vs_sjaddress.inflate();

        address_listview = (ListView) findViewById(R.id.address_listview);

        sjAdapter = new NewGroupAdressAdapter(getApplicationContext());
        int len = result.size();

        // 超过两家分店时只显示两家，并显示“全部分店”入口
        if (len > 2) {
            // Shows the all-stores row, whose click onClick routes to AllSjActivity.
            findViewById(R.id.re_allsj).setVisibility(View.VISIBLE);
            findViewById(R.id.re_allsj).setOnClickListener(this);
            ((TextView) findViewById(R.id.tv_allsj)).setText("全部" + len + "家分店");
            len = 2;
            sjAdapter.setShowTwoCount(true);
        }

        // Sets a fixed height of len rows of width90 each. With 5 stores, len has already been cut
        // to 2, giving 2 * width90, while the adapter still receives all 5 stores.
        int listHeight3 = (int) (len * getResources().getDimension(R.dimen.width90));
        LinearLayout.LayoutParams linearParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listHeight3);
        address_listview.setLayoutParams(linearParams3);
        sjAdapter.setList(result);
        address_listview.setAdapter(sjAdapter);
        sjAdapter.setClick(new NewGroupAdressAdapter.OnItemClick() {

            @Override
            public void doCall(String call) {
                final AlertDialog dialog = new AlertDialog.Builder(GroupInFoActivity2.this).create();
                // 点击窗口外可取消
                dialog.setCancelable(true);
                // Showing first lets the dialog build its default layout, which the setContentView
                // below then replaces; a layout set before show would be overwritten.
                dialog.show();

                Window window = dialog.getWindow();
                // 设置窗口里的内容
                window.setContentView(R.layout.docall);
                // 设置窗口宽高
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setWindowAnimations(R.style.mystyle); // 添加动画
                // 从底部弹出
                window.setGravity(Gravity.BOTTOM);
                TextView quxiao = (TextView) window.findViewById(R.id.quxiao);
                quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                ListView listView = (ListView) window.findViewById(R.id.plistview);
                UpdateAdapter adapter = new UpdateAdapter(getApplicationContext());
                // The store's phone field holds numbers separated by single spaces. For example,
                // "12-34 56" lists "12-34" and "56", and tapping the first dials "1234" once the
                // dashes are stripped.
                final String list[] = call.split(" ");
                adapter.setList(list);
                listView.setAdapter(adapter);
                // A transparent selector, so rows show no highlight when pressed.
                listView.setSelector(new ColorDrawable(0));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        callDirectly(list[position].replaceAll("-", ""));
                    }
                });
                dialog.show();
            }
        });
        address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Opens the store page for the store_id of the tapped row.
                NewGroupMerchanterModel model = (NewGroupMerchanterModel) sjAdapter.getList().get(position);
                Intent intent = new Intent(GroupInFoActivity2.this, DianPuInfoActivity.class);
                intent.putExtra("store_id", model.store_id);
                startActivity(intent);
            }
        });
    }

    /**
     * Phone number saved while the CALL_PHONE request is pending, so onRequestPermissionsResult
     * can dial it once permission is granted.
     */
    String mMobile;

    private void callDirectly(String phone) {
        // ACTION_CALL places the call immediately, without the dialer's confirm step, which is why
        // CALL_PHONE must be granted first.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));

        //检查是否获得了权限（Android6.0运行时权限）
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //没有权限，弹出对话框申请权限
            mMobile = phone;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult to recognise the CALL_PHONE answer.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                // An empty grantResults array, which occurs when the request is interrupted, is
                // treated as a denial.
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意使用call
                    callDirectly(mMobile);
                } else {
                    Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void initOtherGroup(List<NewGroupOtherModel> otherlist) {
        if (otherlist == null || otherlist.size() == 0) {
            if (li_othergroup != null)
                li_othergroup.setVisibility(View.GONE);
            return;
        }
        ViewStub vs_other = (ViewStub) findViewById(R.id.vs_other);
        if (vs_other != null)
            vs_other.inflate();

        li_othergroup = (LinearLayout) findViewById(R.id.li_othergroup);
        ListView otherListview = (ListView) findViewById(R.id.otherListview);

        final NewOtherAdapter adapter = new NewOtherAdapter(getApplicationContext());
        // One width100 row per other deal, so 3 deals give 3 * width100; unlike the store list,
        // nothing is capped.
        int listHeight3 = (int) (otherlist.size() * getResources().getDimension(R.dimen.width100));
        LinearLayout.LayoutParams linearParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listHeight3);
        otherListview.setLayoutParams(linearParams3);
        adapter.setList(otherlist);
        otherListview.setAdapter(adapter);
        otherListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewGroupOtherModel model = (NewGroupOtherModel) adapter.getList().get(position);
                Intent intent;
                // A pin_num above 0 opens PGrounpActivity and anything else opens
                // GroupInFoActivity, both keyed by the tapped deal's group_id.
                if (model.pin_num > 0)
                    intent = new Intent(GroupInFoActivity2.this, PGrounpActivity.class);
                else
                    intent = new Intent(GroupInFoActivity2.this, GroupInFoActivity.class);
                intent.putExtra("group_id", model.group_id);
                startActivity(intent);

                // Closes this screen after starting the next one, so tapping another deal replaces
                // this page instead of stacking on it.
                AppManager.getAppManager().finishActivity(GroupInFoActivity2.class);
                finish();
            }
        });
    }

    private void initReply(List<NewPingJiaModel> pinglist) {
        if (pinglist == null || pinglist.size() == 0) {
            if (li_pj != null)
                li_pj.setVisibility(View.GONE);
            return;
        }
        ViewStub vs_pingjia = (ViewStub) findViewById(R.id.vs_pingjia);
        if (vs_pingjia != null)
            vs_pingjia.inflate();

        li_pj = (LinearLayout) findViewById(R.id.li_pj);
        // Unlike the store and other-deal lists, no fixed height is set for this list.
        ListViewForScrollView pllistview = (ListViewForScrollView) findViewById(R.id.pllistview);

        PPAdapter ppadapter = new PPAdapter(getApplicationContext());

        ppadapter.setList(pinglist);
        pllistview.setAdapter(ppadapter);
        pllistview.setSelector(new ColorDrawable(0));
    }

    private void initTaoCan(List<KeyValueModel> havetaocan) {
        if (havetaocan == null || havetaocan.size() == 0) {
            if (re_taocan != null)
                re_taocan.setVisibility(View.GONE);
            // The separator is hidden even when the package section was never inflated, so this id
            // must exist in the base layout.
            findViewById(R.id.lines).setVisibility(View.GONE);
            return;
        }

        ViewStub vs_taocan = (ViewStub) findViewById(R.id.vs_taocan);
        if (vs_taocan != null)
            vs_taocan.inflate();

        re_taocan = (RelativeLayout) findViewById(R.id.re_taocan);
        GridView gridview_taocan = (GridView) findViewById(R.id.gridview_taocan);

        final TaoCanAdapter taoCanAdapter = new TaoCanAdapter(getApplicationContext());
        gridview_taocan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<KeyValueModel> list = taoCanAdapter.getList();
                KeyValueModel model = list.get(position);
                // A package with a null or empty _key is ignored. Otherwise its key becomes the
                // new group_id, is passed to the adapter, the grid redraws, and doAction reloads
                // the whole screen for it.
                if (model._key == null || model._key.equals("")) {
                } else {
                    group_id = model._key;
                    taoCanAdapter.setGroupId(group_id);
                    taoCanAdapter.notifyDataSetChanged();

                    doAction();
                }
            }
        });

        int row;
        // Rows are counted at two items per row, rounded up: 5 packages give 5/2+1 = 3 rows and a
        // height of 3 * width35, while 4 give 2 rows.
        if (havetaocan.size() % 2 == 0) {
            row = havetaocan.size() / 2;
        } else {
            row = havetaocan.size() / 2 + 1;
        }
        int listHeight3 = (int) (row * getResources().getDimension(R.dimen.width35));// 计算listview高度
        RelativeLayout.LayoutParams linearParams3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, listHeight3);
        gridview_taocan.setLayoutParams(linearParams3);
        // Tells the adapter which package is current before the list is set.
        taoCanAdapter.setGroupId(group_id);
        taoCanAdapter.setList(havetaocan);
        gridview_taocan.setAdapter(taoCanAdapter);

    }

    private void initTipsPay(List tipPayList) {
        if (tipPayList == null || tipPayList.size() == 0) {
            if (li_tipspay != null)
                li_tipspay.setVisibility(View.GONE);
            return;
        }

        ViewStub vs_tipspay = (ViewStub) findViewById(R.id.vs_tipspay);
        if (vs_tipspay != null)
            vs_tipspay.inflate();

        // On a reload the existing adapter gets the new list; only the first load creates the
        // views and the adapter.
        if (li_tipspay != null && tippay_listview != null) {
            tipPayAdapter.setList(tipPayList);
            tipPayAdapter.notifyDataSetChanged();
        } else {
            li_tipspay = (LinearLayout) findViewById(R.id.li_tipspay);
            tippay_listview = (ListViewForScrollView) findViewById(R.id.tippay_listview);
            tipPayAdapter = new TipPayAdapter(getApplicationContext());
            tipPayAdapter.setList(tipPayList);
            tippay_listview.setAdapter(tipPayAdapter);
        }

        tippay_listview.setSelector(new ColorDrawable(0));
    }

    private void initGroupBaseInfos(NewGroupModel _model) {
        model = _model;

        // The first gallery image becomes share_pic and the header picture; with an empty gallery
        // the single image field is used instead.
        if (model.images.size() != 0) {
            share_pic = model.images.get(0);
        } else {
            share_pic = model.image;
        }

        // Hotel deals are not shown here: their url opens in WebViewActivity and this screen
        // finishes, so none of the header, price or button setup below runs.
        if (!TextUtils.isEmpty(model.trade_type) && model.trade_type.equals("hotel")) {
            // 去订房的界面
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", model.url);
            startActivity(intent);
            finish();
        } else {
            re_shoucang.setVisibility(View.VISIBLE);
            // An is_collect of 1 shows the filled favorite icon; shoucang flips both the icon and
            // the field after a successful request.
            if (model.is_collect == 1) {
                img_shoucang.setImageResource(R.drawable.shoucangred);
            } else {
                img_shoucang.setImageResource(R.drawable.shoucang);
            }

            map_url = model.map_url;
            loader.DisplayImage(share_pic, topimg);
            now_price.setText("¥ " + model.price);
            old_price.setText("¥ " + model.old_price);
            now_priceString = model.price;
            old_priceString = model.old_price;
            AppointUrl = model.url;

            tips_name.setText(model.group_name);
            tips_content.setText(model.intro);
            tips_sale.setText(model.sale_txt);

            // A positive double_wx_cheap shows the app discount line with the wx_cheap amount;
            // otherwise the whole discount row is hidden.
            if (model.double_wx_cheap > 0) {
                app_dicount.setVisibility(View.VISIBLE);
                app_dicount.setText("APP购买再减" + model.wx_cheap + "元");
            } else {
                ((RelativeLayout) findViewById(R.id.re_appdiscount)).setVisibility(View.GONE);
            }

            // Logged-in users see the score deduction only when score is positive. For example,
            // score 100 and score_money 1 read "可使用100", then the score name, then "抵扣1元".
            // Logged-out users get a login prompt instead.
            if (SHTApp.ticket != null) {
                if (model.score > 0) {
                    scoredixian.setVisibility(View.VISIBLE);
                    scoredixian.setText("可使用" + model.score + SHTApp.score_name + "抵扣" + model.score_money + "元");
                } else {
                    ((RelativeLayout) findViewById(R.id.re_scoredixian)).setVisibility(View.GONE);
                }
            } else {
                scoredixian.setVisibility(View.VISIBLE);
                scoredixian.setText("请先登录查看可抵现金额");
            }
            // The rating summary needs both a reply count and a mean score above 0. Its row opens
            // PingLunInFoActivity with the current group_id, count and mean.
            if (model.reply_count > 0 && model.score_mean > 0) {
                ViewStub vs_pinglun = (ViewStub) findViewById(R.id.vs_pinglun);
                if (vs_pinglun != null)
                    vs_pinglun.inflate();
                re_pingjia = (RelativeLayout) findViewById(R.id.re_pingjia);
                TextView howmany = (TextView) findViewById(R.id.howmany);
                TextView re_rating = (TextView) findViewById(R.id.re_rating);
                RatingBar rating = (RatingBar) findViewById(R.id.rating);

                howmany.setVisibility(View.VISIBLE);
                howmany.setText(model.reply_count + "人评论");
                re_rating.setText(model.score_mean + "");
                rating.setRating((float) model.score_mean);
                re_pingjia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GroupInFoActivity2.this, PingLunInFoActivity.class);
                        intent.putExtra("group_id", group_id);
                        intent.putExtra("howmany", model.reply_count + "");
                        intent.putExtra("rating", model.score_mean);
                        startActivity(intent);
                    }
                });
            } else {
                if (re_pingjia != null)
                    re_pingjia.setVisibility(View.GONE);
            }

            initP_Or_Zu(model);

            // Runs last so the button reflects the model just loaded, including after a package
            // switch.
            initBtn(model.is_time, model.time_array);
        }
    }

    private void initP_Or_Zu(NewGroupModel model) {
        // Three cases apply in order. A positive group_share_num shows 组团 with that count.
        // Otherwise any open_num or open_now_num above 0 shows 拼团 with the remainder, so open_num
        // 10 and open_now_num 7 give "还差3份成团". Otherwise the row is hidden.
        if (model.group_share_num > 0) {
            p_or_zu.setText("组团:");
            p_or_zu_status.setText("您需要购买或者邀请好友购买" + model.group_share_num + "份才能成团");
        } else {
            if (model.open_now_num > 0 || model.open_num > 0) {
                p_or_zu.setText("拼团:");
                p_or_zu_status.setText("还差" + (model.open_num - model.open_now_num) + "份成团");
            } else {
                ((RelativeLayout) findViewById(R.id.re_porzu)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * is_time values: 0 hides the button, 1 runs a start countdown, and 2 and 4 turn it into a
     * link to AppointUrl. Any other value shows the plain 立即购买 button.
     */
    private void initBtn(int is_time, String time_array) {
        // Every call first resets the flags, timer, text and visibility to the plain buy button,
        // so a reload for another package cannot keep the previous mode or a running countdown.
        isAppointButton = false;
        isDaoJiShi = false;
        btn_sure.stopRun();
        btn_sure.setEnabled(true);
        btn_sure.setText("立即购买");
        btn_sure.setVisibility(View.VISIBLE);
        switch (is_time) {
            case 0:
                btn_sure.setVisibility(View.GONE);
                break;
            case 1:
                if (!btn_sure.isRun()) {
                    // Difference of two server-supplied times, treated as seconds by the splitting
                    // below.
                    long nowtime = model.group_start_time - model.now_server_time;
                    // When the countdown ends, the button turns back into the enabled buy button
                    // and taps are accepted again.
                    btn_sure.setTimeUp(new TimerTextView2.interTimeUp() {
                        @Override
                        public void timeUp() {
                            isDaoJiShi = false;
                            btn_sure.setEnabled(true);
                            btn_sure.stopRun();
                            btn_sure.setText("立即购买");
                        }
                    });

                    // Splits the seconds into days, hours, minutes and seconds. For 90061: 1 day
                    // leaves 3661, then 1 hour leaves 61, then 1 minute and 1 second, so times is
                    // {1, 1, 1, 1}.
                    long d = 0, h = 0, m = 0, s = 0;
                    if (nowtime > 0) {
                        if (nowtime / (24 * 3600) > 0) { // 大于天
                            d = nowtime / (24 * 3600);
                            nowtime = nowtime - d * 24 * 3600;
                        }
                        if (nowtime / 3600 > 0) { // 大于小时
                            h = nowtime / 3600;
                            nowtime = nowtime - h * 3600;
                        }
                        if (nowtime / 60 > 0) { // 大于分钟
                            m = nowtime / 60;
                            nowtime = nowtime - m * 60;
                        }
                        s = nowtime;

                        long[] times = {d, h, m, s};
                        btn_sure.setTimes(times);
                        // This is true only while the countdown runs. While it is true, onClick
                        // ignores btn_sure, and timeUp clears it again.
                        isDaoJiShi = true;
                        btn_sure.beginRun();
                        btn_sure.setEnabled(false);
                    } else {
                        // A start time already reached or passed leaves the normal, enabled buy
                        // button.
                        btn_sure.setEnabled(true);
                        isDaoJiShi = false;
                    }
                }
                break;
            case 2:
                btn_sure.setText("立即预约");
                isAppointButton = true;
                break;
            case 4:
                btn_sure.setText("立即预订");
                isAppointButton = true;
                break;
            default:
                break;
        }
    }

    private void doFailed() {
        // Leaves the sections unfilled and isLoadCompleted false, so the next onResume tries
        // again.
        if (customProgress != null)
            customProgress.dismiss();
    }

    @Override
    public void onDestroy() {
        if (asyncTask != null)
            asyncTask.cancel(true);
        AppManager.getAppManager().finishActivity(GroupInFoActivity2.class);
        super.onDestroy();
    }

    private void setActionBarLayout(int layoutId) {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent; the MATCH_PARENT ActionBar.LayoutParams below supply
            // its size.
            View v = inflator.inflate(layoutId, null);
            top_backs = (RelativeLayout) v.findViewById(R.id.top_backs);
            title = (TextView) v.findViewById(R.id.title);

            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

            actionBar.setCustomView(v, layout);
            // Turns off the default home, logo and title so only the custom view fills the bar.
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);

            setProgressBarIndeterminateVisibility(false);

        }
    }

    /**
     * 根据滚动比例切换标题栏按钮背景（setBackground 需要 api 16 及以上）
     */
    @SuppressLint("NewApi")
    public void doChange(float ratio) {
        // Nothing changes between 0.2 and 0.9. The visibility checks make each switch run once per
        // crossing rather than on every scroll event: scrolling past 0.9 shows the title and
        // clears the button backgrounds, and scrolling back to 0.2 or below restores them.
        if (ratio <= 0.2) {
            // 隐藏标题，按钮使用背景
            if (title.getVisibility() == View.VISIBLE) {
                title.setVisibility(View.GONE);
                top_backs.setBackground(getResources().getDrawable(R.drawable.juan));
                shareimg.setBackground(getResources().getDrawable(R.drawable.juan));
                re_shoucang.setBackground(getResources().getDrawable(R.drawable.juan));
            }
        } else if (ratio >= 0.9) {
            if (title.getVisibility() == View.GONE) {
                title.setVisibility(View.VISIBLE);
                top_backs.setBackground(null);
                shareimg.setBackground(null);
                re_shoucang.setBackground(null);
            }
        }
    }

    /**
     * Blocks a second favorite request while one is in flight; the response and error listeners
     * both clear it.
     */
    private boolean isShouCanging = false;

    private void shoucang() {
        if (isShouCanging) {
            return;
        }

        isShouCanging = true;
        // Drops any favorite request still queued under the same tag before adding the new one.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.addShouCang(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                BaseModel2 baseModel2 = SHTApp.gson.fromJson(response, BaseModel2.class);

                if (baseModel2 != null) {
                    // Success needs both error code 0 and the message "success". The toast and new
                    // icon follow the is_collect value from before the request, which is then
                    // flipped.
                    if (baseModel2.getErrorCode() == 0 && baseModel2.getErrorMsg().equals("success")) {
                        if (model.is_collect == 1) {
                            Toast.makeText(GroupInFoActivity2.this, "已取消收藏！", Toast.LENGTH_SHORT).show();
                            img_shoucang.setImageResource(R.drawable.shoucang);
                            model.is_collect = 0;
                        } else {
                            Toast.makeText(GroupInFoActivity2.this, "已加入收藏！", Toast.LENGTH_SHORT).show();
                            img_shoucang.setImageResource(R.drawable.shoucangred);
                            model.is_collect = 1;
                        }
                    } else {
                        Toast.makeText(GroupInFoActivity2.this, baseModel2.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                isShouCanging = false;
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isShouCanging = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {Map<String, String> map = new HashMap<String, String>();
                // Device id, app type and version go with every favorite request; the ticket is
                // added only when non-empty.
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    map.put("ticket", SHTApp.ticket);
                map.put("app_type", "2");
                map.put("app_version", "" + SHTApp.versionCode);

                // The action is chosen from is_collect when Volley builds the body, so it matches
                // the state the response handler flips: 1 sends del, anything else sends add.
                if (model.is_collect == 1) {
                    map.put("action", "del");
                } else {
                    map.put("action", "add");
                }
                map.put("group_id", group_id);

                return map;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.shareimg:
                // All four share fields must be non-empty; a missing one gives the same failure
                // toast.
                if (share_url == null || share_url.equals("")) {
                    Toast.makeText(getApplicationContext(), "获取分享数据失败！", Toast.LENGTH_SHORT)
                            .show();
                } else if (share_pic == null || share_pic.equals("")) {
                    Toast.makeText(getApplicationContext(), "获取分享数据失败！", Toast.LENGTH_SHORT)
                            .show();
                } else if (share_title == null || share_title.equals("")) {
                    Toast.makeText(getApplicationContext(), "获取分享数据失败！", Toast.LENGTH_SHORT)
                            .show();
                } else if (share_content == null || share_content.equals("")) {
                    Toast.makeText(getApplicationContext(), "获取分享数据失败！", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    openShareWindow();
                }

                break;
            case R.id.re_shoucang:
                // Favoriting needs a ticket; without one, the login screen opens and no request is
                // sent.
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    // 去登录
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(this, "请先登录!", Toast.LENGTH_SHORT).show();
                    break;
                }
                shoucang();
                break;
            case R.id.btn_sure:
                // While the start countdown runs, taps are ignored. Afterwards the button either
                // opens AppointUrl for is_time 2 or 4, or requires login before opening
                // CreateOrderActivity with the current group_id.
                if (!isDaoJiShi) {
                    if (isAppointButton) {
                        // 去预约，跳转到网页
                        Intent intent = new Intent(GroupInFoActivity2.this, WebViewActivity.class);
                        intent.putExtra("url", AppointUrl);
                        startActivity(intent);
                    } else {
                        if (StringUtil.isEmpty(SHTApp.ticket)) {
                            Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(GroupInFoActivity2.this,
                                    LoginActivity.class);
                            startActivity(intent);
                            break;
                        } else {
                            Intent intent = new Intent(GroupInFoActivity2.this, CreateOrderActivity.class);
                            intent.putExtra("group_id", group_id);
                            startActivity(intent);
                        }
                    }

                }
                break;
            case R.id.re_tuwen:
                Intent intent = new Intent(GroupInFoActivity2.this, TuWenInfosActivity.class);
                intent.putExtra("now_priceString", now_priceString);
                intent.putExtra("old_priceString", old_priceString);
                intent.putExtra("group_id", group_id);
                startActivity(intent);
                break;
            case R.id.topimg:
                if (model == null) {
                    break;
                }
                Intent intent2 = new Intent(GroupInFoActivity2.this,
                        ImagePagerActivity.class);
                // The preview gets the full gallery, or a one-item list of share_pic when the
                // gallery is empty, always starting at index 0.
                if (model.images.size() != 0) {
                    intent2.putExtra("image_urls", model.images);
                } else {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(share_pic);
                    intent2.putExtra("image_urls", list);
                }
                intent2.putExtra("image_index", 0);
                intent2.putExtra("name", "图片预览");
                startActivity(intent2);
                break;
            case R.id.re_allsj:
                if (sjAdapter.getList() != null) {
                    Intent intent3 = new Intent(GroupInFoActivity2.this, AllSjActivity.class);
                    // The store list travels through the app-wide SHTApp.sjList, not the Intent,
                    // and is cleared first so earlier entries do not remain.
                    SHTApp.sjList.clear();
                    SHTApp.sjList.addAll(sjAdapter.getList());
                    intent3.putExtra("map_url", map_url);
                    startActivity(intent3);
                }
                break;
            default:
                break;
        }
    }

    public void openShareWindow() {
        final AlertDialog dialog = new AlertDialog.Builder(GroupInFoActivity2.this).create();
        // 点击窗口外可取消
        dialog.setCancelable(true);
        // Shown before setContentView for the same reason as the phone dialog, so the share layout
        // is not overwritten.
        dialog.show();

        Window window = dialog.getWindow();
        // 设置窗口里的内容
        window.setContentView(R.layout.share);
        // 设置窗口宽高
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        // 从底部弹出
        window.setGravity(Gravity.BOTTOM);

        LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
        LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);
        RelativeLayout quxiao = (RelativeLayout) window.findViewById(R.id.quxiao);

        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 0 shares to a chat and 1 to the timeline, as mapped in doShare.
                doShare(0);
            }
        });

        pyj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doShare(1);
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 微信分享
     *
     * @param flag 0：微信好友；1：朋友圈
     */
    private void doShare(int flag) {
        // A null SHTApp.api is reported as a network problem; with an api present, the installed
        // client is checked before any message is built.
        if (SHTApp.api != null) {
            if (!SHTApp.api.isWXAppInstalled()) {
                Toast.makeText(GroupInFoActivity2.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            } else {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = share_url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = share_title;
                msg.description = share_content;
                // The thumbnail is the share picture fetched through loader and scaled to 99x99; a
                // null bitmap yields a null thumbnail.
                msg.setThumbImage(createBitmapThumbnail(loader.getBitMapByImageUrl(share_pic)));
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Current milliseconds serve as the request's transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // Flag 0 picks WXSceneSession, and any other value picks WXSceneTimeline.
                req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                SHTApp.api.sendReq(req);
            }
        } else {
            Toast.makeText(GroupInFoActivity2.this, "微信初始化失败，请查看网络连接是否正常！", Toast.LENGTH_SHORT).show();
        }
    }

    public Bitmap createBitmapThumbnail(Bitmap bitMap) {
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
        Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
        // The source is recycled only when a new bitmap came back, since createBitmap can return
        // the source itself; callers must not use the passed bitmap afterwards.
        if (newBitMap != bitMap) bitMap.recycle();
        return newBitMap;
    }

    /**
     * Encodes a bitmap as PNG bytes, optionally recycling it once encoded.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; compressing comes before the
        // recycle because a recycled bitmap can no longer be read.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        // Closing a ByteArrayOutputStream has no effect, and the bytes were already copied out
        // above.
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
