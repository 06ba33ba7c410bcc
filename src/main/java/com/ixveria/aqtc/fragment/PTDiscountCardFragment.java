/*
 * Lists the discount cards that fit the order given by the "type" and "orderId" arguments, and
 * reports a tapped card to the hosting DiscountCardActivity. The base class supplies the layout
 * through getFragmentLayout and passes the inflated view to initlayout. initlayout binds the list
 * and starts the single request. Its callback either fills the adapter or shows the empty state.
 */
package com.ixveria.aqtc.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.activity.DiscountCardActivity;
import com.ixveria.aqtc.adapter.PTHongBaoAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.PTHongBaoModel;
import com.ixveria.aqtc.util.ActionUtil;

import java.util.List;

public class PTDiscountCardFragment extends BaseFragmentActivity {

	private LinearLayout progressing;
	private ListView mlist;
	private LinearLayout no_data;
	private FrameLayout loading;
	private PTHongBaoAdapter adapter;
	private ActionUtil actionUtil;
	private String type;
	private String orderId;
	DiscountCardActivity mActivity;

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_sjdiscountcard;
	}

	@Override
	public void initlayout(View view) {
		adapter = new PTHongBaoAdapter(getActivity());
		mlist = (ListView) view.findViewById(R.id.mlist);
		mlist.setAdapter(adapter);
		loading = (FrameLayout) view.findViewById(R.id.loading);
		progressing = (LinearLayout) loading.findViewById(R.id.progressing);
		no_data = (LinearLayout) loading.findViewById(R.id.no_data);

		actionUtil = ActionUtil.getInstance();
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				List list = adapter.getList();
				PTHongBaoModel baoModel=(PTHongBaoModel) list.get(position);
				if(mActivity!=null){
					// The card's coupon_id and discount fill the second and third arguments, and
					// the first stays null.
					mActivity.setResults(null,baoModel.coupon_id,baoModel.discount);
				}
			}
		});
		doAction();
	}

	private void doAction() {
		// The type and order id from the arguments select which cards are requested, and the
		// listener set next receives them.
		actionUtil.getPTDisCountCard(type, orderId);
		actionUtil.setDisCountCard(new InterFaces.interGetDisCountCard() {

			@Override
			public void success(List list) {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				// Success hides the whole loading overlay. Failure keeps the overlay but swaps its
				// spinner for the no-data view.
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
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle=getArguments();
		// With no arguments both values are empty strings.
		type=bundle!=null?bundle.getString("type"):"";
		orderId=bundle!=null?bundle.getString("orderId"):"";
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Hosting this fragment in any other activity fails here with a ClassCastException.
		mActivity= (DiscountCardActivity) activity;
	}
}
