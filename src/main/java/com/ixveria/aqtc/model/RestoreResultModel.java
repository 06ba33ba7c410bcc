/*
 * Holds a share URL string and a list of FenBaoPeopleModel entries. The sample shows share_url
 * blank and data as an empty array, so both can arrive with no content.
 */
package com.ixveria.aqtc.model;

import java.util.List;

public class RestoreResultModel {

    /**
     * share_url :
     * data : []
     */

    private String share_url;
    private List<FenBaoPeopleModel> data;

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public List<FenBaoPeopleModel> getData() {
        return data;
    }

    public void setData(List<FenBaoPeopleModel> data) {
        this.data = data;
    }

}
