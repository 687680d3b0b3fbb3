/*
 * Supplies one page of tool buttons for a pager, with the page chosen by fragment_number: page 1
 * has light, frame, sticker and crop, page 2 has orientation, text, draw and splash, and page 3
 * has contrast, brightness, sharpness and whiten. The caller sets the page number and a click
 * listener through the setters before the view is created. Every button on the page reports to
 * that one listener, which tells them apart by view id.
 */
package com.evvemex.swap.face.switcher;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentClass extends Fragment {

    /**
     * Selects the layout in onCreateView; any value other than 1, 2 or 3 gives a null view.
     */
    int fragment_number;
    View.OnClickListener clickListener;

    public int getFragment_number() {
        return fragment_number;
    }

    public void setFragment_number(int fragment_number) {
        this.fragment_number = fragment_number;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public FragmentClass() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false so that the fragment manager adds the returned view
        // itself.
        View view = null;
        switch (fragment_number) {
            case 1:
                view = getActivity().getLayoutInflater().inflate(R.layout.page_1, container, false);
                view.findViewById(R.id.light).setOnClickListener(clickListener);
                view.findViewById(R.id.frame).setOnClickListener(clickListener);
                view.findViewById(R.id.sticker).setOnClickListener(clickListener);
                view.findViewById(R.id.crop).setOnClickListener(clickListener);
                break;

            case 2:
                view = getActivity().getLayoutInflater().inflate(R.layout.page_2, container, false);
                view.findViewById(R.id.orientation).setOnClickListener(clickListener);
                view.findViewById(R.id.text).setOnClickListener(clickListener);
                view.findViewById(R.id.draw).setOnClickListener(clickListener);
                view.findViewById(R.id.splash).setOnClickListener(clickListener);
                break;
            case 3:
                view = getActivity().getLayoutInflater().inflate(R.layout.page_3, container, false);
                view.findViewById(R.id.contrast).setOnClickListener(clickListener);
                view.findViewById(R.id.brightness).setOnClickListener(clickListener);
                view.findViewById(R.id.sharpness).setOnClickListener(clickListener);
                view.findViewById(R.id.whiten).setOnClickListener(clickListener);
                break;
        }

        return view;
    }
}
