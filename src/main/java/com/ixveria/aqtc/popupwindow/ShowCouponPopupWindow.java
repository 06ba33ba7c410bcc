/*
 * Shows store details in a full-screen, dimmed popup: the name, the opening times split onto
 * separate lines at commas, a notice text, and one row per coupon. Coupon rows come from getView,
 * and each row's icon is looked up by reflection: getResId reads the R.drawable field whose name
 * equals the coupon type. When the coupon list is null or empty, the coupon container is hidden.
 * Tapping the R.id.img view closes the popup.
 */
package com.ixveria.aqtc.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.CouponModel;
import com.ixveria.aqtc.model.KDSJModel;

import java.lang.reflect.Field;
import java.util.List;

@SuppressLint("NewApi")
public class ShowCouponPopupWindow extends PopupWindow {
	private LayoutInflater inflater;
	public ShowCouponPopupWindow(final Activity context, KDSJModel kdsjModel, String notice) {
		super(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View  mRootView  = inflater.inflate(R.layout.opendoor2, null);
		((TextView)mRootView.findViewById(R.id.name)).setText(kdsjModel.getName());
		((TextView)mRootView.findViewById(R.id.time)).setText(kdsjModel.getTime().replaceAll(",","\n"));
		LinearLayout li_add= (LinearLayout) mRootView.findViewById(R.id.li_add);
		mRootView.findViewById(R.id.img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
dismiss();
			}
		});
		((TextView)mRootView.findViewById(R.id.notice)).setText(notice);
		// Both branches below add every coupon with the same arguments, so each coupon gets
		// exactly one row in list order.
		List<CouponModel> sonList =kdsjModel.getCoupon_list();
		int coupon_count = sonList == null ? 0 : sonList.size();
		if(sonList!=null&&coupon_count != 0){
			if(li_add.getVisibility()!=View.VISIBLE){
			li_add.setVisibility(View.VISIBLE);
			}
		 if(coupon_count>2){
			 for(int i=0;i<coupon_count;i++){
				 CouponModel couponModel= sonList.get(i);
				 li_add.addView(getView(couponModel,false,coupon_count,false));
			 }
		 }else {
			 for(CouponModel couponModel:sonList){
				 li_add.addView(getView(couponModel, false,coupon_count,false));
			 }
		 }
		}else {
			if(li_add.getVisibility()!=View.GONE){
			li_add.setVisibility(View.GONE);
			}
		}
		// 设置弹出窗体的View
		this.setContentView(mRootView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xC0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	 }
	/**
	 * With isShowHuodong true, the row also shows a count of activities with a down arrow and
	 * keeps one line of text. Otherwise it allows two lines only when there are more than 2
	 * coupons and isShow is set. The constructor passes false for both flags, so every row shown
	 * there is one line.
	 */
	private View getView(CouponModel couponModel,boolean isShowHuodong,int coupon_count,boolean isShow){
		View v = inflater.inflate(R.layout.item_textview5, null);
		ImageView img= (ImageView) v.findViewById(R.id.img);
		TextView content= (TextView) v.findViewById(R.id.content);
		img.setImageResource(getResId(couponModel.getType(),R.drawable.class));
		if(isShowHuodong){
			content.setMaxLines(1);
			TextView huodong= (TextView) v.findViewById(R.id.huodng);
			huodong.setVisibility(View.VISIBLE);
			huodong.setText(coupon_count+"个活动");
			huodong.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.arrowdownwhite,0);
		}else {
			if(coupon_count>2&&isShow){
			 content.setMaxLines(2);
			}else {
			 content.setMaxLines(1);
			}
		}
		content.setText(couponModel.getValue());
		return v;
	}
	 /**
	  * Reads a static int field by name from the given class. The argument passed to getInt is
	  * ignored for static fields. A missing or non-int field returns -1 after printing the stack
	  * trace, and that -1 then goes to setImageResource.
	  */
	 public     int   getResId(String variableName,     Class<?>   c)     {
		try     {
			Field   idField   =   c.getDeclaredField(variableName);
			return   idField.getInt(idField);
		}
		catch   (Exception   e)   {
			e.printStackTrace();
			return   -1;
		}
	}
}
