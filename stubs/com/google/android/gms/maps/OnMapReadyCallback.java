// Stand-in for Google Maps' OnMapReadyCallback: called with the GoogleMap once MapFragment has it ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
