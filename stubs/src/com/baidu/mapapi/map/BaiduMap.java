// Stand-in here for Baidu's map SDK BaiduMap (the SDK is not served). It draws no map: it keeps the
// status and the markers it is given, shows each marker's icon and the info window on its MapView at
// their place from the centre (a plain linear projection, 256 * 2^zoom pixels for 360 degrees), calls the
// marker-click listener when a marker is tapped, and reports status changes (setMapStatus, or dragging
// the view) to the status-change listener; after setMapStatus it does so later on the main looper, as
// the real map calls back asynchronously.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private MapStatus status = new MapStatus.Builder().build();
    private InfoWindow infoWindow;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /**
     * Only the normal map exists here.
     */
    public void setMapType(int mapType) {
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
        place();
        handler.post(new Runnable() {
            @Override
            public void run() {
                report(0);
                report(1);
                report(2);
            }
        });
    }

    public Marker addOverlay(OverlayOptions options) {
        MarkerOptions markerOptions = (MarkerOptions) options;
        ImageView icon = new ImageView(view.getContext());
        icon.setImageResource(markerOptions.icon.resourceId);
        icon.setTranslationZ(markerOptions.zIndex);
        final Marker marker = new Marker(markerOptions.position, icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        markers.add(marker);
        view.addView(icon, wrap());
        return marker;
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        view.addView(window.view, wrap());
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    private static FrameLayout.LayoutParams wrap() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, status.zoom) / 360;
    }

    /**
     * 0 start, 1 change, 2 finish.
     */
    void report(int step) {
        if (statusChangeListener == null) {
            return;
        }
        if (step == 0) {
            statusChangeListener.onMapStatusChangeStart(status);
        } else if (step == 1) {
            statusChangeListener.onMapStatusChange(status);
        } else {
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    /**
     * The content follows the finger, so the centre moves the other way.
     */
    void moveBy(float dx, float dy) {
        double perDegree = pixelsPerDegree();
        status = new MapStatus(new LatLng(status.target.latitude + dy / perDegree,
                status.target.longitude - dx / perDegree), status.zoom);
        place();
    }

    /**
     * Puts each marker (bottom centre) and the info window (bottom centre, plus its offset) on its point.
     */
    void place() {
        for (Marker marker : markers) {
            put(marker.view, marker.getPosition(), 0);
        }
        if (infoWindow != null) {
            put(infoWindow.view, infoWindow.position, infoWindow.yOffset);
        }
    }

    private void put(View v, LatLng point, int yOffset) {
        double perDegree = pixelsPerDegree();
        v.setTranslationX((float) (view.getWidth() / 2 + (point.longitude - status.target.longitude) * perDegree
                - v.getMeasuredWidth() / 2));
        v.setTranslationY((float) (view.getHeight() / 2 + (status.target.latitude - point.latitude) * perDegree
                - v.getMeasuredHeight() + yOffset));
    }
}
