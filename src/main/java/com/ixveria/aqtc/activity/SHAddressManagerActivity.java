/*
 * Shows the user's delivery addresses in a list and returns the tapped address to the caller as
 * the "model" extra. A background task reloads the list every time the screen resumes, so
 * additions and edits made in AddAddressActivity appear on return. Intent extras decide the
 * behaviour: a non-empty "adress_id" turns on the adapter's check images, a non-empty "storeId"
 * turns on the verify display and allows only deliverable addresses, "isComeFromWebview" changes
 * the result code, and "hitNoResponse" turns off selection. Row callbacks either open the edit
 * screen or delete through the shared ActionUtil; the back icon and the back key both finish with
 * code 110.
 */
package com.ixveria.aqtc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.SHAddressAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.GroupAddress;
import com.ixveria.aqtc.util.ActionUtil;
import com.ixveria.aqtc.util.DataUtil;

import java.lang.ref.SoftReference;
import java.util.List;

public class SHAddressManagerActivity extends Activity implements View.OnClickListener{
    private TextView  title;
    private ImageView top_backs;
    private ListView  mlistview;
    private Button    btn_sure;
    private String    adress_id;
    private String    store_id;
    private boolean isComeFromWebview= false;
    /**
     * Holds only the most recently started load task; onDestroy cancels this one.
     */
    private MyAsyncTask asyncTask;
    private SHAddressAdapter adapter;
    private ActionUtil actionUtil;
    /**
     * When true, tapping a row does nothing, so the screen can only view, edit, delete or add
     * addresses.
     */
    private boolean  hitNoResponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shaddress);
        adress_id = getIntent().getStringExtra("adress_id");
        store_id=getIntent().getStringExtra("storeId");
        isComeFromWebview=getIntent().getBooleanExtra("isComeFromWebview",false);
        hitNoResponse=getIntent().getBooleanExtra("hitNoResponse",false);
        title=(TextView)findViewById(R.id.title);
        title.setText("收货地址管理");
        top_backs=(ImageView)findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        mlistview=(ListView)findViewById(R.id.mlistview);
        boolean isShowCheckImg=true;
        // Without a preselected address id there is nothing to mark, so the adapter hides its
        // check images.
        if(TextUtils.isEmpty(adress_id)){
            isShowCheckImg=false;
        }
        adapter=new SHAddressAdapter(getApplicationContext(),adress_id,isShowCheckImg);
        // A store id means the caller is choosing a delivery address for that store, so the
        // adapter shows each address's verification state.
        if(!TextUtils.isEmpty(store_id)){
         adapter.setShowVerify(true);
        }
        mlistview.setAdapter(adapter);
        btn_sure=(Button)findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        actionUtil=ActionUtil.getInstance();
        adapter.setOnClick_Delete_Modify(new SHAddressAdapter.OnClick_Delete_Modify() {
            @Override
            public void modify(String adress_id,int position) {
                    Intent intent =new Intent(SHAddressManagerActivity.this,AddAddressActivity.class);
                    // The model is read from the adapter's current list, so the position must
                    // match the list last given to doSuccess.
                    GroupAddress model=adapter.getList().get(position);
                    intent.putExtra("model",model);
                    intent.putExtra("adress_id",adress_id);
                    startActivity(intent);
            }

            @Override
            public void delete(String adress_id,final int position) {
                    actionUtil.deleteAddress(adress_id);
                // The success callback removes the tapped row from the adapter in place instead of
                // reloading the whole list from the server.
                actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {
                    @Override
                    public void success() {
                        Toast.makeText(getApplicationContext(),"删除成功!",Toast.LENGTH_SHORT).show();
                        adapter.removeItem(position);
                    }

                    @Override
                    public void faild(String str) {
                        Toast.makeText(getApplicationContext(),str,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if(!hitNoResponse){
                    List<GroupAddress>list=adapter.getList();
                    GroupAddress model=list.get(position);
                    Intent intent=new Intent();
                    intent.putExtra("model",model);
                    // For a store, an address with is_deliver false only shows a toast and the
                    // screen stays open; a deliverable one finishes with result code 90.
                    if(!TextUtils.isEmpty(store_id)){
                        if(!model.is_deliver){//不在配送范围内
                            Toast.makeText(SHAddressManagerActivity.this,"该地址不在商家配送范围内",Toast.LENGTH_SHORT).show();
                        }else{
                            setResult(90,intent);
                            finish();
                        }
                    }else{
                        // Without a store, the caller gets 250 when it came from a webview and 110
                        // otherwise, both carrying the chosen model.
                        if(isComeFromWebview)
                            setResult(250,intent);
                        else
                            setResult(110,intent);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloading here rather than in onCreate refreshes the list after returning from the add
        // or edit screen.
        doAction();
        super.onResume();
    }

    private void doAction(){
        // Each resume starts a new task and overwrites the field, so only the newest task is
        // cancelled in onDestroy.
        asyncTask = new MyAsyncTask(this);
        asyncTask.execute();
    }
    private void doSuccess(List li){
            adapter.setList(li);
            adapter.notifyDataSetChanged();
    }
    private void doFailed(){

    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask skips onPostExecute, so a load that finishes after destruction
        // does not update the adapter.
        if (asyncTask != null)asyncTask.cancel(true);
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_backs:
               Intent intent =new Intent();
                // This result carries no model, so the caller can tell a plain back from a
                // selection.
                setResult(110,intent);
                finish();
                break;
            case R.id.btn_sure:
               Intent  intent1 =new Intent(SHAddressManagerActivity.this, AddAddressActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key ends the screen the same way as the back icon, with code 110.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            Intent intent =new Intent();
            setResult(110,intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Static, and holding the activity through a SoftReference, so a pending load does not keep
     * the activity strongly reachable.
     */
    static class MyAsyncTask extends AsyncTask<Void, Void, List> {

        private SoftReference<SHAddressManagerActivity> activityRef;


        public MyAsyncTask(SHAddressManagerActivity activity) {
            this.activityRef = new SoftReference<SHAddressManagerActivity>(activity);
        }
        @Override
        protected List doInBackground(Void... params) {
            DataUtil data =DataUtil.getInstance();
            // The store id, which is null when no "storeId" extra was passed, is sent to the
            // address query.
            return data.getAddress(activityRef.get().store_id);
        }

        protected void onPostExecute(List result) {
            super.onPostExecute(result);

            // The activity may already be cleared from the reference by now, so results are only
            // delivered when it is still reachable.
            if (activityRef.get() != null) {
                // Only a non-empty list replaces the adapter contents; null or empty results go to
                // doFailed.
                if (result != null && !result.isEmpty()) {
                    activityRef.get().doSuccess(result);
                } else {
                    activityRef.get().doFailed();
                }
            }
        }
    }
}
