/*
 * Shows a list of "about us" entries fetched through the shared ActionUtil singleton, and opens
 * each entry's url in WebViewActivity when it is tapped. The success callback does not touch the
 * adapter itself: it wraps the list in a message that mHandler applies. On destroy the registered
 * listener is swapped for a do-nothing one, so the singleton no longer holds the callback that
 * captured this activity's handler.
 */
package com.ixveria.aqtc.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.AboutUsAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.AboutUsModel;
import com.ixveria.aqtc.util.ActionUtil;

import java.util.List;

public class AboutUsActivity extends BaseActivity implements
		View.OnClickListener {
	private ActionUtil actionUtil;
	private ListView mlistview;
	private AboutUsAdapter adapter;
	private ImageView top_backs;
	private TextView title;
	/**
	 * Installed in onDestroy in place of the live listener, so later results from ActionUtil reach
	 * nothing.
	 */
	private static final InterFaces.interAboutUs EMPTY_ABOUT_US = new InterFaces.interAboutUs() {
		@Override
		public void success(List result) {
		}

		@Override
		public void faild() {
		}
	};
	/**
	 * Only what == 1 carries data, and its obj is the List<AboutUsModel> passed to success. Any
	 * other message is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				List<AboutUsModel> list = (List<AboutUsModel>) msg.obj;
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};
	@Override
	public void ininlayout() {
		System.gc();
		title = (TextView) findViewById(R.id.title);
		title.setText("关于我们");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		mlistview = (ListView) findViewById(R.id.mlistview);
		adapter = new AboutUsAdapter(this);
		mlistview.setAdapter(adapter);
		top_backs.setOnClickListener(this);
		actionUtil=ActionUtil.getInstance();
		actionUtil.aboutUs();
		actionUtil.setAboutUs(new InterFaces.interAboutUs() {
			
			@Override
			public void success(List result) {
				// The result is routed through mHandler rather than put into the adapter here, so
				// setList and notifyDataSetChanged run in handleMessage.
				Message message=new Message();
				message.obj=result;
				message.what=1;
				mHandler.sendMessage(message);
			}
			
			@Override
			public void faild() {
				
			}
		});
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// The click position indexes the adapter's list directly, which matches only while
				// the list view has no header rows.
				List<AboutUsModel> list=adapter.getList();
				AboutUsModel model=list.get(position);
				openActivity(WebViewActivity.class, "url", model.url);
			}
		});
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_aboutus;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		setContentView(R.layout.destorylayout);
		actionUtil.setAboutUs(EMPTY_ABOUT_US);
		super.onDestroy();
	}

}
