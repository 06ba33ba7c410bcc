/*
 * Pairs one QianBaoUserModel summary with a list of QianBaoDateModel entries. The sample shows
 * data as an empty array, so callers should expect an empty list as well as null.
 */
package com.ixveria.aqtc.model;

import java.util.List;

public class QianBaoResultModel {
    /**
     * data : []
     * user : {"now_money":"25","get_total_money":"0","use_total_money":"130","balance_money":"155"}
     */

    private QianBaoUserModel user;
    private List<QianBaoDateModel> data;

    public QianBaoUserModel getUser() {
        return user;
    }

    public void setUser(QianBaoUserModel user) {
        this.user = user;
    }

    public List<QianBaoDateModel> getData() {
        return data;
    }

    public void setData(List<QianBaoDateModel> data) {
        this.data = data;
    }
}
