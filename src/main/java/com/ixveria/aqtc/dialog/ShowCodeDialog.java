/*
 * A full-screen dialog that fetches a code from the server, shows it as barcode and QR images,
 * keeps it refreshed, and polls the server with it. Showing the dialog runs start, which plays the
 * entry effect and calls doAction. A successful fetch draws both images, stores the code,
 * schedules a refresh through REFRESHCODE and starts polling. polling sends the current code every
 * two seconds through POLL until a success reply opens ConfirmOrderActivity with the reply's order
 * type and id and then dismisses. dismiss cancels both request tags and clears the handler, which
 * ends both loops.
 */
package com.ixveria.aqtc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.effects.BaseEffects;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.activity.ConfirmOrderActivity;
import com.ixveria.aqtc.model.CodeModel;
import com.ixveria.aqtc.model.GetCodeContentModel;
import com.ixveria.aqtc.model.PollContentModel;
import com.ixveria.aqtc.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

public class ShowCodeDialog extends Dialog implements View.OnClickListener {
    /**
     * Tag for the fetch and refresh requests, so cancelAll(TAG) drops any such request still
     * pending before a new one is queued.
     */
    private static final String TAG = "fisrtrequest";
    /**
     * Tag for poll requests; polling and dismiss cancel by it.
     */
    private static final String TAG2 = "poll";
    /**
     * Refresh delay in milliseconds: 60 * 1000 = 60000, which is one minute.
     */
    private static final int REFRESHTIME = 60 * 1000;
    /**
     * Poll delay in milliseconds: 2 * 1000 = 2000.
     */
    private static final int POLLTIME = 2 * 1000;
    /**
     * Message what-codes; they must differ so the switch can tell a refresh from a poll.
     */
    private static final int REFRESHCODE = 1;
    private static final int POLL = 2;
    /**
     * Code from the latest successful fetch. Poll requests read it when their parameters are
     * built, so a refresh changes what later polls send.
     */
    private String code;
    private View mRootView;
    private Effectstype type = null;
    /**
     * -1 keeps the animator's own duration.
     */
    private int mDuration = -1;
    private RelativeLayout mRelativeLayoutView;
    /**
     * Built without a looper argument, so it runs on the looper of the thread that constructs the
     * dialog; both the refresh loop and the poll loop are driven through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESHCODE:

                    // The refresh timer fired, so fetch a new code.
                    doAction2();

                    break;

                case POLL:

                    // The next poll is only queued after a response that is not a success, or a
                    // failed request, so polls never overlap.
                    polling();
                    break;
                default:
                    break;
            }
        }
    };
    private ImageView img_erwei;
    private ImageView img_tiaoxing;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context _context;

    public ShowCodeDialog(Context context) {
        super(context, R.style.dialog_untran);
        _context = context;
        init(context);
    }

    /**
     * Any value other than -1 is applied as its absolute value; for example, -300 gives 300.
     */
    public void setmDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    private void init(Context context) {
        _context = context;
        // Both dimensions are set to MATCH_PARENT so the dialog window fills the screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        mRootView = View.inflate(context, R.layout.dialog_show_code, null);
        mRelativeLayoutView = (RelativeLayout) mRootView
                .findViewById(R.id.re_main);
        setContentView(mRootView);
        mRootView.findViewById(R.id.finish).setOnClickListener(this);

        img_tiaoxing = (ImageView) mRootView.findViewById(R.id.img_tiaoxing);
        img_erwei = (ImageView) mRootView.findViewById(R.id.img_erwei);
        // The back key cannot close it; the finish view and a successful poll are the ways out.
        setCancelable(false);
        // Fetching is tied to showing, so each show starts a new fetch and a new refresh and poll
        // cycle.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Slidetop is used when setEffect was not called before showing.
                if (type == null) {
                    type = Effectstype.Slidetop;
                }
                start(type);
            }
        });
    }

    public void setEffect(Effectstype type) {
        this.type = type;
    }

    private void start(Effectstype type) {
        BaseEffects animator = type.getAnimator();
        if (mDuration != -1) {
            animator.setDuration(Math.abs(mDuration));
        }
        // The fetch is queued before the animation starts, so the request is under way while the
        // entry effect plays.
        doAction();

        animator.start(mRelativeLayoutView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
                // This goes through the overridden dismiss, which stops pending requests and
                // timers.
                dismiss();
                break;
        }
    }

    private void polling() {
        // Clears any poll request already queued under TAG2 before this one is added.
        SHTApp.getHttpQueue().cancelAll(TAG2);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, UrlUtil.codePoll(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("KKK", "response====>" + response);
                        PollContentModel pollContentModel = SHTApp.gson.fromJson(response,
                                PollContentModel.class);
                        // A null parse result, a non-zero error code or any other message falls to
                        // the else branch and keeps polling.
                        if (pollContentModel != null && pollContentModel.getErrorCode() == 0
                                && pollContentModel.getErrorMsg().equals("success")) {
                            // 跳转到统一的确认界面
                            Intent mIntent = new Intent(_context, ConfirmOrderActivity.class);
                            // The reply's order type and id go to the confirm screen as the extras
                            // "type" and "orderId".
                            mIntent.putExtra("type", pollContentModel.getResult().getOrder_type());
                            mIntent.putExtra("orderId", pollContentModel.getResult().getOrder_id());
                            _context.startActivity(mIntent);
                            // Dismissing here also cancels the refresh timer and any pending
                            // requests.
                            ShowCodeDialog.this.dismiss();
                        } else {
                            handler.sendEmptyMessageDelayed(POLL, POLLTIME);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed poll is tried again, as a reply that is not a success is.
                handler.sendEmptyMessageDelayed(POLL, POLLTIME);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The same base parameters as the code fetch, plus the current code; ticket is
                // sent only when it is non-empty.
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("code", code);
                return map;
            }
        };
        stringRequest.setTag(TAG2);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    private void doAction() {
        // Drops any earlier fetch or refresh so only the newest reply updates the images.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, UrlUtil.getCode(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        GetCodeContentModel codeContentModel = SHTApp.gson.fromJson(response,
                                GetCodeContentModel.class);
                        if (codeContentModel != null) {
                            // Success needs both a zero error code and the exact message
                            // "success".
                            if (codeContentModel.getErrorCode() == 0 && codeContentModel.getErrorMsg().equals("success")) {
                                CodeModel codeModel = codeContentModel.getResult();

                                imageLoader.displayImage(codeModel.getBarcode_img(), img_tiaoxing, SHTApp.options_cacheOnDisc);
                                imageLoader.displayImage(codeModel.getQrcode_img(), img_erwei, SHTApp.options_cacheOnDisc);
                                handler.sendEmptyMessageDelayed(REFRESHCODE, REFRESHTIME);
                                // Set before polling is called, so the first poll carries this
                                // code.
                                code = codeModel.getCode();
                                polling();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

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
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Refresh fetch: the same request as doAction, but its reply goes to callback. callback
     * updates the images and the code without starting another poll loop, because the running loop
     * picks up the new code on its next request.
     */
    private void doAction2() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, UrlUtil.getCode(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed refresh is tried again after the same wait, so the codes keep renewing.
                handler.sendEmptyMessageDelayed(REFRESHCODE, REFRESHTIME);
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
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Parses a refresh reply. On success it swaps both images, replaces the code and schedules the
     * next refresh, which keeps the one-minute cycle going.
     */
    private void callback(String response) {
        GetCodeContentModel codeContentModel = SHTApp.gson.fromJson(response,
                GetCodeContentModel.class);
        if (codeContentModel != null) {
            if (codeContentModel.getErrorCode() == 0 && codeContentModel.getErrorMsg().equals("success")) {
                CodeModel codeModel = codeContentModel.getResult();
                imageLoader.displayImage(codeModel.getBarcode_img(), img_tiaoxing, SHTApp.options_cacheOnDisc);
                imageLoader.displayImage(codeModel.getQrcode_img(), img_erwei, SHTApp.options_cacheOnDisc);
                code = codeModel.getCode();
                handler.sendEmptyMessageDelayed(REFRESHCODE, REFRESHTIME);
            }
        }
    }

    @Override
    public void dismiss() {
        // Both tags and every handler message are cleared before the window closes, so no pending
        // timer or cancelled request runs its callback after the dialog is gone.
        SHTApp.getHttpQueue().cancelAll(TAG2);
        SHTApp.getHttpQueue().cancelAll(TAG);
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }
}
