/*
 * Backs a picture-picking grid in which each entry of list is a local file path. Each path is
 * shown as a thumbnail with a delete button, and getCount adds one trailing slot that shows the
 * add-image tile. Delete taps go, with the tapped position, to the interDeleteItem set by
 * setDeleteItem. removeItem drops a path and refreshes the grid. Views are reused through the
 * ListViewItem holder.
 */
package com.ixveria.aqtc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ChoosePicAdapter extends BaseAdapter {
	private Context mycontext;
	private List<String> list = new ArrayList<String>();
	Bitmap bitmap;
	interDeleteItem deleteItem;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;

	public ChoosePicAdapter(Context mContext) {
		mycontext = mContext;
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(mycontext);
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public void removeItem(int i) {
		list.remove(i);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One more than the path count, to make room for the add tile. Two paths give three slots:
		// positions 0 and 1 show pictures and position 2 shows the tile. A null list still gives
		// one slot.
		return (list == null ? 1 : list.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ListViewItem {
		public ImageView img;
		public ImageView delete;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View pView = null;
		ListViewItem _tag = null;
		if (convertView == null) {
			pView = inflater.inflate(R.layout.item_img, parent, false);
			_tag = new ListViewItem();
			_tag.img = (ImageView) pView.findViewById(R.id.img);
			_tag.delete = (ImageView) pView.findViewById(R.id.delete);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}
		// only bind the view being laid out at its own position
		if (parent.getChildCount() == position) {
			// With no paths, position 0 is the add tile. The bitmap is cleared so a reused view
			// does not keep an old picture on top of the tile background.
			if (list == null || list.size() == 0) {
				_tag.img.setImageBitmap(null);
				_tag.img.setBackground(mycontext.getResources().getDrawable(
						R.drawable.addimg));
				_tag.delete.setVisibility(View.GONE);
			} else {
				if (position != list.size()) {
					String path = list.get(position);
					// ImageLoader takes a URI, so the stored path is prefixed with the file
					// scheme.
					ImageLoader.getInstance().displayImage("file://" + path, _tag.img);
					_tag.delete.setVisibility(View.VISIBLE);
					_tag.delete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (deleteItem != null) {
								// The position is captured when the row is bound. The callback
								// only reports it and leaves removal to the listener.
								deleteItem.delete(position);
							}
						}
					});
				} else {
					_tag.img.setImageBitmap(null);
					_tag.img.setBackground(mycontext.getResources().getDrawable(
							R.drawable.addimg));
					_tag.delete.setVisibility(View.GONE);
				}
			}
		}
		return pView;
	}

	public interface interDeleteItem {
		void delete(int position);
	}

	public void setDeleteItem(interDeleteItem deleteItem) {
		this.deleteItem = deleteItem;
	}

}
