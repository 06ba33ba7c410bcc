/*
 * Lets the user pick a discount card for an order: it reads type and orderId from the intent, asks
 * ActionUtil for matching cards and fills a list. Tapping an entry returns its price and card_id
 * to the caller with result code 20 and closes the screen. The loading overlay is hidden on
 * success; on failure it stays and swaps its spinner for a no-data view.
 */
package com.ixveria.aqtc.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.HongBaoAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.HongBaoModel;
import com.ixveria.aqtc.util.ActionUtil;

import java.util.List;

public class OldDiscountCardActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView mlist;
	private HongBaoAdapter adapter;
	private String type, orderId;
	private ActionUtil actionUtil;
	private FrameLayout loading;
	private LinearLayout progressing, no_data;
	private TextView title;
	private ImageView top_backs;

	@Override
	public void ininlayout() {
		title = (TextView) findViewById(R.id.title);
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		title.setText("选择优惠券");

		type = getIntent().getStringExtra("type");
		orderId = getIntent().getStringExtra("orderId");

		adapter = new HongBaoAdapter(this);
		mlist = (ListView) findViewById(R.id.mlist);
		mlist.setAdapter(adapter);

		loading = (FrameLayout) findViewById(R.id.loading);
		progressing = (LinearLayout) loading.findViewById(R.id.progressing);
		no_data = (LinearLayout) loading.findViewById(R.id.no_data);

		actionUtil = ActionUtil.getInstance();
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The list view has no header rows, so the click position indexes the adapter's
				// list directly.
				List list = adapter.getList();
				HongBaoModel baoModel = (HongBaoModel) list.get(position);
				Intent intent = new Intent();
				intent.putExtra("price", baoModel.price);
				intent.putExtra("card_id", baoModel.card_id);
				// coupon_id is always sent as an empty string with this result.
				intent.putExtra("coupon_id", "");
				// The caller has to check for result code 20, not RESULT_OK.
				setResult(20, intent);
				finish();
			}
		});

		doAction();
	}

	/**
	 * The request is sent first and the callback is registered right after on the same ActionUtil
	 * instance. The success branch hides the whole overlay, while the failure branch keeps it
	 * visible with only the no-data view.
	 */
	private void doAction() {
		actionUtil.getDisCountCard(type, orderId);
		actionUtil.setGetList(new InterFaces.interGetList() {
			@Override
			public void success(List list) {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				loading.setVisibility(View.GONE);

			}

			@Override
			public void faild() {
				no_data.setVisibility(View.VISIBLE);
				progressing.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public int getConentLayout() {

		return R.layout.activity_discountcard;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		}

	}
}
