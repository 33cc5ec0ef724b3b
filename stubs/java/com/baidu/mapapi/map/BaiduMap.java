// Stand-in for the Baidu map SDK (a renderer, not rebuilt): keeps the overlays and the centre, places each marker
// by its offset from the centre at a fixed scale (no tiles, no zoom), and passes clicks to the listeners.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    private static final float DP_PER_DEGREE = 800f;

    private final MapView mapView;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private LatLng target;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
        mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the map centre, not the tapped point that the Baidu SDK passes.
                if (mapClickListener != null) mapClickListener.onMapClick(target);
            }
        });
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        // Only MarkerOptions are accepted here; any other overlay options fail this cast, though
        // the Baidu SDK also draws polylines and other shapes.
        final Marker marker = ((MarkerOptions) options).build(this);
        ImageView view = new ImageView(mapView.getContext());
        view.setImageResource(marker.icon.resId);
        view.setContentDescription(marker.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
            }
        });
        marker.view = view;
        mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        overlays.add(marker);
        place(marker);
        return marker;
    }

    void remove(Overlay overlay) {
        overlays.remove(overlay);
        mapView.removeView(overlay.view);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Zoom-only updates change nothing in this stub, and a new centre takes effect at once
        // without the SDK's animation.
        if (update.target == null) return;
        target = update.target;
        for (Overlay overlay : overlays) {
            place((Marker) overlay);
        }
    }

    void place(Marker marker) {
        if (marker.view == null || marker.position == null) return;
        if (target == null) target = marker.position; // with no centre yet, the first marker's place is the centre
        float scale = DP_PER_DEGREE * mapView.getResources().getDisplayMetrics().density;
        marker.view.setTranslationX((float) (marker.position.longitude - target.longitude) * scale);
        marker.view.setTranslationY((float) (target.latitude - marker.position.latitude) * scale);
    }

    public void hideInfoWindow() {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
    }
}
