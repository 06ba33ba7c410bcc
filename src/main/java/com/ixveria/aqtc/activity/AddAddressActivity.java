/*
 * A form that creates or edits a shipping address. A non-empty adress_id extra switches labels and
 * toasts to edit mode, and the id is passed through to AddorModifyAddress. An optional
 * GroupAddress extra pre-fills the fields and the coordinates. The location is picked in
 * ChooseNewAddressActivity, and onActivityResult stores the returned latitude, longitude and city.
 * Submitting validates the fields in order, shows a progress dialog, sends the request, and
 * finishes only when the registered callback reports success.
 */
package com.ixveria.aqtc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.AddressModel;
import com.ixveria.aqtc.model.GroupAddress;
import com.ixveria.aqtc.model.SearchAddressModle;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.util.ActionUtil;

public class AddAddressActivity extends Activity implements View.OnClickListener {
	private ActionUtil actionUtil;
	private ImageView top_backs, checked;
	private TextView title;
	private EditText ed_name, ed_phone, ed_address,ed_code;
	private GroupAddress model;// 编辑收货地址
	private AddressModel aModel;
	private TextView te_address;//地址
	protected CustomProgress dialog;
	private String adress_id;
	private RelativeLayout li_hintmyaddress;
	private Button btn_sure;
	private String cityName;
	private LinearLayout li_moren;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addaddress);
		title = (TextView) findViewById(R.id.title);
		dialog = new CustomProgress(this);
		adress_id = getIntent().getStringExtra("adress_id");
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		// A missing or empty adress_id means add mode, and the same test selects the progress text
		// and the success toast later on.
		if (!TextUtils.isEmpty(adress_id)) {
			title.setText("编辑收货地址");
			btn_sure.setText("编辑");
		} else {
			title.setText("新增收货地址");
			btn_sure.setText("添加");
		}
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		
		li_moren = (LinearLayout) findViewById(R.id.li_moren);
		li_moren.setOnClickListener(this);
		
		
		checked = (ImageView) findViewById(R.id.checked);
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_address = (EditText) findViewById(R.id.ed_address);
		ed_code= (EditText) findViewById(R.id.ed_code);

		li_hintmyaddress = (RelativeLayout) findViewById(R.id.li_hintmyaddress);
		li_hintmyaddress.setOnClickListener(this);
		te_address = (TextView) findViewById(R.id.te_address);
		actionUtil = ActionUtil.getInstance();
		// Pre-filling does not depend on adress_id. Copying lat/lng lets an edited address pass
		// the location check without picking a new location.
		model = (GroupAddress) getIntent().getSerializableExtra("model");
		if (model != null) {
			cityName=model.city_txt;
			longitude=model.lng;
			latitude=model.lat;
			ed_name.setText(model.name);
			ed_phone.setText(model.phone);
			te_address.setText(model.adress);
			ed_address.setText(model.detail);
			ed_code.setText(model.zipcode);
			// The default flag is held only as the selected state of the checked image. li_moren
			// toggles it and submit reads it back as 1 or 0.
			if (model.defaults == 1) {// 判断是否为默认
				checked.setSelected(true);
			}
		}
	}

	private void Toast(String str) {
		Toast.makeText(this.getApplicationContext(), str,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.btn_sure:
			// Each check toasts and breaks out of the switch, so nothing is sent on the first
			// failure. The order is name (at least 2 chars), phone (at least 7), location, then
			// detail. For example, a name of "A" stops at the length rule.
			String ed_nameString = ed_name.getText().toString().trim();

			if (TextUtils.isEmpty(ed_nameString)) {
				Toast("姓名不能为空！");
				break;
			} else if (ed_nameString.length() < 2) {
				Toast("姓名最少2个字！");
				break;
			}
			String ed_phoneString = ed_phone.getText().toString().trim();

			if (TextUtils.isEmpty(ed_phoneString)) {
				Toast("电话不能为空！");
				break;
			} else if (ed_phoneString.length() < 7) {
				Toast("电话长度小于7！");
				break;
			}
			// A coordinate of exactly 0 counts as "not chosen". Both fields start at 0, and
			// StringToDouble also returns 0 when parsing fails.
			if(latitude==0||longitude==0){
				Toast("请选择位置！" );
				break;	
			}
			String ed_addressString = ed_address.getText().toString().trim();

			if (TextUtils.isEmpty(ed_addressString)) {
				Toast("请填写详情地址！");
				break;
			}

			int defaults = 0;
			if (checked.isSelected()) {
				defaults = 1;
			}
			// The zip code is optional and may be sent empty.
			String zipcode = ed_code.getText().toString().trim();
			if (TextUtils.isEmpty(adress_id)) {
				showProgressDialog("正在添加...", true);
			} else {
				showProgressDialog("正在编辑...", true);
			}
			actionUtil.AddorModifyAddress(adress_id, ed_nameString,
					ed_phoneString, null, null, null, te_address.getText()
							.toString(), ed_addressString, zipcode, defaults,
					longitude, latitude);
			// The listener is set on the shared ActionUtil after the request has started. On
			// failure the form stays open and the returned message is shown.
			actionUtil.setBaseModel(new InterFaces.interBaseModel() {

				@Override
				public void success() {
					hideProgressDialog();
					if (TextUtils.isEmpty(adress_id)) {
						Toast("添加成功！");
					} else {
						Toast("编辑成功！");
					}
					finish();
				}

				@Override
				public void faild(String msg) {
					hideProgressDialog();
					Toast(msg);
				}
			});

			break;
			case R.id.li_hintmyaddress:
			     Intent intent=new Intent(this, ChooseNewAddressActivity.class);
			     // Previous coordinates are forwarded only when latitude is positive. The city is
			     // always sent, and may be null for a new address.
			     if(latitude>0){
			     intent.putExtra("latitude", latitude);
			     intent.putExtra("longitude", longitude);
			     }
			     intent.putExtra("city", cityName);
			     startActivityForResult(intent, 120);
			     break;
		case R.id.li_moren:
			if (checked.isSelected()) {
				checked.setSelected(false);
			} else {
				checked.setSelected(true);
			}
			break;
		default:
			break;
		}
	}

	public void showProgressDialog(String content, boolean isCancelable) {
		if (dialog != null) {
			dialog.setMessage(content);
			dialog.setCancelable(isCancelable);
			dialog.show();
		}
	}

	public void updateProgressContent(String content) {
		if (dialog != null) {
			dialog.setMessage(content);
		}
	}

	public void showProgressDialog(String content) {
		showProgressDialog(content, true);
	}

	public void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	 /**
	  * Both default to 0, which the submit check treats as no location chosen.
	  */
	 private double latitude;
     private double longitude;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 120 is handled, so any other result leaves the previous location.
		// The address field shows the chosen model's name, while cityName comes from the separate
		// "name" extra.
		switch (resultCode) {
		case 120:
			SearchAddressModle model = (SearchAddressModle) data
					.getSerializableExtra("model");
			this.latitude =StringToDouble(model.lat);
			this.longitude = StringToDouble(model.lng);
			cityName=data.getStringExtra("name");
			te_address.setText(model.name);
			break;
		default:
			break;
		}
	}

	/**
	 * Any parse failure, including a null string, is caught and yields 0. For example, "abc"
	 * returns 0 and then blocks submit.
	 */
	private double  StringToDouble(String str){
		double d = 0d;
		try{
		d = Double.parseDouble(str);
		}catch(Exception e){
			
		}
		return d;	
	}
}
