/*
 * Shows a group-buy detail page for the group_id passed in the launching intent. doAction asks
 * ActionUtil for the data, and its success callback unpacks a SparseArray keyed 1 to 12 into the
 * banner, the start countdown, prices, can-join rows, reviews, stores, tips and share fields.
 * Optional sections sit in ViewStubs that are inflated at most once and cached in fields, so a
 * pull-to-refresh or a later onResume only refills or hides them. A Handler loop advances the
 * banner while the pager is untouched, and scrolling fades the custom action bar in. Buttons lead
 * to ordering (login required), WeChat sharing on a worker thread, calling a store once CALL_PHONE
 * is granted, and a POST that toggles is_collect.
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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.UpdateAdapter;
import com.ixveria.aqtc.adapter.NewGroupAdressAdapter;
import com.ixveria.aqtc.adapter.PGroupTipsAdapter;
import com.ixveria.aqtc.adapter.PPAdapter;
import com.ixveria.aqtc.adapter.TakeOutAdvAdapter;
import com.ixveria.aqtc.adapter.TipPayAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.BaseModel2;
import com.ixveria.aqtc.model.CanJoinModel;
import com.ixveria.aqtc.model.NewGroupMerchanterModel;
import com.ixveria.aqtc.model.NewPingJiaModel;
import com.ixveria.aqtc.model.PGroupModel;
import com.ixveria.aqtc.newselfview.ObservableScrollView2;
import com.ixveria.aqtc.newselfview.OnScrollChangedCallback;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.userdefineview.ListViewForScrollView;
import com.ixveria.aqtc.userdefineview.PullToRefreshLayout;
import com.ixveria.aqtc.userdefineview.RoundImageView;
import com.ixveria.aqtc.userdefineview.TimerTextView2;
import com.ixveria.aqtc.userdefineview.TimerTextView3;
import com.ixveria.aqtc.util.ActionUtil;
import com.ixveria.aqtc.util.ImageLoader;
import com.ixveria.aqtc.util.StringUtil;
import com.ixveria.aqtc.util.UrlUtil;
import com.ixveria.aqtc.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//拼团信息
public class PGrounpActivity extends Activity implements OnClickListener{
    /**
     * Built with true in onCreate and used only by MyThread to fetch the share thumbnail bitmap;
     * the banner uses the separate imageLoader built with false.
     */
    protected ImageLoader loader;
    /**
     * Null until initStore first finds the list inside its inflated stub; on a later load with no
     * stores it is hidden only if it already exists.
     */
    ListView address_listview;
    private PGroupTipsAdapter adapter;
    private LayoutInflater inflater;
    private ListViewForScrollView listview;
    private CustomProgress customProgress;
    ListViewForScrollView tippay_listview;
    TipPayAdapter tipPayAdapter;
    LinearLayout li_tipspay;
    private Drawable mActionBarBackgroundDrawable;
    private TextView title,showorhide;
    private ActionBar mActionBar;
    private int mActionBarBackgroundResId;
    private ObservableScrollView2 scrollView;
    /**
     * Set once by loadTopImg; mHandler uses it as the page modulus, and while it is 0 the loop
     * only re-posts itself without moving the pager.
     */
    private int topImgLength;//轮播图个数
    private PullToRefreshLayout refreshview;
    private TimerTextView2 btn_sure;
    private RelativeLayout re_time,re_tuwen;
    private ViewPager advPager = null;
    /**
     * Only its length is read: a length of 1 hides the dots, and more than 1 starts the
     * auto-advance loop.
     */
    private ImageView[] imageViews = null;
    private LinearLayout Points;
    private RelativeLayout re_dandu,re_pintuan;
    /**
     * Cleared by ACTION_DOWN or ACTION_MOVE on the pager and set again by ACTION_UP, so the banner
     * does not jump while a finger is on it.
     */
    private boolean isContinue = true;
    /**
     * Index of the dot now highlighted, so onPageSelected resets just that dot; it starts at 0 to
     * match the dot loadTopImg focuses first.
     */
    private int prePosition = 0;
    /**
     * Banner ImageViews; once non-empty, loadTopImg ignores every later call, so the banner comes
     * from the first non-empty URL list only.
     */
    private List viewList;
    RelativeLayout re_pingjia;//评价
    ViewStub vs_pingjia;//评价
    ViewStub vs_pinglun;//评价
    ViewStub vs_tuijian;//推荐
    ViewStub vs_tipspay;
    ViewStub vs_sjaddress;
    ViewStub vs_as;
    /**
     * Like the other stub fields, it stays null until its stub is inflated; the null check before
     * inflating keeps a ViewStub from being inflated twice, which it does not allow.
     */
    ViewStub scorediscount;

    private ImageLoader imageLoader;
    /**
     * Pixel size of one dimension resource, used as both width and height of each banner dot.
     */
    private int w;
    private ActionUtil actionUtil;
    private String group_id;
    private com.nostra13.universalimageloader.core.ImageLoader imgLoader;
    private ImageView img_shoucang;//收藏
    private RelativeLayout re_shoucang,shareimg,top_backs;
    private LinearLayout menupoints;

    private String share_url;
    private String share_pic;
    private String share_title;
    private String share_content;
    /**
     * Latest model from the success callback; shoucang reads and flips its is_collect, and the
     * request parameters pick "add" or "del" from it.
     */
    private PGroupModel groupModel;
    /**
     * Copied from groupModel on each load and forwarded to TuWenInfosActivity with the old price;
     * both are null until the first load succeeds.
     */
    private String now_priceString;
    private String old_priceString;
    /**
     * Drives the banner auto-advance. Message 1 re-posts itself every `times` ms in every branch,
     * so once started the loop runs until onDestroy removes it. A paused state (isContinue false) or an empty banner
     * only skips the page change.
     */
    private final Handler mHandler = new Handler() {
        // Every branch of message 1 re-queues it, so one started loop keeps ticking until
        // onDestroy; loadTopImg checks hasMessages(1) so a second loop is never started alongside
        // it.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (isContinue) {
                        if (topImgLength > 0) {
                            // what counts ticks and is wrapped by the image count: with 3 images,
                            // what values 0,1,2,3,4 select pages 0,1,2,0,1.
                            advPager.setCurrentItem(what % topImgLength);
                            what++;
                            mHandler.sendEmptyMessageDelayed(1, times);
                        } else {
                            mHandler.sendEmptyMessageDelayed(1, times);
                        }
                    } else {
                        mHandler.sendEmptyMessageDelayed(1, times);
                    }
                }
                default:
                    break;
            }
        }
    };
    /**
     * 运行图片切换任务所需要的时间,单位毫秒
     */
    static final int times = 3500;
    /**
     * Next banner index for mHandler; onPageSelected also writes it, so after a manual swipe to
     * page 2 the next tick re-selects page 2 and the one after moves to 3.
     */
    int what = 0;
    /**
     * Becomes true only after a successful load while a login ticket exists; until then onResume
     * reloads the page each time it is shown.
     */
    private boolean isLoadCompleted=false;
    /**
     * Request code matched in onRequestPermissionsResult to resume a call that was waiting for
     * CALL_PHONE.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        inflater = LayoutInflater.from(this);
        // Id of the group shown; it is sent with the data request, the collect POST, the review
        // screen and the ordering screen.
        group_id = getIntent().getStringExtra("group_id");
        // Must run before the title.setText and top_backs.setOnClickListener calls below, because
        // this is where those two fields are taken from the custom action bar view.
        setActionBarLayout(R.layout.actionbar_group);
        imgLoader=com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        setContentView(R.layout.activity_pgroup);
        // Assigned before initActionBar, which sets the background on it, and read by onNewScroll
        // to decide whether to fade.
        mActionBar=this.getActionBar();
        re_dandu=(RelativeLayout)findViewById(R.id.re_dandu);
        re_dandu.setOnClickListener(this);
        re_pintuan=(RelativeLayout)findViewById(R.id.re_pintuan);
        re_pintuan.setOnClickListener(this);
        // Set before initActionBar, which loads the drawable from this id the first time.
        mActionBarBackgroundResId=R.drawable.ab_background;
        scrollView= (ObservableScrollView2) findViewById(R.id.fab__scroll_view);
        scrollView.setOnScrollChangedCallback(mOnScrollChangedListener);
        // Uses the app-wide alias for the title when one is set, otherwise a fixed default title.
        if (com.ixveria.aqtc.util.StringUtil.isEmpty(SHTApp.group_alias_name)) {
            title.setText("团购详情");
        } else {
            title.setText(SHTApp.group_alias_name+"详情");
        }
        initActionBar(this);
        re_time= (RelativeLayout) findViewById(R.id.re_time);
        btn_sure = (TimerTextView2) findViewById(R.id.btn_sure);
        shareimg=(RelativeLayout)findViewById(R.id.shareimg);
        re_shoucang=(RelativeLayout)findViewById(R.id.re_shoucang);
        img_shoucang=(ImageView)findViewById(R.id.img_shoucang);
        re_shoucang.setOnClickListener(this);
        shareimg.setOnClickListener(this);
        top_backs.setOnClickListener(this);
        actionUtil=ActionUtil.getInstance();
        advPager = (ViewPager) findViewById(R.id.mvp_Ad);
        Points = (LinearLayout) findViewById(R.id.ll_points);
        imageLoader = new ImageLoader(this, false);
        // Dimension is converted to pixels and truncated to an int for the dot size.
        w= (int) getResources().getDimension(R.dimen.margintop6);
        showorhide= (TextView) findViewById(R.id.showorhide);
        RelativeLayout re_showorhide= (RelativeLayout) findViewById(R.id.re_showorhide);
        re_showorhide.setOnClickListener(this);
        re_tuwen= (RelativeLayout) findViewById(R.id.re_tuwen);
        re_tuwen.setOnClickListener(this);
        listview = (ListViewForScrollView) findViewById(R.id.listview);
        // Tips list under re_showorhide; its rows are filled from key 4 of each load result.
        adapter = new PGroupTipsAdapter(
                getApplicationContext());
        listview.setAdapter(adapter);
        listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        customProgress = new CustomProgress(this);
        customProgress.setMessage("加载中...");
        // The dialog stays up until initTipsPay runs at the end of a successful load, or faild
        // dismisses it.
        customProgress.show();
        // The share thumbnail loader is built here, before any click can reach doShare.
        loader = new ImageLoader(getApplicationContext(), true);
        refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Starts a full reload; the refresh indicator is closed by the delayed message
                // below after 1000 ms, whether or not the data has arrived by then.
                doAction();
                new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        pullToRefreshLayout.refreshFinish(0);
                    }

                }.sendEmptyMessageDelayed(0, 1000);
            }

            // Load-more is left empty; pulling up does nothing.
            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            }

        });
    }
    @Override
    protected void onDestroy() {
        // Drops the self-renewing banner message and any other queued ones, so the loop stops once
        // the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The first load also comes from here, since onResume always follows onCreate; a load made
        // while logged out leaves the flag false, so returning to the page, for example after
        // logging in, loads again.
        if (!isLoadCompleted){
            doAction();
        }
    }

    /**
     * Starts the group request for group_id and registers the callback that fills the page; the
     * same callback serves both the first load and every refresh.
     */
    private void doAction() {
        actionUtil.getPGroupData(group_id);
        actionUtil.setSparseArray(new InterFaces.interSparseArray() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void success(SparseArray result) {
                // Key 1 holds the banner URL list; loadTopImg only acts on the first non-empty
                // one.
                loadTopImg((ArrayList<String>) result.get(1));
                // Key 2 holds the group model; when it is null the rest of the callback is skipped
                // and nothing on the page changes.
                groupModel = (PGroupModel) result.get(2);
                if (groupModel!=null) {
                    // Skips the countdown setup while btn_sure is already counting, so a refresh
                    // does not restart it or reset the buttons.
                    if (!btn_sure.isRun()){
                        // Start time minus server time, treated as seconds by the divisions below.
                        long remainTime = groupModel.group_start_time
                                -groupModel.now_server_time;
                        // Before the group starts both order buttons are disabled and greyed and
                        // the countdown row is shown; otherwise they are enabled with their normal
                        // backgrounds.
                        if (remainTime>0) {
                            re_time.setVisibility(View.VISIBLE);//未开团
                            re_pintuan.setEnabled(false);
                            re_dandu.setEnabled(false);
                            re_pintuan.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder011));
                            re_dandu.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder011));
                            // When the countdown ends the row is hidden and both buttons get the
                            // same enabled state and backgrounds as the already-started branch.
                            btn_sure.setTimeUp(new TimerTextView2.interTimeUp() {
                                @Override
                                public void timeUp() {
                                 re_time.setVisibility(View.GONE);
                                    re_pintuan.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder11));
                                    re_dandu.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder12));
                                    re_pintuan.setEnabled(true);
                                    re_dandu.setEnabled(true);
                                    btn_sure.stopRun();
                                }
                            });

                            // Splits the seconds into days, hours, minutes and seconds: 90061
                            // gives d=1 leaving 3661, h=1 leaving 61, m=1 leaving 1, so s=1.
                            long d = 0;
                            long h = 0;
                            long m = 0;
                            if ((remainTime / (60 * 60 * 24)) > 0) {
                                d = remainTime / (60 * 60 * 24);
                                remainTime = remainTime - d * (60 * 60 * 24);
                            }
                            if ((remainTime / (60 * 60)) > 0) {
                                h = remainTime / (60 * 60);
                                remainTime = remainTime - h * (60 * 60);
                            }
                            if ((remainTime / (60)) > 0) {
                                m = remainTime / (60);
                                remainTime = remainTime - m * (60);
                            }
                            long s = remainTime;
                            // This local array hides the static times delay inside this block
                            // only.
                            long[] times = { d, h, m, s };
                            btn_sure.setTimes(times);
                            btn_sure.beginRun();
                        }else {
                            re_pintuan.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder11));
                            re_dandu.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder12));
                            re_pintuan.setEnabled(true);
                            re_dandu.setEnabled(true);
                        }
                    }
                ((TextView)findViewById(R.id.group_name)).setText(groupModel.group_name);
                ((TextView)findViewById(R.id.group_desc)).setText(groupModel.group_desc);
                ((TextView)findViewById(R.id.price)).setText(groupModel.price);
                ((TextView)findViewById(R.id.timerleft)).setText(groupModel.time_desc);
                // The collect button appears once a model has loaded, so shoucang is never reached
                // with a null groupModel.
                re_shoucang.setVisibility(View.VISIBLE);
                if (groupModel.is_collect==1) {
                    img_shoucang.setImageResource(R.drawable.shoucangred);
                } else {
                    img_shoucang.setImageResource(R.drawable.shoucang);
                }
                // The app discount row is inflated on the first load where wx_cheap is positive
                // and its text is refreshed on later ones; a later zero leaves it as it was.
                if (groupModel.wx_cheap>0) {
                    if (vs_as==null){
                        vs_as= (ViewStub) findViewById(R.id.vs_appdiscount);
                        vs_as.inflate();
                    }
                    ((TextView)findViewById(R.id.appdixian)).setText("APP购买再减"+Utils.doubleTrans(groupModel.wx_cheap)+"元");
                }
                // This stub is inflated on the first successful load regardless of the data, and
                // its label is set only at that moment.
                if (scorediscount==null){
                    scorediscount= (ViewStub) findViewById(R.id.vs_scorediscount);
                    scorediscount.inflate();
                    ((TextView)findViewById(R.id.jf_bz)).setText(SHTApp.score_name+"抵现");
                }
                // Without a ticket a login hint replaces the amount; with one, a positive score
                // shows how much it offsets, and zero hides the whole row.
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                ((TextView)findViewById(R.id.te_jifen)).setText("请先登录查看可抵现金额");
                } else {
                    if (groupModel.score>0) {
                        ((TextView)findViewById(R.id.te_jifen)).setText("可使用"+groupModel.score+SHTApp.score_name+"抵扣"+groupModel.score_money+"元");
                    } else {
                        findViewById(R.id.li_jifen).setVisibility(View.GONE);
                    }
                }

                ((TextView)findViewById(R.id.opengrouptips)).setText(Html.fromHtml(" * 开团成功后邀请 <font color=\"red\">"+groupModel.invite_num+"人</font>参团,人数不足自动退款"));
                ((TextView)findViewById(R.id.pin_num)).setText(groupModel.pin_num+"人拼团");
                ((TextView)findViewById(R.id.te_price)).setText("¥ "+groupModel.price);
                ((TextView)findViewById(R.id.oldprice)).setText("¥ "+groupModel.old_price);
                // Key 12 holds joinable groups; each becomes one row from getCanJoinView after the
                // container is cleared, so a refresh does not duplicate rows.
                List<CanJoinModel> canJoinModelList= (List<CanJoinModel>) result.get(12);
                if (canJoinModelList != null && canJoinModelList.size() > 0) {
                    if (vs_tuijian==null){
                        vs_tuijian= (ViewStub) findViewById(R.id.vs_tuijian);
                        vs_tuijian.inflate();
                    }
                    LinearLayout li_add= (LinearLayout) findViewById(R.id.li_add_new);
                    li_add.removeAllViews();
                    // The container gets a fixed height of one width50 dimension per row, so 3
                    // rows take three times that dimension.
                    int listHeight=(int)(getResources().getDimension(R.dimen.width50) * (canJoinModelList.size()));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
                    li_add.setLayoutParams(params);
                    for (CanJoinModel canJoinModel:canJoinModelList) {
                        li_add.addView(getCanJoinView(canJoinModel));
                    }
                } else {
                    // With no joinable groups the section is hidden only if its stub was inflated
                    // on an earlier load.
                    if (vs_tuijian!=null) {
                        LinearLayout li_tuijian= (LinearLayout) findViewById(R.id.li_tuijian);
                        if (li_tuijian!=null) {
                            li_tuijian.setVisibility(View.GONE);
                        }
                    }
                }

                // Reviews appear only when both the count and the mean score are positive; the
                // click opens PingLunInFoActivity with the id, count and mean.
                if (groupModel.reply_count>0&&groupModel.score_mean>0) {//显示评论列表
                    if(vs_pinglun==null){
                        vs_pinglun= (ViewStub)findViewById(R.id.vs_pinglun);
                        vs_pinglun.inflate();
                    }
                    re_pingjia= (RelativeLayout) findViewById(R.id.re_pingjia);
                    TextView howmany=(TextView) findViewById(R.id.howmany);
                    TextView re_rating=(TextView) findViewById(R.id.re_rating);
                    RatingBar rating=(RatingBar) findViewById(R.id.rating);
                    howmany.setVisibility(View.VISIBLE);
                    howmany.setText(groupModel.reply_count + "人评论");
                    re_rating.setText(groupModel.score_mean+"");
                    rating.setRating((float) groupModel.score_mean);
                    re_pingjia.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(PGrounpActivity.this,PingLunInFoActivity.class);
                            intent.putExtra("group_id",group_id);
                            intent.putExtra("howmany",groupModel.reply_count+"");
                            intent.putExtra("rating",groupModel.score_mean);
                            startActivity(intent);
                        }
                    });
                } else {
                    // re_pingjia is null until the review stub has been inflated, so there is
                    // nothing to hide before that.
                    if (re_pingjia!=null) {
                        re_pingjia.setVisibility(View.GONE);
                    }
                }
                // Kept for the re_tuwen click, which may come after the callback has finished.
                now_priceString=groupModel.price;
                old_priceString=groupModel.old_price;
                // Keys 3 to 7 feed tips, stores, the tips list adapter, reviews and the pay tips;
                // initTipsPay runs last and closes the progress dialog.
                loadTips((List<String>) result.get(3));
                initStore((List) result.get(5));
                adapter.setList((List) result.get(4));
                adapter.notifyDataSetChanged();
                initReply((List<NewPingJiaModel>) result.get(6));
                initTipsPay((List) result.get(7));
                // Keys 8 to 11 become the share URL, picture, title and text, which the share
                // click checks are all non-empty.
                share_url= result.get(8).toString();
                share_pic= result.get(9).toString();
                share_title= result.get(10).toString();
                share_content= result.get(11).toString();
                    // Only a load made with a login ticket counts as complete, because several
                    // rows above depend on being logged in.
                    if (!TextUtils.isEmpty(SHTApp.ticket)){
                        isLoadCompleted=true;
                    }
                }
            }

            @Override
            public void faild() {
                // On failure only a toast is shown and the progress dialog closed; the previous
                // content stays on screen.
                Toast("获得数据失败！");
                if (customProgress != null) {
                    customProgress.dismiss();
                }
            }
        });
    }
    /**
     *  @description     活动拼团小列表
     * */
    private View getCanJoinView(final CanJoinModel canJoinModel) {
        // Builds one joinable-group row: avatar, formatted need_num, nickname, price and a
        // countdown to end_time.
        View view=inflater.inflate(R.layout.can_group,null);
        RoundImageView img_avator= (RoundImageView) view.findViewById(R.id.img_avator);
        imgLoader.displayImage(canJoinModel.avatar, img_avator, SHTApp.options_cacheOnDisc_HeadImg);
        TextView tv_group= (TextView) view.findViewById(R.id.tv_group);
        tv_group.setText(getResources().getString(R.string.kaituan, canJoinModel.need_num));//邀请的人数
        TextView tv_name_new= (TextView) view.findViewById(R.id.tv_name_new);
        tv_name_new.setText(canJoinModel.nickname);
        TextView tv_price_new= (TextView) view.findViewById(R.id.tv_price_new);
        tv_price_new.setText("¥"+canJoinModel.price);
        TimerTextView3 tv_time= (TimerTextView3) view.findViewById(R.id.time_new);
        // Same day, hour, minute, second split as the start countdown; when the end time has
        // passed the timer is left unstarted.
        long remainTime = canJoinModel.end_time - canJoinModel.server_time;
        if (remainTime > 0) {
            long d = 0;
            long h = 0;
            long m = 0;
            if ((remainTime / (60 * 60 * 24)) > 0) {
                d = remainTime / (60 * 60 * 24);
                remainTime = remainTime - d * (60 * 60 * 24);
            }
            if ((remainTime / (60 * 60)) > 0) {
                h = remainTime / (60 * 60);
                remainTime = remainTime - h * (60 * 60);
            }
            if ((remainTime / (60)) > 0) {
                m = remainTime / (60);
                remainTime = remainTime - m * (60);
            }
            long s = remainTime;
            long[] times = { d, h, m, s };
            tv_time.setTimes(times);
            tv_time.beginRun();
        }

        // Joining needs a ticket; without one the user is sent to LoginActivity, otherwise
        // CreateOrderActivity gets this row's group_id, its id as gid, and group_type "2".
        view.findViewById(R.id.re_cantuan_new).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtil.isEmpty(SHTApp.ticket)) {
                    Toast.makeText(getApplicationContext(), "请先登录！",
                            Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(PGrounpActivity.this,LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PGrounpActivity.this, CreateOrderActivity.class);
                    intent.putExtra("group_id", canJoinModel.group_id);
                    intent.putExtra("gid", canJoinModel.id);
                    intent.putExtra("group_type", "2");
                    startActivity(intent);
                }
            }
        });
        return view;
    }
    /**
     * Shows the pay-tips list from key 7, or hides it when empty if it already exists; the adapter
     * is created on first use and only refilled afterwards.
     */
    private void initTipsPay(List list) {
        if (list == null || list.size() == 0) {
            if (li_tipspay != null) {
                li_tipspay.setVisibility(View.GONE);
            }
        } else {
            if (vs_tipspay==null){
                vs_tipspay= (ViewStub) findViewById(R.id.vs_tipspay);
                if (vs_tipspay != null) {
                    vs_tipspay.inflate();
                }
            }
            // The first call finds the views inside the just-inflated stub; later calls reuse the
            // cached adapter and just notify it.
            if (li_tipspay == null || tippay_listview == null) {
                li_tipspay = (LinearLayout) findViewById(R.id.li_tipspay);
                tippay_listview = (ListViewForScrollView) findViewById(R.id.tippay_listview);
                tipPayAdapter = new TipPayAdapter(
                        getApplicationContext());
                tipPayAdapter.setList(list);
                tippay_listview.setAdapter(tipPayAdapter);
            } else {
                tipPayAdapter.setList(list);
                tipPayAdapter.notifyDataSetChanged();
            }
            tippay_listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        }
        // Runs at the end of every successful load, empty list or not, so it is where the loading
        // dialog is closed.
        if (customProgress != null) {
            customProgress.dismiss();
        }
    }

    /**
     * Fills the review list from key 6 with a new PPAdapter on every load; an empty list leaves
     * any earlier reviews in place.
     */
    private void initReply(List<NewPingJiaModel> list) {
        if (list!=null&&list.size()!=0) {
            if (vs_pingjia==null){
                vs_pingjia= (ViewStub) findViewById(R.id.vs_pingjia);
                if (vs_pingjia!=null) {
                    vs_pingjia.inflate();

                }
            }
            LinearLayout li_pj= (LinearLayout) findViewById(R.id.li_pj);
            ListViewForScrollView pllistview= (ListViewForScrollView) findViewById(R.id.pllistview);
            PPAdapter adapter=new PPAdapter(getApplicationContext());
            adapter.setList(list);
            pllistview.setAdapter(adapter);
            pllistview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Shows the store list from key 5 with a dialling action and a tap-through to
     * DianPuInfoActivity, or hides it when empty.
     */
    private void initStore(List list) {
        if (list == null || list.size() == 0) {
            if (address_listview != null) {
                address_listview.setVisibility(View.GONE);
            }
        } else {
            if (vs_sjaddress==null){
                vs_sjaddress= (ViewStub) findViewById(R.id.vs_sjaddress);
                vs_sjaddress.inflate();
            }
            address_listview = (ListView) findViewById(R.id.address_listview);
            final NewGroupAdressAdapter adapter = new NewGroupAdressAdapter(
                    getApplicationContext());
            int len=list.size();
            // Fixed height of one width90 dimension per store, so the list shows every row at once
            // inside the outer scroll view: 2 stores give twice width90.
            int listHeight=(int)(getResources().getDimension(R.dimen.width90) * len);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
            address_listview.setLayoutParams(params);
            adapter.setList(list);
            address_listview.setAdapter(adapter);
            // A store's call action opens a bottom dialog listing its numbers; picking one closes
            // the dialog and dials it.
            adapter.setClick(new NewGroupAdressAdapter.OnItemClick() {
                @Override
                public void doCall(String number) {
                    final AlertDialog dialog = new AlertDialog.Builder(
                            PGrounpActivity.this).create();
                    dialog.setCancelable(true);
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.docall);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setWindowAnimations(R.style.mystyle);
                    window.setGravity(Gravity.BOTTOM);// 底部出现
                    TextView quxiao = (TextView) window
                            .findViewById(R.id.quxiao);
                    quxiao.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    ListView listView = (ListView) window
                            .findViewById(R.id.plistview);
                    UpdateAdapter adapter = new UpdateAdapter(
                            getApplicationContext());
                    // The number string is split on single spaces, one row per part: "12-34 56-78"
                    // gives the rows "12-34" and "56-78".
                    final String[] list = number.split(" ");
                    adapter.setList(list);
                    listView.setAdapter(adapter);
                    listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            dialog.dismiss();
                            // Hyphens are removed before dialling, so "12-34" becomes "1234".
                            callDirectly(list[position].replaceAll("-", ""));

                        }
                    });
                    dialog.show();
                }
            });
            // Row taps read the model back from the adapter by position and open the store page
            // with its store_id.
            address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    NewGroupMerchanterModel model = (NewGroupMerchanterModel) adapter.getList().get(position);
                    Intent intent = new Intent(PGrounpActivity.this,
                            DianPuInfoActivity.class);
                    intent.putExtra("store_id", model.store_id);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Number held while the CALL_PHONE request is pending, so the result callback can place the
     * same call.
     */
    String mMobile;
    /**
     * Places the call at once when CALL_PHONE is held; otherwise stores the number, asks for the
     * permission and returns, leaving onRequestPermissionsResult to call back in.
     */
    private void callDirectly(String mobile){
        Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mobile));
        int hasCallPhonePermission = ActivityCompat.checkSelfPermission(PGrounpActivity.this, Manifest.permission.CALL_PHONE);
        if (hasCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            mMobile=mobile;
            ActivityCompat.requestPermissions(PGrounpActivity.this, new String[]{Manifest.permission.CALL_PHONE},REQUEST_CODE_ASK_CALL_PHONE);
            return;
        }
        startActivity(intent);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:{
                // An empty result or a refusal shows a toast; a grant re-enters callDirectly,
                // which now passes the permission check and dials mMobile.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {//不允许
                    Toast.makeText(PGrounpActivity.this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                } else {//允许
                    callDirectly(mMobile);
                }
            } break;
            default:super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Rebuilds the tips container from key 3: old views are removed, then each string becomes a
     * grey 14sp TextView cut to two lines with an ellipsis.
     */
    private void loadTips(List<String> list) {
        if (list != null && list.size() != 0) {
            LinearLayout li_add = (LinearLayout) findViewById(R.id.li_add);
            if (li_add!=null) {
                li_add.removeAllViews();
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            for (String text:list) {
                TextView textView=new TextView(this);
                textView.setLayoutParams(params);
                textView.setTextColor(Color.parseColor("#999999"));
                textView.setTextSize(14);
                textView.setMaxLines(2);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setText(text);
                li_add.addView(textView);
            }
        }
    }
    /**
     * 加载轮播图片
     */
    private void loadTopImg(
            final ArrayList<String> list) {
        // The banner is built only while viewList is empty; an empty or null URL list hides the
        // banner area instead.
        if (viewList == null || viewList.size() == 0) {
            if (list != null && list.size() != 0) {
                topImgLength = list.size();
                viewList = new ArrayList();
                for (String r : list) {
                    ImageView imageView = new ImageView(PGrounpActivity.this);
                    imageView.setScaleType(ScaleType.CENTER_CROP); // 根据imageView大小缩放。
                    imageLoader.DisplayImage(r, imageView);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PGrounpActivity.this,
                                    ImagePagerActivity.class);
                            // Each banner image opens the full URL list in ImagePagerActivity at
                            // index 0, whichever image was tapped.
                            intent.putExtra("image_urls", list);
                            intent.putExtra("image_index", 0);
                            intent.putExtra("name", "图片预览");
                            startActivity(intent);
                        }
                    });
                    viewList.add(imageView);
                }
            } else {
                ((RelativeLayout) findViewById(R.id.layout_viewpager))
                        .setVisibility(View.GONE);
            }

            // viewList is still null when no images came, so the dots and pager setup are skipped.
            if (viewList != null) {
                imageViews = new ImageView[viewList.size()];
                Points.removeAllViews();
                for (int i = 0; i < viewList.size(); i++) {
                    View  points = new View(PGrounpActivity.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,
                            w);
                    // Dots are spaced by a fixed 10 px left margin; the first is drawn focused,
                    // matching prePosition.
                    params.leftMargin = 10;
                    points.setLayoutParams(params);
                    if (i == 0) {
                        points.setBackgroundResource(R.drawable.dot_focus1);
                    } else {
                        points.setBackgroundResource(R.drawable.dot_blur);
                    }
                    Points.addView(points);
                }
                if (imageViews.length == 1) {
                    Points.setVisibility(View.GONE);
                }
                advPager.setAdapter(new TakeOutAdvAdapter(viewList));
                advPager.setOnPageChangeListener(new GuidePageChangeListener());
                // Returns false so the pager still handles the swipe; the listener only pauses and
                // resumes the auto-advance.
                advPager.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getAction()) {
                            // ACTION_DOWN falls through to ACTION_MOVE; both leave isContinue
                            // false.
                            case MotionEvent.ACTION_DOWN:
                                isContinue = false;
                            case MotionEvent.ACTION_MOVE:
                                isContinue = false;
                                break;
                            case MotionEvent.ACTION_UP:
                                isContinue = true;
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
                // Auto-advance starts only for two or more images, and only if a tick is not
                // already queued.
                if (imageViews.length > 1) {
                    if (!mHandler.hasMessages(1)) {
                        mHandler.sendEmptyMessageDelayed(1, times);
                    }
                }
            }
        }
    }

    /**
     * Keeps the dots and the auto-advance counter in step with whichever page is selected, by
     * swipe or by mHandler.
     */
    private final class GuidePageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Writing what here keeps mHandler counting on from the page now shown instead of its
            // own count.
            what = position;
            Points.getChildAt(prePosition).setBackgroundResource(
                    R.drawable.dot_blur);
            Points.getChildAt(position).setBackgroundResource(
                    R.drawable.dot_focus1);
            prePosition = position;
        }
    }
    /**
     * Short-toast helper used by the failure callback.
     */
    private void Toast(String str) {
        Toast.makeText(PGrounpActivity.this, str, Toast.LENGTH_SHORT).show();
    }
    /**
     * Opens a bottom-sheet dialog with two share targets and a cancel button; the first target
     * shares to a chat session (flag 0), the second to the timeline (flag 1).
     */
    public void openShareWindow() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        // The dialog is shown before its window content is replaced, because an AlertDialog sets
        // its own content view when first shown.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.share);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);// 底部出现

        LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
        LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);
        RelativeLayout quxiao = (RelativeLayout) window
                .findViewById(R.id.quxiao);

        weixin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                doShare(0);
            }
        });
        pyj.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                doShare(1);
            }
        });
        quxiao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Checks that the app-wide API object exists and that the WeChat client is installed, then
     * sends the share from a new thread.
     */
    private void doShare(int flag) {
        if (SHTApp.api != null) {
            if (!SHTApp.api.isWXAppInstalled()) {// 判断是否安装微信客户端
                Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            } else {
                new MyThread(flag).start();
            }
        } else {
            // A duration of 0 is the value of Toast.LENGTH_SHORT.
            Toast.makeText(this, "微信初始化失败，请查看网络连接是否正常！",
                    0).show();
        }
    }

    /**
     * Builds and sends a web-page share off the UI thread, so the thumbnail fetch through
     * loader.getBitMapByImageUrl does not run on it.
     */
    class MyThread extends Thread {
        private int flag;

        public MyThread(int _flag) {
            flag = _flag;
        }

        public void run() {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = share_url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = share_title;
            msg.description = share_content;
            // The share picture is loaded through loader and shrunk with
            // Utils.createBitmapThumbnail before being set as the thumbnail.
            msg.setThumbImage(Utils.createBitmapThumbnail(loader.getBitMapByImageUrl(share_pic)));
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // Flag 0 targets a chat session; any other flag targets the timeline.
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            SHTApp.api.sendReq(req);
        }
    }
    /**
     * Tag on the collect request, so cancelAll can drop an earlier one still queued.
     */
    private static final String TAG = "shoucang";
    /**
     * True from sending a collect request until its response or error arrives; clicks in that
     * window are ignored.
     */
    private boolean isShouCanging=false;
    /**
     * Toggles the collect state on the server with a POST; the local icon and is_collect flip only
     * after a reply with error code 0 and message "success".
     */
    private void shoucang(){
        if (!isShouCanging) {
            isShouCanging=true;
            // Cancels any queued request with this tag before adding the new one.
            SHTApp.getHttpQueue().cancelAll(TAG);
            StringRequest stringRequest = new StringRequest(Request.Method.POST,UrlUtil.addShouCang(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            BaseModel2 baseModel= SHTApp.gson.fromJson(response,BaseModel2.class);
                            // Any other parsed reply shows its error message and leaves the state
                            // unchanged.
                            if (baseModel!=null&&baseModel.getErrorCode()==0&&baseModel.getErrorMsg().equals("success")) {
                                // Branches on the state before the toggle: 1 becomes 0 with the
                                // plain icon, 0 becomes 1 with the red icon.
                                if (groupModel.is_collect == 1) {
                                    Toast.makeText(PGrounpActivity.this, "已取消收藏！", Toast.LENGTH_SHORT).show();
                                    img_shoucang.setImageResource(R.drawable.shoucang);
                                    groupModel.is_collect = 0;
                                } else {
                                    Toast.makeText(PGrounpActivity.this, "已加入收藏！", Toast.LENGTH_SHORT).show();
                                    img_shoucang.setImageResource(R.drawable.shoucangred);
                                    groupModel.is_collect = 1;
                                }
                            } else if (baseModel!=null) {
                                Toast.makeText(PGrounpActivity.this, baseModel.getErrorMsg(), Toast.LENGTH_SHORT).show();
                            }
                            // Reset after the response is handled, so the next click can send
                            // again.
                            isShouCanging=false;
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error only the busy flag is reset; icon and state stay as they
                    // were.
                    isShouCanging=false;
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Device-Id", SHTApp.deviceUuid);
                    if (!TextUtils.isEmpty(SHTApp.ticket)) {
                        map.put("ticket", SHTApp.ticket);
                    }
                    map.put("app_type", "2");
                    map.put("app_version", "" + SHTApp.versionCode);
                    map.put("action", (groupModel.is_collect==1)?"del":"add");
                    map.put("group_id", group_id);
                    return map;
                }
            };
            stringRequest.setTag(TAG);
            SHTApp.getHttpQueue().add(stringRequest);
        }
    }

    /**
     * Routes the clicks registered in onCreate; the order buttons and collect button each need a
     * ticket first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_backs:
                // Removes this screen from AppManager's stack before finishing it.
                AppManager.getAppManager().finishStackTopActivity();
                finish();
                break;
            case R.id.shareimg:
                // Share opens only once all four share fields from keys 8 to 11 are non-empty;
                // before the first load they are null.
                if (share_url != null && !share_url.equals("")
                        && share_pic != null && !share_pic.equals("")
                        && share_title != null && !share_title.equals("")
                        && share_content != null && !share_content.equals("")) {
                    openShareWindow();
                } else {
                    Toast.makeText(getApplicationContext(), "获取分享数据失败！",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.re_shoucang:
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Intent intent=new Intent(PGrounpActivity.this,LoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(PGrounpActivity.this,"请先登录!",Toast.LENGTH_SHORT).show();
                } else {
                    shoucang();
                }
                break;
            // Group order uses type 3 and single purchase uses type 1, both for this page's
            // group_id.
            case R.id.re_pintuan:
                jumpToCreateOrderActivity(3);
                break;
            case R.id.re_dandu:
                jumpToCreateOrderActivity(1);
                break;
            // Toggles the tips list and switches the label and its left icon between the collapse
            // and expand states.
            case R.id.re_showorhide:
                if (listview.getVisibility() == View.GONE) {
                    listview.setVisibility(View.VISIBLE);
                    showorhide.setText("收起");
                    showorhide.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shanga, 0,
                            0, 0);
                } else {
                    showorhide.setText("展开");
                    showorhide.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xiaa, 0,
                            0, 0);
                    listview.setVisibility(View.GONE);
                }
                break;
            // Opens TuWenInfosActivity with the prices from the last load and the group_id.
            case R.id.re_tuwen:
                Intent intent=new Intent(PGrounpActivity.this,TuWenInfosActivity.class);
                intent.putExtra("now_priceString",now_priceString);
                intent.putExtra("old_priceString",old_priceString);
                intent.putExtra("group_id",group_id);
                startActivity(intent);
                break;
        }
    }

    /**
     * Without a ticket the user is sent to LoginActivity with a toast; otherwise
     * CreateOrderActivity opens with this group and the given type.
     */
    private void jumpToCreateOrderActivity(int groupType) {
        if (StringUtil.isEmpty(SHTApp.ticket)) {
            Toast.makeText(getApplicationContext(), "请先登录！",
                    Toast.LENGTH_SHORT).show();
            Intent intent=new Intent(PGrounpActivity.this,LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(PGrounpActivity.this,CreateOrderActivity.class);
            intent.putExtra("group_id", group_id);
            intent.putExtra("group_type", groupType);
            startActivity(intent);
        }
    }
    /**
     * Scroll callback; only the vertical offset t is used.
     */
    private OnScrollChangedCallback mOnScrollChangedListener = new OnScrollChangedCallback() {
        @Override
        public void onScroll(int l, int t) {
            onNewScroll(t);
        }
    };
    /**
     * Turns the scroll offset into an alpha for the action bar background and the title-bar style.
     */
    private void onNewScroll(final int scrollPosition) {
        if (!isActionBarNull()) {
            // Alpha reaches full after twice the bar height and is clamped to 0..1: with a 100 px
            // bar, t=50 gives 0.25 (alpha 63), and t=250 gives 1 (alpha 255).
            float newAlpha = Math.min((float) Math.max(scrollPosition, 0) / (getActionBarHeight() * 2), 1) ;
            mActionBarBackgroundDrawable.setAlpha((int)(newAlpha * 255));
            doChange(newAlpha);
        }
    }
    protected int getActionBarHeight() {
        return mActionBar.getHeight();
    }
    protected boolean isActionBarNull() {
        return null == mActionBar;
    }
    /**
     * 根据透明度变化标题栏的样式
     * @param ratio
     */
    @SuppressLint("NewApi")
    public void doChange(float  ratio) {
        // The gap between 0.2 and 0.9 keeps the current style, so the title does not flicker near
        // one threshold; below 0.2 the title hides and the buttons get the juan background, at 0.9
        // or above the title shows and backgrounds are cleared.
        if (ratio<=0.2&&title.getVisibility()==View.VISIBLE) {
            title.setVisibility(View.GONE);
            top_backs.setBackground(getResources().getDrawable(R.drawable.juan));
            shareimg.setBackground(getResources().getDrawable(R.drawable.juan));
            re_shoucang.setBackground(getResources().getDrawable(R.drawable.juan));
        } else if (ratio>=0.9&&title.getVisibility()==View.GONE){
            title.setVisibility(View.VISIBLE);
            top_backs.setBackground(null);
            shareimg.setBackground(null);
            re_shoucang.setBackground(null);
        }
    }
    /**
     * initActionBar installs this only up to JELLY_BEAN; when setAlpha invalidates the drawable,
     * it is set on the action bar again so the new alpha is drawn.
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
     * Replaces the stock action bar content with the given layout and takes title and top_backs
     * from it; without an action bar both fields stay null.
     */
    private void setActionBarLayout(int layoutId) {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflator = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflator.inflate(layoutId, null);
            title = (TextView) v.findViewById(R.id.title);
            top_backs = (RelativeLayout) v.findViewById(R.id.top_backs);
            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT);
            actionBar.setCustomView(v,layout);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            // Hides the indeterminate progress spinner in the window title.
            setProgressBarIndeterminateVisibility(false);
        }
    }

    /**
     * 初始化标题栏背景
     */
    public void initActionBar(Activity activity) {
        if (mActionBarBackgroundDrawable == null) {
            mActionBarBackgroundDrawable = activity.getResources().getDrawable(mActionBarBackgroundResId);
        }
        mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
        // The invalidate callback is attached only on JELLY_BEAN and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
        }
        mActionBarBackgroundDrawable.setAlpha(0); // 把默认的透明度设置为0
    }
}
