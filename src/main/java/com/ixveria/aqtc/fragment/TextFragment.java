/*
 * Supplies the aboutusitem layout to BaseFragmentActivity and adds no view setup.
 */
package com.ixveria.aqtc.fragment;

import android.view.View;

import com.ixveria.aqtc.R;

public class TextFragment extends BaseFragmentActivity {

	@Override
	public int getFragmentLayout() {
		return R.layout.aboutusitem;
	}

	@Override
	public void initlayout(View view) {

	}

}
