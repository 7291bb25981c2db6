// Stand-in for Google Play services' Marker: what addMarker hands back.
package com.google.android.gms.maps.model;

public class Marker {
}
