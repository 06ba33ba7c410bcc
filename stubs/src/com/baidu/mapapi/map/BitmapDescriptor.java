// Stand-in here for Baidu's map SDK BitmapDescriptor: the image of a marker, kept as a resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
