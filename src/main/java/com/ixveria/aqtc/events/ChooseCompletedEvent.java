/*
 * Event object carrying an order string and a list of chosen goods models, both replaceable after
 * construction; the list reference is stored as passed, so later changes to that list show
 * through.
 */
package com.ixveria.aqtc.events;

import com.ixveria.aqtc.model.KDGoodsModel;

import java.util.List;

public class ChooseCompletedEvent {
    private String orderString;
    private List<KDGoodsModel> mList;

    public ChooseCompletedEvent(String orderString, List<KDGoodsModel> mList){
        this.orderString = orderString;
        this.mList = mList;
    }


    public List<KDGoodsModel> getmList() {
        return mList;
    }

    public void setmList(List<KDGoodsModel> mList) {
        this.mList = mList;
    }

    public String getOrderString() {
        return orderString;
    }

    public void setOrderString(String orderString) {
        this.orderString = orderString;
    }
}
