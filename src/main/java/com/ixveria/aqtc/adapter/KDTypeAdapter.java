/*
 * Shows a single-choice list of TypeModel names in the same row layout as the sort list. The row
 * at the static COUNTSELECTED gets the highlight color and the right-hand marker. Every row shares
 * one click listener that reads the position stored in the view tag and passes it to a
 * SortAdapter.NewOnItemClickListener. Moving the highlight needs setSelection followed by a
 * refresh of the list.
 */
package com.ixveria.aqtc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.TypeModel;

import java.util.List;

public class KDTypeAdapter extends BaseAdapter {

	/**
	 * Static, so every KDTypeAdapter instance highlights the same position; the initial 0
	 * highlights the first row until setSelection is called.
	 */
	private static int COUNTSELECTED =0;

	Context mycontext;
	private List list;
	/**
	 * Records the last tapped position only; the highlight is drawn from COUNTSELECTED.
	 */
	private  int selectedPos = -1;
	private SortAdapter.NewOnItemClickListener mOnItemClickListener;
	private  View.OnClickListener onClickListener;

	public KDTypeAdapter(Context context) {
		this.mycontext = context;
		init();
	}

	private void init() {
		// Shared by all rows and relies on getView putting each row's position into its tag.
		onClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedPos = (int) view.getTag();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(view, selectedPos);
				}
			}
		};
	}



	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}



	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.mylistiemforyouhuiactivity, parent, false);
		}

		TextView textView= (TextView)convertView.findViewById(R.id.listname);
		ImageView rightImg=(ImageView)convertView.findViewById(R.id.imgright);
		// Rewritten on every bind so a recycled view reports the item it now shows.
		convertView.setTag(position);
		// Raw list cast per item, so every element must be a TypeModel.
		TypeModel s= (TypeModel)list.get(position);
		// Color and marker are set in both branches so a reused row loses any earlier highlight.
		if(COUNTSELECTED ==position){
			rightImg.setVisibility(View.VISIBLE);
			textView.setTextColor(mycontext.getResources().getColor(R.color.bg_mycenter_text_hl));
		}else{

			textView.setTextColor(mycontext.getResources().getColor(R.color.textcolorforlitblack));
			rightImg.setVisibility(View.GONE);

		}


		textView.setText(s.getName());
		convertView.setOnClickListener(onClickListener);
		return convertView;
	}



	public void setList(List list) {
		this.list = list;
	}

	public List getList() {
		return this.list;
	}

	/**
	 * Stores the position without refreshing; the new highlight appears on the next getView.
	 */
	public void setSelection(int potion){

		COUNTSELECTED=potion;
	}

	public SortAdapter.NewOnItemClickListener getmOnItemClickListener() {
		return mOnItemClickListener;
	}

	public void setmOnItemClickListener(SortAdapter.NewOnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}
}
