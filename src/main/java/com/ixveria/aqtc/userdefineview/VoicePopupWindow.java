/*
 * A full-screen popup for push-to-talk speech recognition. The constructor creates a
 * SpeechRecognizer bound to VoiceRecognitionService with this window as its listener, inflates the
 * layout and wires the buttons. Holding the luyin image starts listening with extras from
 * bindParams, and releasing it stops listening. onResults shows the top result, then the handler
 * dismisses the window 500 ms later and passes the text to Onclicks.seccess. onError counts
 * failures and shows the manual option after three. dismiss destroys the recognizer, and the next
 * press recreates it.
 */
package com.ixveria.aqtc.userdefineview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.speech.VoiceRecognitionService;
import com.ixveria.aqtc.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音识别弹出框
 */
public class VoicePopupWindow extends PopupWindow implements
		RecognitionListener {
	private Context _context;
	/**
	 * Timestamps of the latest press and release. Together they keep a press within 600 ms of the
	 * last release from starting a new session, and they decide whether the progress bar shows on
	 * release.
	 */
	long l_down;
	long l_up;
	private View mMenuView;
	View speechTips;
	View speechWave;
	TextView re_shoudong;
	TextView te_tips;
	TextView content;
	LinearLayout li_progress;
	private SpeechRecognizer speechRecognizer;
	private long speechEndTime = -1;
	private static final int EVENT_ERROR = 11;
	/**
	 * Counts onError calls for the life of the popup; nothing resets it.
	 */
	int times = 0;

	@SuppressWarnings("deprecation")
	public VoicePopupWindow(Activity context) {
		super(context);
		this._context = context;
		speechRecognizer = SpeechRecognizer.createSpeechRecognizer(_context,
				new ComponentName(_context, VoiceRecognitionService.class));
		speechRecognizer.setRecognitionListener(this);
		// The speech tip with its wave view stays hidden until the record button is pressed.
		speechTips = View.inflate(_context, R.layout.bd_asr_popup_speech, null);
		speechWave = speechTips.findViewById(R.id.wave);
		speechTips.setVisibility(View.GONE);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.voice, null);
		LinearLayout li_main = (LinearLayout) mMenuView
				.findViewById(R.id.li_main);
		li_main.addView(speechTips);
		re_shoudong = (TextView) mMenuView.findViewById(R.id.re_shoudong);
		te_tips = (TextView) mMenuView.findViewById(R.id.te_tips);
		content = (TextView) mMenuView.findViewById(R.id.content);
		ImageView luyin = (ImageView) mMenuView.findViewById(R.id.luyin);
		ImageView close = (ImageView) mMenuView.findViewById(R.id.close);
		final TextView holdtips = (TextView) mMenuView
				.findViewById(R.id.holdtips);
		li_progress = (LinearLayout) mMenuView.findViewById(R.id.li_progress);
		// The manual-entry button closes the popup first, which also destroys the recognizer, and
		// then notifies shoudong.
		re_shoudong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VoicePopupWindow.this.dismiss();
				if (onclicks != null) {
					onclicks.shoudong();
				}
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VoicePopupWindow.this.dismiss();
			}
		});
		luyin.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Clears a progress bar left over from the previous release before a new
					// recording.
					if (li_progress.getVisibility() == View.VISIBLE) {
						li_progress.setVisibility(View.GONE);
					}
					l_down = System.currentTimeMillis();
					if (l_down - l_up > 600) {
						holdtips.setText("松开结束");
						speechTips.setVisibility(View.VISIBLE);
						// dismiss nulls the recognizer, so a reopened popup builds a new one here.
						if (speechRecognizer == null) {
							speechRecognizer = SpeechRecognizer.createSpeechRecognizer(_context,
									new ComponentName(_context, VoiceRecognitionService.class));
							speechRecognizer.setRecognitionListener(VoicePopupWindow.this);
						}
						// Cancels any session still running so startListening begins fresh.
						speechRecognizer.cancel();
						// 用户点击语音识别按钮后，启动语音识别
						Intent intent = new Intent();
						bindParams(intent);
						// This is set after bindParams, so it overrides any vad preference that
						// bindParams copied in.
						intent.putExtra("vad", "touch");
						speechRecognizer.startListening(intent);
					}
					// Returning true on ACTION_DOWN keeps the following events, including
					// ACTION_UP, coming to this listener.
					return true;
				case MotionEvent.ACTION_UP:
					l_up = System.currentTimeMillis();
					holdtips.setText("按住说话");
					// Progress appears only after a hold longer than 600 ms. A quick tap releases
					// without waiting for a result.
					if (l_up - l_down > 600) {
						li_progress.setVisibility(View.VISIBLE);
					}
					if (speechRecognizer != null) {
						speechRecognizer.stopListening();
					}
					speechTips.setVisibility(View.GONE);
					break;
				}
				return false;
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (speechRecognizer != null) {
			speechRecognizer.destroy();
			speechRecognizer = null;
		}
	}

	@Override
	public void onBeginningOfSpeech() {

	}

	@Override
	public void onBufferReceived(byte[] buffer) {

	}

	@Override
	public void onEndOfSpeech() {

	}

	@Override
	public void onError(int error) {
		// The manual option appears from the third error onward: errors one and two only show the
		// tip and apology text.
		times++;
		if (times >= 3) {
			re_shoudong.setVisibility(View.VISIBLE);
		}
		te_tips.setVisibility(View.VISIBLE);
		li_progress.setVisibility(View.GONE);
		content.setText("抱歉，我没听清楚");

	}

	@Override
	public void onEvent(int eventType, Bundle params) {
		switch (eventType) {
		case EVENT_ERROR:
			String reason = params.get("reason") + "";
			break;
		}
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
		ArrayList<String> nbest = partialResults
				.getStringArrayList("results_recognition");
	}

	@Override
	public void onReadyForSpeech(Bundle params) {

	}

	@Override
	public void onResults(Bundle results) {
		// speechEndTime stays at -1 in this class, so the difference is roughly the current epoch
		// time in ms.
		long end2finish = System.currentTimeMillis() - speechEndTime;
		ArrayList<String> nbest = results
				.getStringArrayList("results_recognition");
		String json_res = results.getString("origin_result");
		String strEnd2Finish = "";
		// That value is far above 60000, so no "(waited …ms)" suffix is added.
		if (end2finish < 60 * 1000) {
			strEnd2Finish = "(waited " + end2finish + "ms)";
		}
		// Only the first entry of results_recognition, the top candidate, is shown and later
		// passed on.
		String ss = nbest.get(0) + strEnd2Finish;
		if (ss != null && !ss.equals("")) {
			content.setText(ss);
			// The 500 ms delay leaves the recognized text visible before the handler closes the
			// popup.
			handler.sendEmptyMessageDelayed(1, 500);
		}
	}

	@Override
	public void onRmsChanged(float rmsdB) {
		// The wave's original height is cached under a fixed tag key on the first call. Each later
		// call then scales from that base height and not from the last scaled one.
		Integer tag = (Integer) speechWave.getTag(0xff00aa01);
		if (null == tag) {
			tag = speechWave.getLayoutParams().height;
			// 记录下原始值
			speechWave.setTag(0xff00aa01, tag);
		}
		RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) speechWave
				.getLayoutParams());
		// For example, a base of 200 px at rmsdB 50 gives 100 px.
		layoutParams.height = (int) (tag * rmsdB * 0.01);
		// The height is kept at least equal to the measured width, so quiet input still leaves a
		// visible wave.
		layoutParams.height = Math.max(layoutParams.height,
				speechWave.getMeasuredWidth());
		speechWave.setLayoutParams(layoutParams);
	}

	/**
	 * Copies recognizer options from the default SharedPreferences into the intent as extras. Each
	 * text entry is cut at its first comma and trimmed, so "16000,foo" becomes "16000". The sample
	 * and prop entries are parsed as ints, and a non-numeric value throws NumberFormatException.
	 */
	public void bindParams(Intent intent) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this._context);
		// Cue sounds are attached unless tips_sound is turned off, since it defaults to true.
		if (sp.getBoolean("tips_sound", true)) {
			intent.putExtra("sound_start",
					R.raw.bdspeech_recognition_start);
			intent.putExtra("sound_end",
					R.raw.bdspeech_speech_end);
			intent.putExtra("sound_success",
					R.raw.bdspeech_recognition_success);
			intent.putExtra("sound_error",
					R.raw.bdspeech_recognition_error);
			intent.putExtra("sound_cancel",
					R.raw.bdspeech_recognition_cancel);
		}
		if (sp.contains("infile")) {
			String tmp = sp.getString("infile", "")
					.replaceAll(",.*", "").trim();
			intent.putExtra("infile", tmp);
		}
		if (sp.getBoolean("outfile", false)) {
			String tmp = "sdcard/outfile.pcm";
			intent.putExtra("outfile", tmp);
		}
		if (sp.contains("sample")) {
			String tmp = sp.getString("sample", "")
					.replaceAll(",.*", "").trim();
			if (null != tmp && !"".equals(tmp)) {
				intent.putExtra("sample", Integer.parseInt(tmp));
			}
		}
		if (sp.contains("language")) {
			String tmp = sp.getString("language", "")
					.replaceAll(",.*", "").trim();
			if (null != tmp && !"".equals(tmp)) {
				intent.putExtra("language", tmp);
			}
		}
		if (sp.contains("nlu")) {
			String tmp = sp.getString("nlu", "").replaceAll(",.*",
					"").trim();
			if (null != tmp && !"".equals(tmp)) {
				intent.putExtra("nlu", tmp);
			}
		}
		if (sp.contains("vad")) {
			String tmp = sp.getString("vad", "").replaceAll(",.*",
					"").trim();
			if (null != tmp && !"".equals(tmp)) {
				intent.putExtra("vad", tmp);
			}
		}
		String prop = null;
		if (sp.contains("prop")) {
			String tmp = sp.getString("prop", "").replaceAll(
					",.*", "").trim();
			if (null != tmp && !"".equals(tmp)) {
				intent.putExtra("prop", Integer.parseInt(tmp));
				prop = tmp;
			}
		}

		// offline asr
		{
			// The offline model and license paths are added every time. A language-model path is
			// added only for two specific prop values.
			intent.putExtra("asr-base-file-path",
					"/sdcard/easr/s_1");
			intent.putExtra("license-file-path",
					"/sdcard/easr/license-tmp-20150530.txt");
			if (null != prop) {
				int propInt = Integer.parseInt(prop);
				if (propInt == 10060) {
					intent.putExtra(
							"lm-res-file-path",
							"/sdcard/easr/s_2_Navi");
				} else if (propInt == 20000) {
					intent.putExtra(
							"lm-res-file-path",
							"/sdcard/easr/s_2_InputMethod");
				}
			}
			intent.putExtra("slot-data", buildTestSlotData());
		}
	}
	
	private String buildTestSlotData() {
		JSONObject slotData = new JSONObject();
		JSONArray name = new JSONArray().put("张三").put("王五");
		JSONArray song = new JSONArray().put("七里香").put("发如雪");
		JSONArray artist = new JSONArray().put("周杰伦").put("赵六");
		JSONArray app = new JSONArray().put("手机百度").put("百度地图");
		JSONArray usercommand = new JSONArray().put("关灯").put("开门");
		return slotData.toString();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 comes only from onResults. Without an onclicks listener the progress bar
			// hides but the popup stays open with the text.
			switch (msg.what) {
			case 1:
				li_progress.setVisibility(View.GONE);
				if (onclicks != null) {
					VoicePopupWindow.this.dismiss();
					onclicks.seccess(content.getText().toString().trim());
				}
				break;
			}
		}
	};

	Onclicks onclicks;

	public void setOnclicks(Onclicks onclicks) {
		this.onclicks = onclicks;
	}

	/**
	 * shoudong is called by the manual-entry button. seccess receives the trimmed recognized text.
	 */
	public interface Onclicks {
		void shoudong();

		void seccess(String result);
	}
}
