/*
 * A one-view tutorial fragment whose start button finishes the hosting activity.
 */
package ru.pelraro.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.my.mail.R;

/**
 * Shown once after the first sign-in: what the mail service offers. "Start" leaves the login,
 * whose result is already set.
 */
public class MyComTutorialFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.mycom_tutorial_fragment, container, false);
        view.findViewById(R.id.tutorial_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity, rather than popping this fragment, ends the whole login
                // flow in one step.
                requireActivity().finish();
            }
        });
        return view;
    }
}
