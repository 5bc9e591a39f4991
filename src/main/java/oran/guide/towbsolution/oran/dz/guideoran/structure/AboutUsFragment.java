/*
 * Inflates a fixed layout and binds no data or listeners. attachToRoot is false because the
 * fragment manager adds the returned view to the container itself.
 */
package oran.guide.towbsolution.oran.dz.guideoran.structure;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import oran.guide.towbsolution.oran.dz.guideoran.R;

/**
 * Shows the app's logo and name.
 */
public class AboutUsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }
}
