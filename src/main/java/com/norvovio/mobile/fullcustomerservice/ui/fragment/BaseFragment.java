/*
 * Helpers for fragments. getApp reaches the App through the host activity, so it works only while
 * the fragment is attached and getActivity is not null.
 */
package com.norvovio.mobile.fullcustomerservice.ui.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.norvovio.mobile.fullcustomerservice.App;

public class BaseFragment extends Fragment {

    public App getApp() {
        return (App) getActivity().getApplication();
    }

    public void showTips(String tips) {
        Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
    }
}
