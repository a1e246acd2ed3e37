// Stand-in for Google Maps' SupportMapFragment (play-services-maps, not served here): a plain view that draws the map's circles and markers around its camera.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Maps SDK, no tiles load: the view draws only circles and markers, and map callbacks
 * wait until that view exists.
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        fragment.map.mapType = options.mapType;
        return fragment;
    }

    /** The map is handed over once the fragment's view exists, as with a loaded map. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map.view != null) map.view.post(() -> callback.onMapReady(map));
        else pending.add(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map.view = new MapView(inflater.getContext(), map);
        return map.view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : pending) view.post(() -> callback.onMapReady(map));
        pending.clear();
    }

    @Override
    public void onDestroyView() {
        map.view = null;
        super.onDestroyView();
    }

    /** Equirectangular view: 256 px per 360 degrees at zoom 0, doubling with each zoom level. */
    static final class MapView extends View {
        private final GoogleMap map;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xFFE8E4D8);
            CameraUpdate cam = map.camera;
            int w = getWidth(), h = getHeight();
            if (cam == null || w == 0 || h == 0) return;
            double lat, lng, scale;
            if (cam.bounds != null) {
                LatLng sw = cam.bounds.southwest, ne = cam.bounds.northeast;
                lat = (sw.latitude + ne.latitude) / 2;
                lng = (sw.longitude + ne.longitude) / 2;
                double dLat = Math.max(ne.latitude - sw.latitude, 1e-6), dLng = Math.max(ne.longitude - sw.longitude, 1e-6);
                scale = Math.min(Math.max(w - 2 * cam.padding, 1) / dLng, Math.max(h - 2 * cam.padding, 1) / dLat);
            } else {
                lat = cam.target.latitude;
                lng = cam.target.longitude;
                // The scale is in raw pixels, whereas the Maps SDK makes the world 256 dp wide at
                // zoom 0, so at zoom 15 this gives 256 × 32768 / 360 ≈ 23302 px per degree at any
                // density.
                scale = 256 * Math.pow(2, cam.zoom) / 360;
            }
            for (CircleOptions c : map.circles) {
                float x = (float) (w / 2 + (c.getCenter().longitude - lng) * scale);
                float y = (float) (h / 2 - (c.getCenter().latitude - lat) * scale);
                // Latitude is linear here, not Mercator, so the SDK would draw this circle about
                // 1/cos(latitude) larger, which is twice the radius at 60 degrees.
                float r = (float) (c.getRadius() / 111320 * scale);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(c.getFillColor());
                canvas.drawCircle(x, y, r, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(c.getStrokeWidth());
                paint.setColor(c.getStrokeColor());
                canvas.drawCircle(x, y, r, paint);
            }
            float d = getResources().getDisplayMetrics().density;
            paint.setStyle(Paint.Style.FILL);
            for (MarkerOptions m : map.markers) {
                float x = (float) (w / 2 + (m.getPosition().longitude - lng) * scale);
                float y = (float) (h / 2 - (m.getPosition().latitude - lat) * scale);
                paint.setColor(Color.HSVToColor(new float[]{m.getIcon().getHue(), 0.9f, 0.9f}));
                Path pin = new Path();
                pin.moveTo(x, y);
                pin.lineTo(x - 7 * d, y - 18 * d);
                pin.lineTo(x + 7 * d, y - 18 * d);
                pin.close();
                canvas.drawPath(pin, paint);
                canvas.drawCircle(x, y - 20 * d, 9 * d, paint);
            }
        }
    }
}
