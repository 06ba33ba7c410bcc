/*
 * Bottom-anchored two-column time picker: days on the left, and the time slots of the selected day
 * on the right. Slot lists come from timeList, indexed in parallel with daysList. Tapping a day
 * swaps the right column to that day's slots. Tapping a slot closes the dialog and reports the
 * day, slot, fees and both positions to an InterFaces.onClickItemLPP2 callback.
 */
package com.ixveria.aqtc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.HelpMeBuyChooseTimeLeftAdapter;
import com.ixveria.aqtc.adapter.HelpMeBuyChooseTimeRightAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.TimeModel;

import java.util.List;

public class ChooseHelpTimeDialog extends Dialog{
	private ListView list_left,list_right;
	private HelpMeBuyChooseTimeLeftAdapter leftAdapter;
	private HelpMeBuyChooseTimeRightAdapter rightAdapter;
	InterFaces.onClickItemLPP2 clickItemLPP;
	private List<String> daysList;
	private List<List<TimeModel>> timeList;
	/**
	 * timelist needs one inner list per daysList entry, in the same order. It must not be empty,
	 * because init reads index 0.
	 */
	public ChooseHelpTimeDialog(Context context,List<String> daysList,List<List<TimeModel>> timelist) {
		super(context, R.style.shareBoardDialog);
		this.daysList=daysList;
		this.timeList=timelist;
		init(context);
	}
	/**
	 * Both adapters are created in init during construction, so the null fallback to 0 is not
	 * reached after that.
	 */
	public int getFIndex(){
		return leftAdapter==null?0:leftAdapter.getSelectedPosition();
	}
	public int getSIndex(){
		return rightAdapter==null?0:rightAdapter.getSelectedPosition();
	}
	private void init(Context context){
		setContentView(R.layout.choosetime);
		Window window = getWindow();
		// Full screen width, height of its content, pinned to the bottom edge.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		list_left=(ListView)findViewById(R.id.list_left);
		list_right=(ListView)findViewById(R.id.list_right);
		leftAdapter=new HelpMeBuyChooseTimeLeftAdapter(context.getApplicationContext());
		rightAdapter=new HelpMeBuyChooseTimeRightAdapter(context.getApplicationContext());
		leftAdapter.setList(daysList);
		// The right column starts on the first day's slots.
		rightAdapter.setList(timeList.get(0));
		list_left.setAdapter(leftAdapter);
		list_right.setAdapter(rightAdapter);
		list_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				leftAdapter.setSelectedPosition(arg2);
				leftAdapter.notifyDataSetChanged();
				// Tapping day 2, for example, loads timeList.get(2) and resets the slot highlight
				// to -1, so no slot is shown as picked until one is tapped.
				rightAdapter.setList(timeList.get(arg2));
				rightAdapter.setSelectedPosition(-1);
				rightAdapter.notifyDataSetChanged();
			}
		});
		list_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The slot is read from the right adapter's current list, which belongs to the
				// last-tapped day, or to day 0 before any day tap.
				TimeModel smodel = rightAdapter.getList().get(arg2);
				rightAdapter.setSelectedPosition(arg2);
				rightAdapter.notifyDataSetChanged();
				dismiss();
				if (clickItemLPP != null) {
					// The fourth argument is always -1 here. Indices are read after the slot
					// position was updated, so they reflect this tap.
					clickItemLPP.onClickLpp(leftAdapter.getTimeName(), smodel.getTime(), smodel.getDelivery_fee(), -1, smodel.getDate(),leftAdapter.getSelectedPosition(),rightAdapter.getSelectedPosition(),smodel.getBasic_distance(),smodel.getPer_km_price());
				}		
			}
		});
	}

	public void setClickItemLPP(InterFaces.onClickItemLPP2 clickItemLPP) {
		this.clickItemLPP = clickItemLPP;
	}
	/**
	 * Sets both highlights without refreshing the views or swapping the right list, so s indexes
	 * into the day list already loaded.
	 */
	public void setIndex(int f,int s){
		leftAdapter.setSelectedPosition(f);
		rightAdapter.setSelectedPosition(s);	
	}
}
