/*
 * Picker where the user chooses an item category from twelve TextViews plus a weight and a value
 * from two dialogs, then returns them to the calling screen. Earlier choices arrive as intent
 * extras and are restored in onCreate, with -1 meaning no earlier choice. currentTextView holds
 * the one selected category view. The dialogs are built on first use, seeded with the stored
 * index, and their callbacks update the stored ids and labels. Confirm checks all three choices
 * and returns them with the ids, so the caller can pass them back when it opens this screen again.
 */
package com.ixveria.aqtc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.dialog.ChooseValueDialog;
import com.ixveria.aqtc.dialog.ChooseWeightDialog;

public class ThingsInfosActivity extends BaseActivityForSwipeBack
		implements
			View.OnClickListener {
	private TextView tv_weight;
	private TextView tv_value;
	private int weightValue;
	private ChooseWeightDialog chooseWeightDialog;
	private ChooseValueDialog chooseValueDialog;
	/**
	 * Holds the view id of the chosen category TextView, not a server id, so the same view can be
	 * found again on the next visit.
	 */
	private int catgoryId;//物品所属的类型id
	/**
	 * Index inside ChooseValueDialog; -1 when nothing has been chosen yet.
	 */
	private int priceId;
	/**
	 * Index inside ChooseWeightDialog; -1 when nothing has been chosen yet.
	 */
	private int weightId;
	/**
	 * The only category view marked selected; null until one is restored or tapped.
	 */
	private TextView currentTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_things);
		findViewById(R.id.tv_sure).setOnClickListener(this);
		findViewById(R.id.re_weight).setOnClickListener(this);
		findViewById(R.id.re_value).setOnClickListener(this);
		catgoryId = getIntent().getIntExtra("catgoryId", -1);
		priceId = getIntent().getIntExtra("priceId", -1);
		weightId = getIntent().getIntExtra("weightId", -1);
		if (catgoryId != -1) {
			View view = findViewById(catgoryId);
			// The id comes from the intent, so this check skips ids that do not resolve to a
			// TextView in this layout.
			if (view != null && view instanceof TextView) {
				view.setSelected(true);
				currentTextView = (TextView) view;
			}
		}
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_value = (TextView) findViewById(R.id.tv_value);
		String priceString = getIntent().getStringExtra("priceString");
		String weightString = getIntent().getStringExtra("weightString");
		if (!TextUtils.isEmpty(priceString)) {
			tv_value.setText(priceString);
		}
		if (!TextUtils.isEmpty(weightString)) {
			// Adds the same unit suffix as the weight dialog callback, so a restored label looks
			// like a freshly chosen one.
			tv_weight.setText(weightString + "公斤");
		}
		
		// Defaults to 0 when the caller passed no weight.
		weightValue = getIntent().getIntExtra("weight", 0);
		findViewById(R.id.top_backs).setOnClickListener(this);
		findViewById(R.id.tv1).setOnClickListener(this);
		findViewById(R.id.tv2).setOnClickListener(this);
		findViewById(R.id.tv3).setOnClickListener(this);
		findViewById(R.id.tv4).setOnClickListener(this);
		findViewById(R.id.tv5).setOnClickListener(this);
		findViewById(R.id.tv6).setOnClickListener(this);
		findViewById(R.id.tv7).setOnClickListener(this);
		findViewById(R.id.tv8).setOnClickListener(this);
		findViewById(R.id.tv9).setOnClickListener(this);
		findViewById(R.id.tv10).setOnClickListener(this);
		findViewById(R.id.tv11).setOnClickListener(this);
		findViewById(R.id.tv12).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_backs :
				finish();
				break;
			case R.id.tv_sure :
				// Checks run in order: category, weight, value. The first one missing shows its
				// toast, and break stops the result from being returned.
				if (currentTextView == null) {
					Toast.makeText(this, "请选择物品类型", Toast.LENGTH_SHORT).show();
					break;
				}
				// Checks the label text rather than the stored ids, so a label restored from
				// extras counts as chosen even if the dialog was never opened.
				if (TextUtils.isEmpty(tv_weight.getText().toString().trim())) {
					Toast.makeText(this, "请选择物品重量", Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.isEmpty(tv_value.getText().toString().trim())) {
					Toast.makeText(this, "请选择物品价值", Toast.LENGTH_SHORT).show();
					break;
				}
				Intent i = new Intent();
				i.putExtra("name", currentTextView.getText().toString().trim());
				i.putExtra("weight", weightValue);
				i.putExtra("tv_value", tv_value.getText().toString().trim());
				i.putExtra("tv_value", tv_value.getText().toString().trim());
				i.putExtra("catgoryId", currentTextView.getId());
				i.putExtra("priceId", priceId);
				i.putExtra("weightId", weightId);
				// Uses result code 200 rather than RESULT_OK, so the caller has to match on 200.
				setResult(200, i);
				finish();
				break;
			case R.id.tv1 :
			case R.id.tv2 :
			case R.id.tv3 :
			case R.id.tv4 :
			case R.id.tv5 :
			case R.id.tv6 :
			case R.id.tv7 :
			case R.id.tv8 :
			case R.id.tv9 :
			case R.id.tv10 :
			case R.id.tv11 :
			case R.id.tv12 :
				if (v instanceof TextView) {
					// Clearing the previous view before marking the new one keeps a single
					// selection; tapping the current view simply leaves it selected.
					if (currentTextView != null) {
						currentTextView.setSelected(false);
					}
					v.setSelected(true);
					currentTextView = (TextView) v;
				}
				break;
			case R.id.re_weight :
				chooseWeightDialog();
				break;
			case R.id.re_value :
				ChooseValueDialog();
				break;
			default :
				break;
		}
	}

	private void ChooseValueDialog() {
		// The dialog is built once. setIndex runs only then, so later index changes come back
		// through getIndex in the callback.
		if (chooseValueDialog == null) {
			chooseValueDialog = new ChooseValueDialog(this);
			if (priceId != -1) {
				chooseValueDialog.setIndex(priceId);
			}
			// The width is set on the window attributes before the first show, so the dialog opens
			// at full screen width.
			chooseValueDialog.getWindow().getAttributes().width = SHTApp.screenWidth;
			chooseValueDialog
					.setClickChooseWeight(new ChooseValueDialog.onClickChooseValue() {
						@Override
						public void chooseOneValue(String value) {
							chooseValueDialog.dismiss();
							// The index is read back after each choice so it can be returned with
							// the result and used to reseed the dialog.
							priceId = chooseValueDialog.getIndex();
							tv_value.setText(value);
						}
					});
		}
		// The isShowing check keeps a second tap from calling show on a dialog that is already
		// open.
		if (!chooseValueDialog.isShowing())
			chooseValueDialog.show();
	}
	private void chooseWeightDialog() {
		if (chooseWeightDialog == null) {
			chooseWeightDialog = new ChooseWeightDialog(this);
			if (weightId != -1) {
				chooseWeightDialog.setIndex(weightId);
			}
			chooseWeightDialog.getWindow().getAttributes().width = SHTApp.screenWidth;
			chooseWeightDialog
					.setClickChooseWeight(new ChooseWeightDialog.onClickChooseWeight() {
						@Override
						public void chooseOneWeight(int weight) {
							chooseWeightDialog.dismiss();
							// The int weight is stored for the result, and the label is built from
							// the same number, e.g. 5 becomes "5公斤".
							weightValue = weight;
							weightId = chooseWeightDialog.getIndex();
							tv_weight.setText(weight + "公斤");
						}
					});
		}
		if (!chooseWeightDialog.isShowing())
			chooseWeightDialog.show();
	}
}
