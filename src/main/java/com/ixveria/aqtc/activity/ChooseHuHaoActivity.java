/*
 * Lets the user pick one household number from a list passed in by the caller and saves the choice
 * for the community screens. The list arrives as the serializable extra "list" and is shown
 * through ChooseHuHaoAdapter. Tapping a row writes that entry's fields into CommunityStore, opens
 * CommunityMainActivity and closes both CommunityListActivity and this screen through AppManager.
 */
package com.ixveria.aqtc.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.ChooseHuHaoAdapter;
import com.ixveria.aqtc.model.HuHaoModel;
import com.ixveria.aqtc.store.CommunityStore;

import java.util.List;

/**
 * 选择户号
 */
public class ChooseHuHaoActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private ImageView top_backs;
	private ListView mlist;
	private ChooseHuHaoAdapter adapter;
	private CommunityStore communityStore;

	@Override
	public void ininlayout() {
		AppManager.getAppManager().addActivity(this);
		communityStore = new CommunityStore(getApplicationContext());
		title = (TextView) findViewById(R.id.title);
		title.setText("选择户号");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);

		mlist = (ListView) findViewById(R.id.mlist);
		adapter = new ChooseHuHaoAdapter(ChooseHuHaoActivity.this);
		// The extra is cast unchecked, so the caller must put a List of HuHaoModel under the key
		// "list".
		@SuppressWarnings("unchecked")
		List<HuHaoModel> list = (List<HuHaoModel>) getIntent().getSerializableExtra("list");
		adapter.setList(list);
		mlist.setAdapter(adapter);
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes the adapter's own list, the one set from the intent above.
				HuHaoModel model = (HuHaoModel) adapter.getList().get(position);
				communityStore.putString("pigcms_id", model.pigcms_id);
				communityStore.putString("address", model.address);
				communityStore.putString("usernum", model.usernum);
				// The three fields and the flag are saved together by commit before the next
				// screen starts; the flag records that a household has been chosen.
				communityStore.putBoolean("isChooseCommunity", true);
				communityStore.commit();
				Intent intent = new Intent(ChooseHuHaoActivity.this,	CommunityMainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				// Both selection screens are closed through AppManager after the main screen has
				// been started.
				AppManager.getAppManager().finishActivity(CommunityListActivity.class);
				AppManager.getAppManager().finishActivity(ChooseHuHaoActivity.class);
			}
		});
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_choosehuhao;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			// The back button and the back key both remove this activity from the AppManager
			// stack.
			AppManager.getAppManager().finishActivity(ChooseHuHaoActivity.class);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
             AppManager.getAppManager().finishActivity(ChooseHuHaoActivity.class);
         }
		return super.onKeyDown(keyCode, event);
	}
}
