/*
 * Full-screen popup listing addresses for the user to pick one. The constructor inflates the
 * layout, gives the adapter the list and id, and wires two ways to close. Tapping a row dismisses
 * and passes that row's area_name and area_id to the listener registered through
 * setClickForPopupWindow. Releasing a touch outside the li panel's bounds dismisses without a
 * callback. The listener may be set after construction, because it is only read when a row is
 * tapped.
 */
package com.ixveria.aqtc.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.AddressPopupWindowBaseAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.AddressModel;

import java.util.List;

public class ChooseAddressPopupWindow extends PopupWindow {

    private View mMenuView;
    private InterFaces.onItemClickForPopupWindow clickForPopupWindow;

    @SuppressWarnings("deprecation")
    public ChooseAddressPopupWindow(Activity context, List<AddressModel> list, String id) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.ppp, null);
        ListView mlist = (ListView) mMenuView.findViewById(R.id.mlist);
        final AddressPopupWindowBaseAdapter adapter = new AddressPopupWindowBaseAdapter(context.getApplicationContext(), id);
        adapter.setList(list);
        mlist.setAdapter(adapter);
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long id) {
                dismiss();
                if (clickForPopupWindow != null) {
                    // Reads whatever list the adapter currently holds, so the position matches the
                    // row that was shown.
                    AddressModel model = (AddressModel) adapter.getList().get(position);
                    clickForPopupWindow.onItemClickForPopupWindow(model.area_name, model.area_id);
                }

            }

        });
        // A transparent selector removes the default pressed-row highlight.
        mlist.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.li).getTop();
                int bottoms = mMenuView.findViewById(R.id.li).getBottom();
                int x1 = mMenuView.findViewById(R.id.li).getLeft();
                int x2 = mMenuView.findViewById(R.id.li).getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release outside the left/right or top/bottom edges of li counts as
                    // outside. For example, with li spanning y 400 to 1200, a release at y 300
                    // dismisses.
                    if (y < height || y > bottoms || x < x1 || x > x2) {
                        dismiss();
                    }
                }
                // Returning true claims the gesture from ACTION_DOWN onward, which is what lets
                // the later ACTION_UP reach this listener.
                return true;
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
    }

    public void setClickForPopupWindow(InterFaces.onItemClickForPopupWindow clickForPopupWindow) {
        this.clickForPopupWindow = clickForPopupWindow;
    }

}
