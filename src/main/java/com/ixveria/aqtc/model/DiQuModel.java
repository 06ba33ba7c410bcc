package com.ixveria.aqtc.model;

import java.util.List;

public class DiQuModel {

    public String area_id;
    public String area_name;
    public String area_url;
    public String displayname;
    public int soncount;
    public List<DiQuModel> sonList;
}
