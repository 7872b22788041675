/*
 * Stand-in for the Google Maps SDK for Android (play-services-maps), whose map is drawn by Google
 * Play services, which no host here has. A plain FrameLayout that draws no map: it owns one
 * GoogleMap, hands it to getMapAsync callbacks on the main thread once onCreate has run (in the
 * order they were given), and turns taps, long presses and drags on itself into the map's clicks
 * and camera moves.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private final GestureDetector gestures;
    private boolean created;

    public MapView(Context context) {
        super(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                map.onTap(event.getX(), event.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                map.onLongPress(event.getX(), event.getY());
            }

            @Override
            public boolean onScroll(MotionEvent first, MotionEvent event, float distanceX, float distanceY) {
                map.scrollBy(distanceX, distanceY);
                return true;
            }
        });
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        synchronized (pendingCallbacks) {
            pendingCallbacks.add(callback);
        }
        if (created) {
            deliverMap();
        }
    }

    private void deliverMap() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<OnMapReadyCallback> callbacks;
                synchronized (pendingCallbacks) {
                    callbacks = new ArrayList<>(pendingCallbacks);
                    pendingCallbacks.clear();
                }
                for (OnMapReadyCallback callback : callbacks) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        deliverMap();
    }

    /**
     * Nothing is drawn, so there is no renderer to resume, pause or release.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
