/*
 * Search screen that shows hot search terms from ActionUtil in a grid and stored past terms from
 * DBSelectInfo in a list. Tapping a hot term or a history entry, or pressing the search button
 * with non-blank text, all go through doSearch: it saves the term to history, hides the keyboard
 * and opens SearchInFoActivity with the term as the "name" extra. Hot terms arrive through a
 * callback and are posted to the handler as message what=1, which fills the grid adapter. History
 * is reloaded in onResume, so a term searched before leaving shows up on return. A TextWatcher
 * shows the search and clear buttons only while the field holds text.
 */
package com.ixveria.aqtc.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.HotSearchAdapter;
import com.ixveria.aqtc.adapter.SearchHistoryAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.HotSearchModel;
import com.ixveria.aqtc.util.ActionUtil;
import com.ixveria.aqtc.util.DBSelectInfo;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener{
    private ImageView top_backs;
    private TextView clearhistory;
    private EditText edit_top;
    private Button   btn_search;
    private RelativeLayout page1;
    private GridView gridview;
    private ListView mlistview;
    private LinearLayout isAppeareHistoryViewLayout;
    private FrameLayout  deleteedittext;
    private HotSearchAdapter adapter;
    private ActionUtil actionUtil;
    private DBSelectInfo dbSelectInfo;
    private SearchHistoryAdapter historyAdapter;
    private List  historySearchList;
    private Animation animation_danchu;
    @Override
    public void ininlayout() {
        top_backs=(ImageView)findViewById(R.id.top_backs);
        edit_top=(EditText)findViewById(R.id.edit_top);
        edit_top.addTextChangedListener(watcher);
        gridview=(GridView)findViewById(R.id.gridview);
        isAppeareHistoryViewLayout=(LinearLayout)findViewById(R.id.li_isappeare);  //搜索历史布局
        actionUtil=ActionUtil.getInstance();
        adapter=new HotSearchAdapter(this);
        dbSelectInfo=new DBSelectInfo(getApplicationContext());
        historyAdapter=new SearchHistoryAdapter(getApplicationContext());
        gridview.setAdapter(adapter);
        // A fully transparent selector, so tapped grid cells show no highlight.
        gridview.setSelector(new ColorDrawable(0));
        top_backs.setOnClickListener(this);
        mlistview=(ListView)findViewById(R.id.mlistview);
        mlistview.setAdapter(historyAdapter);
        clearhistory=(TextView)findViewById(R.id.clearhistory);
        clearhistory.setOnClickListener(this);
        btn_search=(Button)findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        page1=(RelativeLayout)findViewById(R.id.page1);
        deleteedittext=(FrameLayout)findViewById(R.id.deleteedittext);
        deleteedittext.setOnClickListener(this);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                List<HotSearchModel>list=adapter.getList();
                HotSearchModel model=list.get(position);
                edit_top.setText(model.name);
                doSearch(model.name);
            }
        });
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                List list=historyAdapter.getList();
                // Concatenating with "" turns the entry into a String whatever its stored type; a
                // null entry would become the text "null".
                String name=""+list.get(position);
                edit_top.setText(name);
                doSearch(name);
            }
        });
        doAction();
    }

    private void doSearch(String name){
        // Saving before launching means onResume finds the new term in the list when the user
        // comes back.
        dbSelectInfo.insertHistorySearch(name);
        View view=getWindow().peekDecorView();
        if(view!=null){
            InputMethodManager inputmanger=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);//强制隐藏键盘
        }
        Intent intent=new Intent(this,SearchInFoActivity.class);
        intent.putExtra("name",name);
        // With NO_HISTORY the results screen is not kept on the back stack once the user leaves
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    /**
     * Created while the activity is being constructed, on the main thread, so its messages run
     * there and the grid adapter is changed on the UI thread.
     */
    private Handler handler=new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case 1:
                    List<HotSearchModel>list=(List)msg.obj;
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onResume(){
        super.onResume();
        onloadLocalHistorySearch();
    }

    private void onloadLocalHistorySearch(){
        historySearchList=dbSelectInfo.getHistorySearchList();
        // With no stored terms the whole history section is hidden rather than shown empty.
        if(historySearchList==null||historySearchList.size()==0){
            isAppeareHistoryViewLayout.setVisibility(View.GONE);
        }else{
            isAppeareHistoryViewLayout.setVisibility(View.VISIBLE);
            historyAdapter.setList(historySearchList);
            historyAdapter.notifyDataSetChanged();
        }
    }


    private void doAction(){
        // The request is started and the listener is attached right after; success sends its list
        // to the handler as what=1.
        actionUtil.hotSearch();
        actionUtil.setSearch(new InterFaces.hotSearch() {
            @Override
            public void success(List list) {
                Message message=new Message();
                message.obj=list;
                message.what=1;
                handler.sendMessage(message);
            }

            @Override
            public void faild() {

            }
        });
    }


    @Override
    public int getConentLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_backs:
                View view=getWindow().peekDecorView();
                if(view!=null){
                    InputMethodManager inputmanger=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);//强制隐藏键盘
                }
           finish();
                break;
           case R.id.deleteedittext:
               edit_top.setText("");
               deleteedittext.setVisibility(View.GONE);
               break;
            case R.id.btn_search:
                // Trimming means input made only of spaces, such as "  ", becomes empty and starts
                // no search.
                String name=edit_top.getText().toString().trim();
                if(name.length()==0){
                    break;
                }
                doSearch(name);
                break;
            case R.id.clearhistory:
                // The fade animation plays on the history section while the terms are deleted.
                animation_danchu= AnimationUtils.loadAnimation(this, R.anim.danchu);
                isAppeareHistoryViewLayout.startAnimation(animation_danchu);
                dbSelectInfo.deleteHistorySearch();
                // After the delete the reload finds no terms and hides the history section.
                onloadLocalHistorySearch();
                break;
        }
    }
    private TextWatcher watcher=new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str=s.toString();
            // Empty text hides both the search button and the clear control; typing one character
            // such as "a" shows both again.
            if(str==""||str==null||str.equals("")){
                btn_search.setVisibility(View.GONE);
                deleteedittext.setVisibility(View.GONE);
            }else{
                btn_search.setVisibility(View.VISIBLE);
                deleteedittext.setVisibility(View.VISIBLE);
            }
        }
    };
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Passing null drops every pending message, so a hot-term list that arrives late does not
        // reach the adapter of a destroyed screen.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        }
}
