/*
 * Welcome screen shown before sign-in, where the user can start login or registration, with an
 * icon picked by a presenter. onCreate builds the presenter through the Locator. onCreateView
 * inflates the layout and wires the image, login and registration clicks to analytics events.
 * onViewCreated then asks the presenter to show the icon, and the presenter calls back into
 * showIcon. Back presses go to the presenter, which may call dismiss to finish the host activity.
 * The host activity must implement AccountListener and ActionBarHost, because login, onStart and
 * onStop cast it to those types.
 */
package ru.pelraro.ui.auth.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.my.mail.R;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.auth.AccountListener;
import ru.pelraro.auth.ActionBarHost;
import ru.pelraro.auth.BaseToolbarActivity;
import ru.pelraro.auth.BundleUtils;
import ru.pelraro.ui.fragments.mailbox.WelcomePresenterFactory;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.Locator;
import ru.pelraro.utils.TypeCasts;

@LogConfig(logLevel = Level.D, logTag = "MailRuWelcomeLoginFragment")
public class WelcomeLoginFragment extends Fragment implements WelcomePresenter.WelcomeView, BaseToolbarActivity.BackPressedCallback {
    private static final Log LOG = Log.getLog(WelcomeLoginFragment.class);
    
    /**
     * Created in onCreate, so it is already set when onViewCreated and back presses use it.
     */
    protected WelcomePresenter presenter;
    /**
     * The container and icon are looked up in onCreateView. showIcon relies on them, which holds
     * because the presenter calls it from onViewCreated.
     */
    protected FrameLayout iconContainer;
    protected ImageView icon;
    
    /**
     * With isNeedContainerIconBg true, the container gets the contrast_primary color and the white
     * arc becomes visible. Otherwise the container is transparent and the arc is GONE. Without a
     * context it only logs an error and changes nothing.
     */
    @Override
    public void showIcon(IconType iconType) {
        Context context = getContext();
        if (context == null) {
            LOG.e("Context is null");
            return;
        }
        boolean isNeedContainerIconBg = iconType.isNeedContainerIconBg();
        iconContainer.setBackgroundColor(isNeedContainerIconBg ? ContextCompat.getColor(context, R.color.contrast_primary) : Color.TRANSPARENT);
        iconContainer.findViewById(R.id.white_arc).setVisibility(isNeedContainerIconBg ? View.VISIBLE : View.GONE);
        icon.setImageResource(iconType.getResId());
    }

    /**
     * Finds the WelcomePresenterFactory registered for this context and passes this fragment as
     * the view. It is called from onCreate, while the fragment is attached.
     */
    protected WelcomePresenter createPresenter() {
        return Locator.from(getContext())
                .locate(WelcomePresenterFactory.class)
                .create(this, getContext());
    }

    /**
     * Delegates login to the host activity, which must implement AccountListener; a detached
     * fragment only logs an error.
     */
    protected void openLogin() {
        if (getActivity() == null) {
            LOG.e("Activity is null");
            return;
        }
        TypeCasts.cast(getActivity(), AccountListener.class).startLogin();
    }

    /**
     * Starts registration through an implicit action limited to this app's own package, so only
     * this app can resolve the intent. The launching intent's extras go to BundleUtils.copyExtras
     * together with the proxy_auth_restore_params key.
     */
    protected void openRegistration() {
        if (getActivity() == null) {
            LOG.e("Activity is null");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("ru.pelraro.auth.REGISTRATION");
        BundleUtils.copyExtras(intent, getActivity().getIntent().getExtras(), "proxy_auth_restore_params");
        intent.setPackage(getActivity().getApplicationContext().getPackageName());
        // startActivityForResult is called on the activity, so the result for request code 3466
        // goes to the activity rather than to this fragment.
        getActivity().startActivityForResult(intent, 3466);
    }

    /**
     * Closes the screen by finishing the host activity; it does nothing when the fragment is
     * detached.
     */
    @Override
    public void dismiss() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public boolean isNavigationHandled() {
        return false;
    }

    /**
     * Hands the press to the presenter and returns true, so the host treats it as consumed. The
     * presenter may then call dismiss.
     */
    @Override
    public boolean onBackPressed() {
        presenter.onBackPressed();
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.welcome_login_fragment, container, false /* attachToRoot */);
        iconContainer = root.findViewById(R.id.icon_container);
        // The icon id comes from the com.vk.qr R class, not from the app's own R.
        icon = iconContainer.findViewById(com.vk.qr.R.id.icon);
        // Each click sends its analytics event first. The login and registration buttons then open
        // their flows, while the image click only reports.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MailAppDependencies.analytics(getContext()).sendAnalyticOnClickByImage();
            }
        });
        root.findViewById(R.id.start_auth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailAppDependencies.analytics(getContext()).sendAnalyticStartAuthScreen();
                openLogin();
            }
        });
        root.findViewById(R.id.start_registration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailAppDependencies.analytics(getContext()).sendAnalyticStartRegScreen();
                openRegistration();
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        TypeCasts.cast(getActivity(), ActionBarHost.class).hideActionBar();
        MailAppDependencies.analytics(getContext()).sendAnalyticOnShownScreen();
    }

    @Override
    public void onStop() {
        super.onStop();
        TypeCasts.cast(getActivity(), ActionBarHost.class).showActionBar();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.onViewCreated();
    }
}
