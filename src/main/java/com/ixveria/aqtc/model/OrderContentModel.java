package com.ixveria.aqtc.model;

/**
 * One entry of OrderInfoModel.order_content. No code reads an entry, so it carries no field.
 */
public class OrderContentModel {
}
