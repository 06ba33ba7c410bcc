/*
 * Lists all merchants taken from the static SHTApp.sjList. The list is filled before this screen
 * opens and cleared in onDestroy. Tapping a merchant opens DianPuInfoActivity with its store_id.
 * The call action shows a bottom dialog of that merchant's numbers, and picking one goes through
 * callDirectly. When the CALL_PHONE permission is missing, callDirectly saves the number, requests
 * the permission, and onRequestPermissionsResult dials the saved number once it is granted. The
 * map image opens map_url in WebViewActivity when that extra is present.
 */
package com.ixveria.aqtc.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.UpdateAdapter;
import com.ixveria.aqtc.adapter.NewGroupAdressAdapter;
import com.ixveria.aqtc.model.NewGroupMerchanterModel;

public class AllSjActivity extends BaseActivityForSwipeBack implements View.OnClickListener{
	private NewGroupAdressAdapter sjAdapter;
	private String map_url;
	public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_allsj);
		map_url=getIntent().getStringExtra("map_url");
		findViewById(R.id.top_backs).setOnClickListener(this);
		((TextView)findViewById(R.id.title)).setText("全部商家");
		ListView address_listview = (ListView) findViewById(R.id.address_listview);
		sjAdapter = new NewGroupAdressAdapter(this
				.getApplicationContext());
		((TextView)findViewById(R.id.tv_desc)).setText("以下"+SHTApp.sjList.size()+"店通用");
		sjAdapter.setList(SHTApp.sjList);
		findViewById(R.id.img).setOnClickListener(this);
		address_listview.setAdapter(sjAdapter);
		sjAdapter.setClick(new NewGroupAdressAdapter.OnItemClick() {
			
			@Override
			public void doCall(String number) {
				
				
				final AlertDialog dialog = new AlertDialog.Builder(
						AllSjActivity.this).create();
				dialog.setCancelable(true);
				// The dialog is shown before the window content is replaced, because AlertDialog
				// sets up its own content when first shown and would otherwise overwrite
				// R.layout.docall.
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.docall);
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
				window.setWindowAnimations(R.style.mystyle);
				window.setGravity(Gravity.BOTTOM);
				((TextView) window.findViewById(R.id.quxiao))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								dialog.dismiss();

							}
						});
				ListView listView =(ListView)window.findViewById(R.id.plistview);
				UpdateAdapter adapter=new UpdateAdapter(getApplicationContext());
				// Numbers arrive as one string separated by single spaces, and each piece becomes
				// a row. For example, "12-34 56" gives the rows "12-34" and "56".
				final String [] list=number.split(" ");
				adapter.setList(list);
				listView.setAdapter(adapter);
				// The transparent selector removes the pressed highlight from the number rows.
				listView.setSelector(new ColorDrawable(0));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0,
							View view, int position, long id) {
						dialog.dismiss();
						// Hyphens are stripped before dialing, so "12-34" dials "1234".
						callDirectly(list[position].replaceAll("-", ""));
						
					}
				});
				dialog.show();

			}
		});
		address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				NewGroupMerchanterModel model = (NewGroupMerchanterModel) sjAdapter
						.getList().get(position);
				Intent intent = new Intent(AllSjActivity.this,
						DianPuInfoActivity.class);
				intent.putExtra("store_id", model.store_id);
				startActivity(intent);
			}
		});
		
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	    switch (requestCode) {
		case REQUEST_CODE_ASK_CALL_PHONE:
			// Empty grantResults, which Android delivers when the request is interrupted, is
			// treated as a denial. On a grant, the number saved in mMobile is dialed.
			if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			    callDirectly(mMobile);
			} else {
			    // Permission Denied
				Toast.makeText(AllSjActivity.this, "CALL_PHONE Denied", //
				Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
	    }
	}
	
	/**
	 * This holds the number waiting on the permission request. It is set only on that path.
	 */
	String mMobile;
	private void callDirectly(String mobile) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
    	// Without the permission the call is not placed here. The number is saved and the request
    	// result decides whether it is dialed.
    	if (ActivityCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
    	    ActivityCompat.requestPermissions(this, new String[] {
    	    Manifest.permission.CALL_PHONE }, REQUEST_CODE_ASK_CALL_PHONE);
    	    mMobile = mobile;
    	    return;
    	} else {
    		startActivity(intent);
    	}
    	
		
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(
				AllSjActivity.class);
		// Clearing the static list here means any later screen sees it empty until it is filled
		// again.
		SHTApp.sjList.clear();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.img:
			// Without a map_url extra the map image does nothing.
			if(!TextUtils.isEmpty(map_url)){
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", map_url);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
