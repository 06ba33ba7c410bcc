/*
 * Lets the user switch between two modes by tapping one of two rows. It marks the chosen image as
 * selected, reports a numeric type to an interChooseTwoYH callback, and closes. The layout is
 * inflated and wired through the overridden setContentView when the dialog is constructed.
 */
package com.ixveria.aqtc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixveria.aqtc.R;

public class ChangeTDDialog extends Dialog implements View.OnClickListener {
	private ImageView  img_jf_choose;
	private ImageView img_yh_choose;
	/**
	 * May be null; onClick checks it before calling.
	 */
	interChooseTwoYH chooseTwoYH;
	public ChangeTDDialog(Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.dialog_choosetd);
	}
	
	@Override
	public void setContentView(int layoutResId) {
		// A zero id skips inflation and leaves both image fields null.
		if (layoutResId == 0) {
			return;
		}
		super.setContentView(layoutResId);
		img_jf_choose = (ImageView)findViewById(R.id.img_jf_choose);
		img_yh_choose=(ImageView)findViewById(R.id.img_yh_choose);;
		findViewById(R.id.re_jf).setOnClickListener(this);
		findViewById(R.id.re_yh).setOnClickListener(this);
		// The jf image is also registered, and its click takes the else branch just like the jf
		// row.
		img_jf_choose.setOnClickListener(this);
		// The back key cannot close the dialog, so it ends only through onClick.
		setCancelable(false);
	}
	
	@Override
	public void onClick(View v) {
		// re_yh maps to type 1; every other registered view maps to type 2. The selection states
		// are set just before dismiss.
		if (v.getId()==R.id.re_yh) {
			img_yh_choose.setSelected(true);
			img_jf_choose.setSelected(false);
			if (chooseTwoYH!=null) {
				chooseTwoYH.chooseType(1);
			}
		}else{
			img_yh_choose.setSelected(false);
			img_jf_choose.setSelected(true);
			if (chooseTwoYH!=null) {
				chooseTwoYH.chooseType(2);
			}
		}
		dismiss();
	}
	public interface interChooseTwoYH{
		/**
		 * @param i 1切换为优惠券，2切换为聚分团点
		 */
		public void chooseType(int i);
	}

	public interChooseTwoYH getChooseTwoYH() {
		return chooseTwoYH;
	}

	public void setChooseTwoYH(interChooseTwoYH chooseTwoYH) {
		this.chooseTwoYH = chooseTwoYH;
	}
	
}
