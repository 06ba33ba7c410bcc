/*
 * Holds a named location and city, with latitude and longitude as doubles.
 */
package com.ixveria.aqtc.model;

public class LocateModel extends BaseModel {
	
	public String locateName;//定位名称
	public String cityName;
	public double lat;//纬度
	public double lng;//经度
}
