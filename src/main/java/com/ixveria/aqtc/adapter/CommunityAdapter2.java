package com.ixveria.aqtc.adapter;

import android.content.Context;

import com.ixveria.aqtc.model.CommnuityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * All communities, page by page: rows as in CommunityAdapter1, and setMoreList appends a further
 * page to the list shown.
 */
public class CommunityAdapter2 extends CommunityAdapter1 {

    public CommunityAdapter2(Context context) {
        super(context);
    }

    public void setMoreList(List<CommnuityModel> moreList) {
        if (list == null) {
            list = new ArrayList<CommnuityModel>();
        }
        list.addAll(moreList);
    }
}
