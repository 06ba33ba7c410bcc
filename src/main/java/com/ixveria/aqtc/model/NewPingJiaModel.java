/*
 * Holds one review's score, text, reply and an untyped raw picList, plus view state in maxLine and
 * isShowArrow.
 */
package com.ixveria.aqtc.model;

import java.util.List;

public class NewPingJiaModel {

    public double score;
    public String comment;
    public String nickname;
    public String add_time;
    public String merchant_reply_content;
    public List picList;
    public int maxLine = 3;//最大显示行数
    public boolean isShowArrow = false;
}
