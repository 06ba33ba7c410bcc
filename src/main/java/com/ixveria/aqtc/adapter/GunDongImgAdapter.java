/*
 * Adapts a raw list of GunDongImgModel items into rows of the mygundongitem layout, filling a
 * participation count, a remaining count, a remote image, a day-hour-minute string and a name. The
 * list arrives through setList, and getView casts each element to GunDongImgModel, so any other
 * element type throws ClassCastException. Each row keeps a ListViewItem holder as its tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.GunDongImgModel;

import java.util.List;

public class GunDongImgAdapter extends BaseAdapter
{

	private List list;
	public List getList()
	{
		return list;
	}

	public void setList(List list)
	{
		this.list = list;
	}

	Context mycontext;
	public GunDongImgAdapter(Context context)
		{
			mycontext = context;
		}

	@Override
	public int getCount()
	{
		// A null list reports zero rows, so the adapter can be attached before setList is called;
		// getItem and getView have no such guard.
		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	/**
	 * Shared Universal Image Loader singleton; displayImage loads each row's picture
	 * asynchronously using the app-wide SHTApp.options.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View pView;
		ListViewItem _tag;
		// convertView is a row that scrolled off-screen and can be reused; only when it is null is
		// a new row inflated and its holder built.
		if (convertView == null)
		{
			pView = LayoutInflater.from(mycontext).inflate(R.layout.mygundongitem, parent, false);
			_tag = new ListViewItem();
			_tag.canyu = (TextView) pView.findViewById(R.id.canyu);
			_tag.remain = (TextView) pView.findViewById(R.id.remain);
			_tag.name = (TextView) pView.findViewById(R.id.name);
			_tag.img = (ImageView) pView.findViewById(R.id.img);
			_tag.time = (TextView) pView.findViewById(R.id.time);
			pView.setTag(_tag);
		}
		else
		{
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}

		// model is a field rather than a local, so after each call it still holds the last item
		// bound.
		model=(GunDongImgModel) list.get(position);
		_tag.canyu.setText(""+model.part_count);
		// Remaining is all_count minus part_count, e.g. 100 total with 37 taken shows 剩余63; the
		// result is negative if part_count exceeds all_count.
		_tag.remain.setText("剩余"+(model.all_count-model.part_count));
		imageLoader.displayImage(model.list_pic,_tag.img,SHTApp.options);
		// Joins d, h and m with the labels 天, 时 and 分, e.g. 2, 5 and 30 give 2天-5时-30分.
		_tag.time.setText(model.d+"天-"+model.h+"时-"+model.m+"分");
		_tag.name.setText(model.name);
		return pView;
	}

	GunDongImgModel model;
	class ListViewItem
	{

		public TextView canyu,remain,name,time;
		public ImageView img;

	}
}
