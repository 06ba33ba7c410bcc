/*
 * A full-width dialog pinned to the bottom of the screen that lists eleven fixed price bands and
 * reports the band the user taps. The static list feeds the adapter once in init. A tap stores its
 * position in the adapter, redraws the rows and passes that band's text to the listener set
 * through setClickChooseWeight. getIndex and setIndex read and write the same adapter selection,
 * so a caller can restore an earlier choice after construction. The cancel view dismisses the
 * dialog.
 */
package com.ixveria.aqtc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.HelpMeBuyChooseTimeLeftAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class ChooseValueDialog extends Dialog {

    private ListView listview;
    private HelpMeBuyChooseTimeLeftAdapter adapter;
    /**
     * Shared by every instance and not changed after the static block, so an adapter position maps
     * straight to a band; for example, position 1 gives "100-200元".
     */
    private static final ArrayList<String> valueList;
    /**
     * Optional: when it is null, taps still move the selection but nothing is reported.
     */
    onClickChooseValue clickChooseWeight;

    static {
        valueList = new ArrayList<String>(Arrays.asList("100元以下", "100-200元",
                "200-300元", "300-400元", "400-500元", "500-600元", "600-700元",
                "700-800元", "800-900元", "900-1000元","1000元以上"));
    }

    public ChooseValueDialog(Context context) {
        super(context, R.style.shareBoardDialog);
        init(context);
    }

    /**
     * Returns whatever position the adapter holds as selected, which a caller can later pass back
     * to setIndex.
     */
    public int getIndex() {
        return adapter.getSelectedPosition();
    }

    /**
     * notifyDataSetChanged makes the rows redraw with the new selection; pos is not range-checked
     * here.
     */
    public void setIndex(int pos) {
        adapter.setSelectedPosition(pos);
        adapter.notifyDataSetChanged();
    }

    private void init(Context context) {
        setContentView(R.layout.chooseweight);
        Window window = getWindow();
        // The window takes the full width and only the content's height, and the gravity below
        // pins it to the bottom edge.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        listview = (ListView) findViewById(R.id.listview);
        TextView name = (TextView) findViewById(R.id.name);
        name.setText("物品价值");
        adapter = new HelpMeBuyChooseTimeLeftAdapter(context);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ChooseValueDialog.this.dismiss();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });
        adapter.setList(valueList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long arg3) {
                // The position is stored first, so the value read back from the adapter below is
                // the one just tapped.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                if (clickChooseWeight != null) {
                    clickChooseWeight.chooseOneValue(valueList.get(adapter
                            .getSelectedPosition()));
                }
            }
        });
    }

    public onClickChooseValue getClickChooseWeight() {
        return clickChooseWeight;
    }

    public void setClickChooseWeight(onClickChooseValue clickChooseWeight) {
        this.clickChooseWeight = clickChooseWeight;
    }

    public interface onClickChooseValue {
        void chooseOneValue(String value);
    }
}
