// Stand-in for the map SDK (no map is drawn and no position is known): JDMap, with only the members the app's map code calls.
package com.weltetia.app.mall.bundle.jdmap;

import android.view.View;

import com.weltetia.app.mall.bundle.jdmap.model.CameraPosition;
import com.weltetia.app.mall.bundle.jdmap.model.LatLng;
import com.weltetia.app.mall.bundle.jdmap.model.Marker;
import com.weltetia.app.mall.bundle.jdmap.model.MyLocationStyle;
import com.weltetia.app.mall.bundle.jdmap.model.Polyline;
import com.weltetia.app.mall.bundle.jdmap.model.PolylineOptions;

import mapconfig.MarkerOptions;

/* Stand-in for the map SDK (map plugin not present): no tiles, no location. */
public interface JDMap {
    UiSettings getUiSettings();
    Projection getProjection();
    float getZoomToSpanLevel(LatLng leftUpper, LatLng rightDown);
    void addOnMapLoadedCallback(OnMapLoadedCallback callback);
    void onStart();
    void onResume();
    void onPause();
    void onDestroy();
    void moveCamera(CameraUpdate update);
    void enableAutoMaxSkew(boolean enable);
    void setOnMapClickListener(OnMapClickListener listener);
    void setOnMarkerClickListener(OnMarkerClickListener listener);
    void setOnCameraChangeListener(OnCameraChangeListener listener);
    void setOnPolylineClickListener(OnPolylineClickListener listener);
    void enableMultipleInfowindow(boolean enable);
    void setInfoWindowAdapter(InfoWindowAdapter adapter);
    void setOnInfoWindowClickListener(OnInfoWindowClickListener listener);
    void setMinZoomLevel(int level);
    void setMaxZoomLevel(int level);
    void setTrafficEnabled(boolean enabled);
    Marker addMarker(MarkerOptions options);
    Polyline addPolyline(PolylineOptions options);
    void setMapType(int type);
    void setPoisEnabled(boolean enabled);
    void showBuilding(boolean show);
    void setBuilding3dEffectEnable(boolean enable);
    void setLocationSource(LocationSource source);
    void setMyLocationStyle(MyLocationStyle style);
    void setMyLocationEnabled(boolean enabled);

    interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);
        void onCameraChangeFinished(CameraPosition cameraPosition);
    }

    interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline, LatLng latLng);
    }

    interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
        void onInfoWindowClickLocation(int width, int height, int x, int y);
    }
}
