/*
 * Shows two notice lists passed as string extras. Each non-empty extra is split on newlines, each
 * line becomes its own grey TextView in li1 or li2, and a missing or empty extra hides its
 * container.
 */
package com.ixveria.aqtc.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.aqtc.R;

public class TipsActivity extends BaseActivityForSwipeBack implements View.OnClickListener {
	private String pay_notice;
	private String score_notice;
	private LinearLayout li1;
	private LinearLayout li2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tips);
		pay_notice = getIntent().getStringExtra("pay_notice");
		score_notice = getIntent().getStringExtra("score_notice");
		li1 = (LinearLayout)findViewById(R.id.li1);
		// TextUtils.isEmpty is true for both null and "", so an absent extra hides li1 too.
		if(TextUtils.isEmpty(pay_notice)){
			li1.setVisibility(View.GONE);
		}else{
			// "a\nb" gives two rows. split drops trailing empty strings, so "a\n" gives one row,
			// while "a\n\nb" keeps an empty middle row.
			String [] pay_noticeList = pay_notice.split("\n");
			for(String str:pay_noticeList){
				TextView textView = new TextView(this);
				textView.setTextColor(Color.parseColor("#5d5d5d"));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// setMargins takes raw pixels, so the gap changes with screen density;
				// setTextSize(14) is in sp by default.
				params.setMargins(0,15,15,0);
				textView.setLayoutParams(params);
				textView.setTextSize(14);
				textView.setText(str);
				li1.addView(textView);
			}
		}
		li2 = (LinearLayout)findViewById(R.id.li2);
		// Handled the same way as li1, but for the score notice.
		if(TextUtils.isEmpty(score_notice)){
			li2.setVisibility(View.GONE);
		}else{
			String [] pay_noticeList = score_notice.split("\n");
			for(String str:pay_noticeList){
				TextView textView = new TextView(this);
				textView.setTextColor(Color.parseColor("#5d5d5d"));				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0,15,15,0);
				textView.setLayoutParams(params);
				textView.setTextSize(14);
				textView.setText(str);
				li2.addView(textView);
			}
		}
		findViewById(R.id.top_backs).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.top_backs:
				finish();
				break;
			default:
				break;
		}
	}	

}
