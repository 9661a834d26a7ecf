// Stand-in for Google Play services' SupportMapFragment: a support-v4 Fragment whose view is an
// empty FrameLayout; getMapAsync hands the (stand-in) GoogleMap over on the main looper once the
// view exists. Taps and drags on the view reach the map as clicks and pans.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<OnMapReadyCallback>();
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FrameLayout view = new FrameLayout(inflater.getContext());
        view.setClickable(true);
        final int slop = ViewConfiguration.get(inflater.getContext()).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        return true;
                    // Only the finger's lift acts here: a lift within touch slop is a tap, and a
                    // longer drag pans once by the whole distance; Play services pans as the
                    // finger moves and also zooms on pinch.
                    case MotionEvent.ACTION_UP:
                        float dx = event.getX() - downX;
                        float dy = event.getY() - downY;
                        if (map != null) {
                            if (Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
                                map.tap(event.getX(), event.getY());
                            } else {
                                map.drag(dx, dy);
                            }
                        }
                        v.performClick();
                        return true;
                    default:
                        return true;
                }
            }
        });
        if (map != null) {
            map.setView(view);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!pending.isEmpty()) {
            postDispatch();
        }
    }

    /** Must be called on the main thread; the callback runs on the main looper once the view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // No main-thread check here; Play services throws IllegalStateException when this is
        // called off the main thread.
        if (callback == null) {
            throw new NullPointerException("callback must not be null");
        }
        pending.add(callback);
        if (getView() != null) {
            postDispatch();
        }
    }

    private void postDispatch() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                View view = getView();
                if (view == null || pending.isEmpty()) {
                    return; // onViewCreated will post again
                }
                if (map == null) {
                    map = new GoogleMap(view);
                }
                List<OnMapReadyCallback> ready = new ArrayList<OnMapReadyCallback>(pending);
                pending.clear();
                for (OnMapReadyCallback callback : ready) {
                    callback.onMapReady(map);
                }
            }
        });
    }
}
