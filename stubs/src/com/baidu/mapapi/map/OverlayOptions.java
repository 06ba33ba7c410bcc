// Stand-in here for Baidu's map SDK OverlayOptions: what BaiduMap.addOverlay is given (markers only here).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
