package com.ixveria.aqtc.model;

import java.io.Serializable;

/**
 * Serializable: the list of a user's households is passed to ChooseHuHaoActivity in an Intent.
 */
public class HuHaoModel implements Serializable {

    public String address;
    public String pigcms_id;
    public String usernum;
}
