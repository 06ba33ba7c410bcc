/*
 * Bottom-anchored two-column delivery time picker. The left column lists SendTimeFatherModel
 * entries, and each one carries its own slot list for the right column. The constructor builds
 * empty adapters. setData fills them before use. Picking a slot closes the dialog and reports the
 * slot's time, fee, selection value, the day's names and both positions to an
 * InterFaces.onClickItemLPP callback.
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
import com.ixveria.aqtc.adapter.ChooseTimeLeftAdapter;
import com.ixveria.aqtc.adapter.ChooseTimeRightAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.SendTimeFatherModel;
import com.ixveria.aqtc.model.SendTimeModel;

import java.util.List;

public class ChooseTimeDialog extends Dialog {
	private ListView list_left, list_right;
	private ChooseTimeLeftAdapter leftAdapter;
	private ChooseTimeRightAdapter rightAdapter;
	InterFaces.onClickItemLPP clickItemLPP;

	/**
	 * Builds the picker with empty columns; setData supplies the rows.
	 */
	public ChooseTimeDialog(Context context) {
		super(context, R.style.shareBoardDialog);
		init(context);
	}

	/**
	 * The adapters exist from construction on, so this returns the left adapter's position rather
	 * than the 0 fallback.
	 */
	public int getFIndex() {
		return leftAdapter == null ? 0 : leftAdapter.getSelectedPosition();
	}

	public int getSIndex() {
		return rightAdapter == null ? 0 : rightAdapter.getSelectedPosition();
	}

	private void init(Context context) {
		setContentView(R.layout.choosetime);
		Window window = getWindow();
		// Full screen width, height of its content, pinned to the bottom edge.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		list_left = (ListView) findViewById(R.id.list_left);
		list_right = (ListView) findViewById(R.id.list_right);
		leftAdapter = new ChooseTimeLeftAdapter(context.getApplicationContext());
		rightAdapter = new ChooseTimeRightAdapter(
				context.getApplicationContext());
		list_left.setAdapter(leftAdapter);
		list_right.setAdapter(rightAdapter);
		list_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				leftAdapter.setSelectedPosition(arg2);
				leftAdapter.notifyDataSetChanged();
				// Each left entry owns its slots. Tapping entry 1, for example, loads
				// getList().get(1).getDate_list() into the right column and clears its highlight
				// with -1.
				rightAdapter.setList(leftAdapter
						.getList().get(arg2).getDate_list());
				rightAdapter.setSelectedPosition(-1);
				rightAdapter.notifyDataSetChanged();
			}
		});
		list_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The slot comes from the right adapter's current list: the last-tapped day's
				// slots, or the first entry's slots after setData.
				SendTimeModel smodel = rightAdapter.getList()
						.get(arg2);
				rightAdapter.setSelectedPosition(arg2);
				rightAdapter.notifyDataSetChanged();
				dismiss();
				if (clickItemLPP != null) {
					// The positions passed in are read after this tap's update. The names come
					// from the left adapter's current selection.
					clickItemLPP.onClickLpp(leftAdapter.getTimeName(),
							smodel.getHour_minute(),
							smodel.getDelivery_fee(),
							smodel.getTime_select(), leftAdapter.getShowName(),
							leftAdapter.getSelectedPosition(),
							rightAdapter.getSelectedPosition());
				}
			}
		});
	}

	/**
	 * Null or empty input still reaches the left adapter, but then the right column keeps its
	 * previous list. Otherwise it shows entry 0's slots.
	 */
	public void setData(List<SendTimeFatherModel> deliver_time_list) {
		leftAdapter.setList(deliver_time_list);
		if (deliver_time_list != null && deliver_time_list.size() != 0) {
			rightAdapter.setList(deliver_time_list.get(0).getDate_list());
		}
	}

	public void setClickItemLPP(InterFaces.onClickItemLPP clickItemLPP) {
		this.clickItemLPP = clickItemLPP;
	}

	/**
	 * Stores both positions without refreshing or swapping the right list, so s must fit the slot
	 * list currently loaded.
	 */
	public void setIndex(int f, int s) {
		leftAdapter.setSelectedPosition(f);
		rightAdapter.setSelectedPosition(s);
	}
}
