/*
 * Lists the pickup addresses for the mer_id passed in the Intent, loading them off the main thread
 * through DataUtil into the adapter. Tapping a row returns that ZiTiAddressModel as extra "model"
 * with result code 100 and closes the screen.
 */
package com.ixveria.aqtc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.ZiTiAddressAdapter;
import com.ixveria.aqtc.model.ZiTiAddressModel;
import com.ixveria.aqtc.util.DataUtil;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 自提地址界面
 *
 */
public class ZiTiAddressActivity extends Activity {
	private TextView title;
	private ImageView top_backs;
	private ListView mlistview;
	private ZiTiAddressAdapter adapter;
	private String mer_id;
	private String pick_addr_id;
	private String sjname;
	private boolean isFromShop;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zitiaddress);
		title=(TextView) findViewById(R.id.title);
		top_backs=(ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText("自提地址");
		mlistview=(ListView) findViewById(R.id.mlistview);
		mer_id=getIntent().getStringExtra("mer_id");
		sjname=getIntent().getStringExtra("sjname");
		isFromShop=getIntent().getBooleanExtra("isFromShop", false);
		pick_addr_id=getIntent().getStringExtra("pick_addr_id");
		adapter=new ZiTiAddressAdapter(getApplicationContext(),pick_addr_id,sjname);
		mlistview.setAdapter(adapter);
		// Loading starts only for a non-empty mer_id; otherwise the list stays empty.
		if(mer_id!=null&&!mer_id.equals("")){
			doAction();
		}
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				ZiTiAddressModel model = (ZiTiAddressModel) adapter.getList().get(position);
				Intent intent=new Intent();
				intent.putExtra("model", model);
				// Callers read the chosen address under result code 100.
				setResult(100, intent);
				finish();
			}
		});
	}
	MyAsyncTask asyncTask;
	private void doAction() {
		asyncTask = new MyAsyncTask(this);
		asyncTask.execute();
	}
	private void doSuccess(List list) {
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}
	private void doFailed() {
	}
	/**
	 * The static class holds the screen only through a SoftReference, so the running task does not
	 * keep it strongly reachable.
	 */
	static class MyAsyncTask extends AsyncTask<Void, Void, List> {
		private SoftReference<ZiTiAddressActivity> activityRef;
		public MyAsyncTask(ZiTiAddressActivity activity) {
			activityRef = new SoftReference<ZiTiAddressActivity>(activity);
		}
		@Override
		protected List doInBackground(Void... arg0) {
			DataUtil data=DataUtil.getInstance();
			return data.getZiTiAddressInfos(activityRef.get().mer_id,
					activityRef.get().isFromShop);
		}

		@Override
		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			// Results are dropped if the screen has already been reclaimed.
			if(activityRef.get()!=null){
				// A null or empty list goes to doFailed, which leaves the list as it was.
				if (result == null || result.isEmpty()) {
					activityRef.get().doFailed();
				} else {
					activityRef.get().doSuccess(result);
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Cancelling means onPostExecute does not run for this task after the screen is destroyed.
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
		super.onDestroy();
	}
}
