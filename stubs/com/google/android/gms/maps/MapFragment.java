// Stand-in for Google Maps' MapFragment (old API): a platform fragment showing an empty frame, with one GoogleMap.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /**
     * Never null here, unlike Google Maps before the view exists.
     */
    public final GoogleMap getMap() {
        if (map == null) map = new GoogleMap();
        return map;
    }
}
