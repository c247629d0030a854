/*
 * Builds the chooser screen in code. One full-width button per entry of SERVICES is added to the
 * chooser_services container, in array order; each is labelled with the service's title, tagged
 * with the service, and on click hands that service to the base navigator's navigate. The
 * create-account view starts registration from the host activity with the source "SelectService".
 * Editing the array changes both which services are offered and their order.
 */
package ru.pelraro.ui.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.my.mail.R;

import ru.pelraro.auth.AuthNavigator;
import ru.pelraro.auth.EmailServiceResources.MailServiceResources;

/**
 * The service chooser: the mail services the user can sign in to, one button each, and the way
 * to create a new mailbox. A service's button opens its login screen.
 */
public class ServiceChooserNavigator extends AuthNavigator {

    /** The services offered, in the order shown. */
    public static final MailServiceResources[] SERVICES = {
            MailServiceResources.MAILRU,
            MailServiceResources.GOOGLE,
            MailServiceResources.YANDEX,
            MailServiceResources.OUTLOOK,
            MailServiceResources.YAHOO,
            MailServiceResources.OTHER
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_chooser, container, false);
        LinearLayout services = view.findViewById(R.id.chooser_services);
        for (final MailServiceResources service : SERVICES) {
            // The button is built from the inflater's context, so it takes the same theme as the
            // inflated layout.
            Button button = new Button(inflater.getContext());
            button.setText(service.getTitleId());
            // The service is the button's tag, so code holding the view can tell which service it
            // stands for.
            button.setTag(service);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener keeps the service of its own loop pass, so a button always
                    // opens the service it shows.
                    navigate(service);
                }
            });
            // Buttons fill the container's width and wrap their height, and they stack in the
            // container's orientation.
            services.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        view.findViewById(R.id.chooser_create_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requireActivity throws IllegalStateException if the click arrives after the
                // fragment is detached.
                startRegistration(requireActivity(), "SelectService");
            }
        });
        return view;
    }
}
