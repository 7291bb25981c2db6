// Stand-in for Google Play services' GoogleMap: a plain coloured area listing each marker's title as
// a line, with its icon. A tap gives the LatLng of the point: x across the width as longitude
// -180..180, y down the height as latitude 90..-90.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    final LinearLayout view;
    private final TextView myLocation;
    private OnMapClickListener clickListener;

    GoogleMap(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.rgb(200, 230, 201));
        myLocation = new TextView(context);
        myLocation.setText("My location");
        myLocation.setVisibility(View.GONE);
        view.addView(myLocation);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
                    clickListener.onMapClick(new LatLng(90 - 180.0 * event.getY() / v.getHeight(),
                            360.0 * event.getX() / v.getWidth() - 180));
                }
                return true;
            }
        });
    }

    public void clear() {
        view.removeViews(1, view.getChildCount() - 1);
    }

    public Marker addMarker(MarkerOptions options) {
        TextView line = new TextView(view.getContext());
        line.setText(options.title);
        if (options.icon != null) {
            line.setCompoundDrawablesWithIntrinsicBounds(options.icon.resourceId, 0, 0, 0);
        }
        view.addView(line);
        return new Marker();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocation.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }
}
