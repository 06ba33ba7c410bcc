/*
 * Holds one public, mutable pair of a key string and a value string.
 */
package com.ixveria.aqtc.model;

public class KeyValueModel {

	public String _key;//如最新置顶
	public String _value;//为加载更多的链接
}
