package com.quavonia.shamra;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;

import org.junit.Test;

public class PlacesJobsTest extends AppTest {
    @Test
    public void probeMapView() {
        startApp();
        final boolean[] ready = {false};
        try { MapsInitializer.initialize(main); } catch (Throwable t) { t.printStackTrace(); }
        MapView mv = new MapView(main);
        mv.onCreate(null);
        mv.getMapAsync(m -> ready[0] = true);
        mv.onStart();
        mv.onResume();
        idle(); idle();
        System.out.println("PROBE ready=" + ready[0] + " children=" + mv.getChildCount());
    }
}
