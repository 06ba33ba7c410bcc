/*
 * Runs a nearby search for the string passed in the "str" intent extra. A static AsyncTask fetches
 * the results through DataUtil, then either fills the list or shows the no-data view. Tapping a
 * result that has a non-empty url opens it in WebViewActivity.
 */
package com.ixveria.aqtc.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.CommunitySearchAdapter;
import com.ixveria.aqtc.model.CommunitySearchModel;
import com.ixveria.aqtc.util.DataUtil;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 社区附近
 *
 */
public class CommunitySearchActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;

	private ImageView top_backs;
	private ListView  mlistview;
	private CommunitySearchAdapter adapter;
	
	private MyAsyncTask asyncTask;
	private String searchString;
	private LinearLayout li_nodata;
	@Override
	public void ininlayout() {
        li_nodata = (LinearLayout) findViewById(R.id.li_nodata);
		mlistview = (ListView) findViewById(R.id.mlistview);
		title = (TextView)findViewById(R.id.title);
		title.setText("搜索附近");
		top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        adapter = new CommunitySearchAdapter(getApplicationContext());
        mlistview.setAdapter(adapter);
        // searchString must be set before the task starts on the lines below, because
        // doInBackground reads it through the activity reference.
        searchString = getIntent().getStringExtra("str");
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		  		  //点击时触发
				   @Override
				   public void onItemClick(AdapterView<?> parent, View view,
				   int position, long id) {
				     List<CommunitySearchModel> list = adapter.getList();
				     CommunitySearchModel model = list.get(position);
				     if (model.url != null && ! model.url.equals("")) {
				    	 openActivity(WebViewActivity.class ,"url" ,model.url);
				     }
				     
			   }
		});
        asyncTask = new MyAsyncTask(this);
        asyncTask.execute(new Void[0]);
	}
	
	/**
	 * A null or empty result hides the list and shows li_nodata. Otherwise the adapter takes the
	 * list and redraws; the no-data view is never switched back off here.
	 */
	private void doExcute(List result)
	{
		  if (result == null || result.size() == 0) {
			   li_nodata.setVisibility(View.VISIBLE);
			   mlistview.setVisibility(View.GONE); 
			   return ;
		  }
		  adapter.setList(result);
		  adapter.notifyDataSetChanged();
	}
	
	static class  MyAsyncTask extends AsyncTask<Void, Void, List> {
		private SoftReference<CommunitySearchActivity> activityRef;
		public MyAsyncTask(CommunitySearchActivity activity) {
			this.activityRef = new SoftReference<CommunitySearchActivity>(activity);
		}

		@Override
		protected List doInBackground(Void... params) {
			DataUtil dataUtil = DataUtil.getInstance();
            // Returns null without searching when the activity has already been released.
            return activityRef.get() != null ? dataUtil.getCommnunitySearchInfos(activityRef.get().searchString):null;
		}

		@Override
		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			if (activityRef.get() != null) {
				activityRef.get().doExcute(result);
			}
		}
		
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_communitysearch;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	    case R.id.top_backs:
	         this.finish();
	    	break ;
    }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (asyncTask != null) {
			 // The task is cancelled after super.onDestroy, but the cancel still stops
			 // onPostExecute from touching the destroyed views.
			 asyncTask.cancel(true);
		}
		
	}
}
