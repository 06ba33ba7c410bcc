/*
 * Shows a directory of community phone numbers loaded on a background AsyncTask. The result list
 * has a fixed shape. Element 0 is the model for the call bar at the top. Each later element is a
 * sub-list, rendered as a titled section with its own fixed-height ListView and appended to
 * li_add. Tapping a row or the top bar removes dashes from the number and opens a confirmation
 * dialog. Its OK button reaches callDirectly, which either places the call or requests CALL_PHONE.
 * When it requests the permission, it parks the number in mMobile so onRequestPermissionsResult
 * can retry the call.
 */
package com.ixveria.aqtc.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.CommunityPhoneAdapter;
import com.ixveria.aqtc.dialog.InteractiveDialog;
import com.ixveria.aqtc.dialog.OnDialogClickListener;
import com.ixveria.aqtc.model.CommunitePhoneModel;
import com.ixveria.aqtc.util.DataUtil;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 常用电话
 *
 */
public class CommunityPhoneActivity extends BaseActivityForSwipeBack implements View.OnClickListener
{
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
	private TextView title;
	/**
	 * Number behind the top call bar, taken from element 0 of the loaded data; it stays null until
	 * loading finishes, and until then a tap on the bar does nothing.
	 */
	private String mPhone;

	private ImageView top_backs;
	private MyAsyncTask asyncTask;
	private LinearLayout  li_add;
	private LayoutInflater inflater;
	
	private TextView top_call;
	
	private RelativeLayout re_call;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communityphone);
		title = (TextView) findViewById(R.id.title);
		title.setText("常用电话");
		top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        li_add = (LinearLayout) findViewById(R.id.li_add);
        
        inflater = LayoutInflater.from(this);
        top_call = (TextView) findViewById(R.id.top_call);
        re_call = (RelativeLayout) findViewById(R.id.re_call);
        re_call.setOnClickListener(this);
        doAction(); 
	}
	
	
	private void doAction()
	{
		   asyncTask = new   MyAsyncTask(this);
		   asyncTask.execute(new Void[0]);
	}
	
	
	/**
	 * Expects element 0 to be a CommunitePhoneModel and each later element to be a List. For
	 * example, a list of size 3 builds sections from data[1] and data[2], then fills the top bar
	 * from data[0]. A list of size 1 fills only the top bar, and a null or empty list leaves the
	 * screen blank.
	 */
	private void doActionResult(List data)
	{
		    if (data == null || data.size() == 0) {
			     return;
		    }
		    
		    int dataSize = data.size();
		    if (dataSize >1) {
		    	for (int i = 1 ; i<dataSize ; i++ ) {
		    		List realData = (List) data.get(i);
		    		initPhoneView(realData);
		    	}
		    }
		    
		    CommunitePhoneModel communitePhoneModel  = (CommunitePhoneModel) data.get(0);
		    mPhone = communitePhoneModel.phone;
		    top_call.setText(communitePhoneModel.name);
	}
	
	
	private void initPhoneView(List subData )
	{
		 
		  View coutentView = inflater.inflate(R.layout.item_communityphone, null);
		  ListView listView = (ListView) coutentView.findViewById(R.id.mlistview);
		  int dataSize = subData.size();
		  
		  // Each row is given a height of one width65 dimension. The list's height is that value
		  // times the row count: a 130 px dimension and 3 entries give 390 px, so every row fits
		  // without the list scrolling on its own.
		  float realheight = getResources().getDimension(R.dimen.width65);
		  int height = (int) (realheight * dataSize);
		  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		  listView.setLayoutParams(params);
		  final CommunityPhoneAdapter adapter = new CommunityPhoneAdapter(this);
		  adapter.setList(subData);
		  listView.setAdapter(adapter);

		  if (subData != null && subData.size() != 0) {
			  // The section title comes from the first entry's f_name, so every entry in a
			  // sub-list is assumed to share one group name.
			  CommunitePhoneModel communitePhoneModel = (CommunitePhoneModel) subData. get(0);
			  if (communitePhoneModel!= null) {
				  TextView textView = (TextView) coutentView.findViewById(R.id.name);
				  textView.setText(communitePhoneModel.f_name);			  
			  }
		  }
		  listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		  		  //点击时触发
				   @Override
				   public void onItemClick(AdapterView<?> parent, View view,
				   int position, long id) {
				     List<CommunitePhoneModel> list = adapter.getList();
				     CommunitePhoneModel model = list.get(position);
				     String tel = model.phone;
				     if (tel != null && !tel.equals("")) {
				    	 if (tel.contains("-")) {
				    		 // Dashes are removed before dialing, so "0571-8888" becomes
				    		 // "05718888"; an empty number is ignored.
				    		 tel = tel.replaceAll("-", "");
				    	 }
				    	 doCallPhone(tel);
				     }
			   }
		  });
		  li_add.addView(coutentView);
		 
	}
	
	
	  /**
	   * Static, and holding the activity only through a SoftReference, so a running task keeps no
	   * strong reference to a finished screen. The fetch is skipped when the reference is already
	   * cleared, and onPostExecute runs on the UI thread only if the activity is still reachable.
	   */
	  static class MyAsyncTask extends AsyncTask<Void, Void, List> {
		    private SoftReference<CommunityPhoneActivity> activityRef;

			public MyAsyncTask(CommunityPhoneActivity activity) {
				this.activityRef = new SoftReference<CommunityPhoneActivity>(activity);
			}

			@Override
			protected List doInBackground(Void... params) {
				DataUtil dataUtil = DataUtil.getInstance();
				return activityRef.get() != null?dataUtil.getCommnityPhoneData():null;
			}

			@Override
			protected void onPostExecute(List result) {
				super.onPostExecute(result);
				if (activityRef.get() != null) {
					activityRef.get().doActionResult(result);
				}
			}
		}


	@Override
	public void onClick(View v) {
		  switch (v.getId()) {
		    case R.id.top_backs:
		    	          this.finish();
		    	    break;
		    case R.id.re_call:
	                 if (mPhone != null && !mPhone.equals("")) {
	              	       if (mPhone.contains("-")) {
	              		       mPhone = mPhone.replaceAll("-", "");
	              	       }
		                   doCallPhone(mPhone);
	                   }
		    		break;
		  }
	}
	
	InteractiveDialog mInteractiveDlg;
	/**
	 * The dialog is created once and reused, but its listener is replaced on each call, so OK
	 * always dials the number from the latest tap; Cancel does nothing.
	 */
	private void doCallPhone(final String tel)
	{
		if (mInteractiveDlg == null) {
			  mInteractiveDlg = new InteractiveDialog(CommunityPhoneActivity.this);
			  mInteractiveDlg.setTitle("拨打电话");
			  mInteractiveDlg.setSummary("拨打此电话？");
     }
     // 每次都更新监听，使对话框拨打当前选中的号码
     mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener(){

		@Override
		public void onOk() {
			callDirectly(tel);
		}

		@Override
		public void onCancel() {
		}
     });
     mInteractiveDlg.show();
	}
	
	/**
	 * Holds the number while the CALL_PHONE permission request is pending, so the grant callback
	 * can place the call that triggered the request.
	 */
	String mMobile;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                // An empty grantResults array, which is what an interrupted request returns,
                // counts as a denial.
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callDirectly(mMobile);
                } else {
                    Toast.makeText(CommunityPhoneActivity.this, "CALL_PHONE Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void callDirectly(String mobile) {
        // ACTION_CALL with a "tel:" URI dials straight away rather than opening the dialer, which
        // is why the CALL_PHONE check below guards startActivity.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));

        int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            this.mMobile = mobile;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_CODE_ASK_CALL_PHONE);
        } else {
            startActivity(intent);
        }
    }


    @Override
    protected void onDestroy() {
        if (asyncTask != null) {
    	      // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no result is
    	      // delivered to a destroyed screen.
    	      asyncTask.cancel(true);
        }
    	super.onDestroy();
    }

}
