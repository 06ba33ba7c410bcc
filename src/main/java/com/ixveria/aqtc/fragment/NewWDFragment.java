/*
 * Renders the signed-in user's account page and routes its taps to the matching login, wallet,
 * address, phone, nickname and settings screens. Each onResume decides by SHTApp.ticket: with a
 * ticket it shows the main panel and a progress dialog and asks ActionUtil for the page data, and
 * without one it shows only the login prompt. The ActionUtil success callback posts the result
 * list to mHandler as message 3, which fills the profile views from the first element and the
 * discount grid from the second. The progress dialog is dismissed on success, on failure and again
 * in onPause, and onDestroy calls actionUtil.cancel() and clears the handler queue.
 */
package com.ixveria.aqtc.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.activity.AboutUsActivity;
import com.ixveria.aqtc.activity.AccountManagerActivity;
import com.ixveria.aqtc.activity.BindPhoneActivity;
import com.ixveria.aqtc.activity.CheckPhoneActivity;
import com.ixveria.aqtc.activity.LoginActivity;
import com.ixveria.aqtc.activity.ModifyNameActivity;
import com.ixveria.aqtc.activity.MyWalletActivity;
import com.ixveria.aqtc.activity.SHAddressManagerActivity;
import com.ixveria.aqtc.activity.SetUpActivity;
import com.ixveria.aqtc.activity.WebViewActivity;
import com.ixveria.aqtc.adapter.NewMineDiscountAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.MineNewModel;
import com.ixveria.aqtc.model.NewUserModel;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.userdefineview.RoundImageView;
import com.ixveria.aqtc.util.ActionUtil;

import java.util.List;

public class NewWDFragment extends Fragment implements View.OnClickListener {
    private GridView new_discountgrid;
    private LinearLayout li_discount;
    private RelativeLayout re_mianpage, re_nologin, looding_page;
    private CustomProgress dialog;

    private RoundImageView new_img_top;
    private TextView new_name, new_phone;
    private TextView new_vip;
    /**
     * The label's original colors are captured once in onCreateView so they can be restored after
     * a level of "0" has turned the label gray.
     */
    private ColorStateList vipColors;
    private TextView new_jifen, new_yue;

    private NewMineDiscountAdapter discountAdapter;

    private RelativeLayout aboutus;
    View rootView;
    private ImageLoader imageLoader;
    private LinearLayout li_qianbao;
    private TextView bindphone;
    private ActionUtil actionUtil;
    /**
     * Phone number from the last loaded profile, or null when none is bound; it decides whether
     * the change-phone row opens a check or a bind screen.
     */
    private String phoneString;
    private RelativeLayout re_nicheng, re_xgsjh, re_shdz;
    private TextView content, phonetype;

    @Override
    public void onPause() {
        // The dialog is shown in onResume; dismissing it here keeps it from staying up when the
        // user leaves before the data arrives.
        hideProgressDialog();
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (View) inflater.inflate(R.layout.fragment_new_wd, null);
        ((TextView) rootView.findViewById(R.id.jf_bz)).setText(SHTApp.score_name);
        re_nologin = (RelativeLayout) rootView.findViewById(R.id.re_nologin);
        re_mianpage = (RelativeLayout) rootView.findViewById(R.id.re_mianpage);
        looding_page = (RelativeLayout) rootView.findViewById(R.id.looding_page);
        rootView.findViewById(R.id.te_login).setOnClickListener(this);
        rootView.findViewById(R.id.mine_set).setOnClickListener(this);
        rootView.findViewById(R.id.li_qianbao).setOnClickListener(this);
        actionUtil = ActionUtil.getInstance();
        dialog = new CustomProgress(getActivity());
        new_phone = (TextView) rootView.findViewById(R.id.new_phone);
        new_name = (TextView) rootView.findViewById(R.id.new_name);
        new_img_top = (RoundImageView) rootView.findViewById(R.id.new_img_top);
        bindphone = (TextView) rootView.findViewById(R.id.bindphone);
        bindphone.setOnClickListener(this);
        imageLoader = ImageLoader.getInstance();
        new_vip = (TextView) rootView.findViewById(R.id.new_vip);
        vipColors = new_vip.getTextColors();
        new_jifen = (TextView) rootView.findViewById(R.id.new_jifen);
        new_yue = (TextView) rootView.findViewById(R.id.new_yue);
        new_discountgrid = (GridView) rootView.findViewById(R.id.new_discountgrid);
        li_qianbao = (LinearLayout) rootView.findViewById(R.id.li_qianbao);
        li_qianbao.setOnClickListener(this);
        li_discount = (LinearLayout) rootView.findViewById(R.id.li_discount);
        discountAdapter = new NewMineDiscountAdapter(
                getActivity().getApplicationContext());
        new_discountgrid.setAdapter(discountAdapter);
        aboutus = (RelativeLayout) rootView.findViewById(R.id.aboutus);
        aboutus.setOnClickListener(this);
        re_shdz = (RelativeLayout) rootView.findViewById(R.id.re_shdz);
        re_shdz.setOnClickListener(this);
        re_xgsjh = (RelativeLayout) rootView.findViewById(R.id.re_xgsjh);
        re_xgsjh.setOnClickListener(this);
        re_nicheng = (RelativeLayout) rootView.findViewById(R.id.re_nicheng);
        re_nicheng.setOnClickListener(this);
        content = (TextView) rootView.findViewById(R.id.content);
        phonetype = (TextView) rootView.findViewById(R.id.phonetype);
        // Each discount cell opens its model's url in the web view, after the url rewrite in
        // TrunToWebView.
        new_discountgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long id) {
                MineNewModel model = (MineNewModel) discountAdapter.getList().get(
                        position);
                TrunToWebView(model.url);
            }
        });
        return rootView;
    }

    /**
     * Created with the looper of the thread that builds the fragment, so the view updates for
     * message 3 run on that thread rather than inside the ActionUtil callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int msgId = msg.what;
            switch (msgId) {
                case 3:
                    // The loading page is hidden as soon as any result arrives, even one with no
                    // data.
                    if (looding_page.getVisibility() != View.GONE) {
                        looding_page.setVisibility(View.GONE);
                    }
                    List mList = (List) msg.obj;
                    // Element 0 must be a NewUserModel and element 1 the discount list; a null or
                    // empty list leaves every view as it was.
                    if (mList != null && mList.size() != 0) {
                        NewUserModel userModel = (NewUserModel) mList.get(0);
                        // With no phone, the bind button replaces the number and phoneString
                        // becomes null, so the change-phone row then opens the bind screen.
                        if (!TextUtils.isEmpty(userModel.phone)) {
                            new_phone.setVisibility(View.VISIBLE);
                            new_phone.setText(userModel.phone);
                            bindphone.setVisibility(View.GONE);
                            phoneString = userModel.phone;
                        } else {
                            new_phone.setVisibility(View.GONE);
                            bindphone.setVisibility(View.VISIBLE);
                            phonetype.setText("绑定手机号");
                            phoneString = null;
                        }
                        new_name.setText(userModel.nickname);
                        content.setText(userModel.nickname);
                        imageLoader.displayImage(userModel.avatar,
                                new_img_top, SHTApp.options_cacheOnDisc_HeadImg);
                        new_yue.setText(userModel.now_money);
                        new_jifen.setText(userModel.score_count);
                        // Level "0" turns the label gray; any other value, including null,
                        // restores the original colors, so level "3" shows "VIP3" in the default
                        // style.
                        if (userModel.level != null
                                && userModel.level.equals("0"))
                            new_vip.setTextColor(Color.parseColor("#9D9D9D"));
                        else
                            new_vip.setTextColor(vipColors);
                        new_vip.setText("VIP" + userModel.level);
                        initDiscount((List) mList.get(1));
                    }
                    break;

            }
        }

    };

    private void TrunToWebView(String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // For example, a url containing "/Appapi/" opens as "/wap/"; both capitalisations are
        // rewritten, and the patterns hold only letters, so the regex matches them literally.
        intent.putExtra("url", url.replaceAll("Appapi", "wap").replaceAll("appapi", "wap"));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // A non-empty ticket is treated as logged in; the page reloads on every resume, so changes
        // made on the screens opened from here show up on return.
        if (!TextUtils.isEmpty(SHTApp.ticket)) {
            if (re_mianpage.getVisibility() != View.VISIBLE) {
                re_mianpage.setVisibility(View.VISIBLE);
            }
            if (re_nologin.getVisibility() != View.GONE) {
                re_nologin.setVisibility(View.GONE);
            }
            // The dialog can be cancelled by the user; the request continues and its result still
            // fills the page.
            showProgressDialog("加载中...", true);
            initMainPage();
        } else {
            if (re_nologin.getVisibility() != View.VISIBLE) {
                re_nologin.setVisibility(View.VISIBLE);
            }
            if (re_mianpage.getVisibility() != View.GONE) {
                re_mianpage.setVisibility(View.GONE);
            }
            if (looding_page.getVisibility() != View.GONE) {
                looding_page.setVisibility(View.GONE);
            }
        }
        super.onResume();
    }

    private void initMainPage() {

        // The request is issued first and the listener registered right after, on the same
        // ActionUtil singleton.
        actionUtil.getMineMainPage_new_kd();
        actionUtil.setGetminepage(new InterFaces.interGetMinePage() {

            @Override
            public void success(List list) {
                hideProgressDialog();
                // The list goes to the handler unchanged; message 3 reads its first two elements.
                Message message = new Message();
                message.what = 3;
                message.obj = list;
                mHandler.sendMessage(message);
            }

            @Override
            public void faild() {
                // On failure only the dialog closes; the loading page and earlier values stay on
                // screen.
                hideProgressDialog();
            }
        });
    }

    private void initDiscount(List models) {
        // With no discounts the whole section is hidden, and the grid keeps its previous size and
        // items.
        if (models == null || models.size() == 0) {
            li_discount.setVisibility(View.GONE);
            return;
        }
        li_discount.setVisibility(View.VISIBLE);
        // two items per grid row
        int line = (models.size() % 2 == 0) ? models.size() / 2
                : (models.size() / 2) + 1;
        // The grid gets an explicit height because it shows every row at once; for example, 5
        // models make 3 rows, so the height is 3 times the width70 dimension.
        int hi = (int) (line * getResources().getDimension(R.dimen.width70));
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, hi);
        new_discountgrid.setLayoutParams(llParams);
        discountAdapter.setList(models);
        discountAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aboutus:
                Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_set:
                Intent intent1 = new Intent(getActivity(), SetUpActivity.class);
                startActivity(intent1);
                break;
            case R.id.li_qianbao:
                Intent intent2 = new Intent(getActivity(), MyWalletActivity.class);
                startActivity(intent2);
                break;
            case R.id.re_new_top:
                Intent intent3 = new Intent(getActivity(), AccountManagerActivity.class);
                startActivity(intent3);
                break;
            case R.id.bindphone:
                Intent intent4 = new Intent(getActivity(), BindPhoneActivity.class);
                startActivity(intent4);
                break;
            case R.id.te_login:
                Intent intent5 = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent5);
                break;
            case R.id.re_nicheng:
                Intent intent6 = new Intent(getActivity(), ModifyNameActivity.class);
                startActivity(intent6);
                break;
            case R.id.re_xgsjh:
                Intent intent7;
                // phoneString comes from the last profile load, so before any data arrives this
                // row opens the bind screen.
                if (!TextUtils.isEmpty(phoneString)) {
                    intent7 = new Intent(getActivity(), CheckPhoneActivity.class);
                } else {
                    intent7 = new Intent(getActivity(), BindPhoneActivity.class);
                }
                startActivity(intent7);
                break;
            case R.id.re_shdz:
                Intent intent8 = new Intent(getActivity(), SHAddressManagerActivity.class);
                // The address manager receives hitNoResponse set to true.
                intent8.putExtra("hitNoResponse", true);
                startActivity(intent8);
                break;
        }
    }

    private void showProgressDialog(String content, boolean isCancelable) {
        // Both dialog helpers check for null, because onPause may call hideProgressDialog before
        // onCreateView has created the dialog.
        if (dialog != null) {
            dialog.setMessage(content);
            dialog.setCancelable(isCancelable);
            dialog.show();
        }
    }

    private void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Stops ActionUtil work and drops any queued message 3, so no view update runs on the
        // destroyed fragment.
        actionUtil.cancel();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
