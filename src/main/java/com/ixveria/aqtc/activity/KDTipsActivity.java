/*
 * Edits one free-text field for a named entry and returns the trimmed text to the calling
 * activity. It reads name, position, content and isFromList from the launching intent and shows
 * name as the title. When no content was passed, it picks a hint from keywords in name, and
 * isFromList true replaces that hint with a generic prompt. Confirming hides the keyboard and
 * returns result code 110 with the original position and the trimmed text. Back finishes without
 * setting a result, and clear empties the field.
 */
package com.ixveria.aqtc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixveria.aqtc.R;

public class KDTipsActivity extends BaseActivityForSwipeBack implements View.OnClickListener {

    private EditText ed_main;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kd_tips);
        ed_main = (EditText) findViewById(R.id.ed_main);
        String name = getIntent().getStringExtra("name");
        // position defaults to 0 and is echoed back unchanged, so the caller can tell which entry
        // was edited.
        position = getIntent().getIntExtra("position", 0);
        String content = getIntent().getStringExtra("content");
        ((TextView) findViewById(R.id.title)).setText(name);
        // A hint is chosen only when a name exists and no text was passed in; the keyword checks
        // run in order and the first match wins, otherwise the generic message hint is used.
        if (!TextUtils.isEmpty(name) && TextUtils.isEmpty(content)) {
            if (name.contains("发票")) {
                ed_main.setHint("个人或公司全称");
            } else if (name.contains("快递")) {
                ed_main.setHint("快递公司名称");
            } else {
                ed_main.setHint("给商家留言，告诉商家您的要求(可不填)");
            }
        }
        // This hint replaces any hint set above, whether or not content was passed.
        boolean isFromList = getIntent().getBooleanExtra("isFromList", false);
        if (isFromList) {
            ed_main.setHint("请填写" + name);
        }
        TextView clear = (TextView) findViewById(R.id.clear);
        clear.setVisibility(View.VISIBLE);
        clear.setOnClickListener(this);
        // Set after the hints so existing text is shown in place of the hint; a null content
        // leaves the field empty.
        ed_main.setText(content);

        findViewById(R.id.top_backs).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("content", ed_main.getText().toString().trim());
                // The trimmed text, which may be empty, goes back under result code 110 together
                // with the original position.
                setResult(110, intent);
                finish();
                break;
            case R.id.top_backs:
                // Finishing without setResult gives the caller the default cancelled result.
                finish();
                break;
            case R.id.clear:
                ed_main.setText("");
                break;
        }
    }
}
