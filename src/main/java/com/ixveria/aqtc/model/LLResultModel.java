/*
 * Groups a page of LLListModel entries, a page number and a list of LLTopMoudleModel items, all as
 * plain getter-and-setter fields.
 */
package com.ixveria.aqtc.model;

import java.util.List;

public class LLResultModel {

    /**
     * Both lists start null and keep the caller's reference, and the page int reads 0 until set.
     */
    private List<LLListModel> newBbsAricleList;

    private int newBbsAriclePage;

    public List<LLListModel> getNewBbsAricleList() {
        return newBbsAricleList;
    }

    public void setNewBbsAricleList(List<LLListModel> newBbsAricleList) {
        this.newBbsAricleList = newBbsAricleList;
    }

    public int getNewBbsAriclePage() {
        return newBbsAriclePage;
    }

    public void setNewBbsAriclePage(int newBbsAriclePage) {
        this.newBbsAriclePage = newBbsAriclePage;
    }

    private List<LLTopMoudleModel> indexType;

    public List<LLTopMoudleModel> getIndexType() {
        return indexType;
    }

    public void setIndexType(List<LLTopMoudleModel> indexType) {
        this.indexType = indexType;
    }

}
