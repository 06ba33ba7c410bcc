/*
 * An image and link pair, both public strings with no logic.
 */
package com.ixveria.aqtc.model;

public class ThreeAdsModel {
    public String pic;
    public String url;
}
