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

/**
 * Bottom-anchored list dialog, the twin of ChooseValueDialog, that picks the weight of the goods
 * (1 to MAX_WEIGHT kg) and reports it in kg through onClickChooseWeight; row i is i + 1 kg.
 */
public class ChooseWeightDialog extends Dialog {
    private static final int MAX_WEIGHT = 20;
    private HelpMeBuyChooseTimeLeftAdapter adapter;
    onClickChooseWeight clickChooseWeight;

    public ChooseWeightDialog(Context context) {
        super(context, R.style.shareBoardDialog);
        setContentView(R.layout.chooseweight);
        Window window = getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        ((TextView) findViewById(R.id.name)).setText("物品重量");
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        ArrayList<String> weightList = new ArrayList<String>();
        for (int i = 1; i <= MAX_WEIGHT; i++) {
            weightList.add(i + "公斤");
        }
        adapter = new HelpMeBuyChooseTimeLeftAdapter(context);
        adapter.setList(weightList);
        ListView listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long arg3) {
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                if (clickChooseWeight != null) {
                    clickChooseWeight.chooseOneWeight(position + 1);
                }
            }
        });
    }

    public int getIndex() {
        return adapter.getSelectedPosition();
    }

    /**
     * Only moves the highlight; the listener is not called.
     */
    public void setIndex(int pos) {
        adapter.setSelectedPosition(pos);
        adapter.notifyDataSetChanged();
    }

    public void setClickChooseWeight(onClickChooseWeight clickChooseWeight) {
        this.clickChooseWeight = clickChooseWeight;
    }

    public interface onClickChooseWeight {
        void chooseOneWeight(int weight);
    }
}
