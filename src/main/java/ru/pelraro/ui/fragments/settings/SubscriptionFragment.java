/*
 * Displays one subscription's title, price per period, paid-until date and description, acting as
 * the view for a SubscriptionPresenter. The presenter is created in onCreate and asked to show
 * once onCreateView has bound the views. showSubscription fills those views and wires the buttons,
 * whose clicks go back to the presenter. Navigation requests and change notices are forwarded to
 * the activity only if it implements SubscriptionHost; otherwise they are dropped.
 */
package ru.pelraro.ui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.my.mail.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.pelraro.ui.fragments.mailbox.BaseMailboxFragment;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "SubscriptionFragment")
public class SubscriptionFragment extends BaseMailboxFragment implements SubscriptionPresenter.SubscriptionView {

    private SubscriptionPresenter presenter;

    private TextView titleView;
    private TextView priceView;
    private TextView periodView;
    private Button anotherSubscriptionButton;
    private TextView descriptionView;
    private Button settingsButton;

    /**
     * Uses the day and full month name for a date in the current year, and otherwise the day,
     * short month and four-digit year, in the default locale. Every period is then stripped, which
     * removes the dot some locales put after abbreviated month names.
     */
    private String formatPaidUntil(long time) {
        Date paidUntil = new Date(time);
        boolean differentYear = paidUntil.getYear() != new Date().getYear();
        String dateFormat = "d MMMM";
        if (differentYear) {
            dateFormat = "d MMM yyyy";
        }
        return new SimpleDateFormat(dateFormat, Locale.getDefault()).format(paidUntil).replace(".", "");
    }

    /**
     * Returns null when there is no activity or it does not implement SubscriptionHost; each
     * caller then does nothing.
     */
    private SubscriptionHost getSubscriptionHost() {
        FragmentActivity activity = getLifecycleActivity();
        if (activity instanceof SubscriptionHost) {
            return (SubscriptionHost) activity;
        }
        return null;
    }

    @Override
    public void openAnotherSubscription() {
        SubscriptionHost host = getSubscriptionHost();
        if (host != null) {
            host.openAnotherSubscription();
        }
    }

    @Override
    public void openSubscriptionSettings() {
        SubscriptionHost host = getSubscriptionHost();
        if (host != null) {
            host.openSubscriptionSettings();
        }
    }

    @Override
    public void showSubscription(SubscriptionPresenter.SubscriptionInfo info, boolean hasSeveralSubscriptions) {
        titleView.setText(info.getTitle());
        String periodUnitName = getString(info.getPeriod().getResId());
        // Joins the price and period unit with a slash: a price of 99 with the unit month gives
        // 99/month.
        priceView.setText(String.format("%s/%s", info.getPrice(), periodUnitName));
        String paidTo = formatPaidUntil(info.getPaidUntil());
        periodView.setText(getString(R.string.subscription_paid_to, paidTo));
        // The same formatted date feeds both the period line and the description.
        descriptionView.setText(getString(R.string.subscription_description, paidTo));

        // The other-subscription button appears only when there are several subscriptions.
        // Listeners are replaced on each call.
        if (hasSeveralSubscriptions) {
            anotherSubscriptionButton.setVisibility(View.VISIBLE);
            anotherSubscriptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.onAnotherSubscriptionClicked();
                }
            });
        } else {
            anotherSubscriptionButton.setVisibility(View.GONE);
        }

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSettingsClicked();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SubscriptionPresenterImpl(getContext(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subscription_fragment, null);

        titleView = (TextView) view.findViewById(com.vk.qr.R.id.title);
        priceView = (TextView) view.findViewById(R.id.price);
        periodView = (TextView) view.findViewById(R.id.purchase_period);
        anotherSubscriptionButton = (Button) view.findViewById(R.id.button_another_subscription);
        descriptionView = (TextView) view.findViewById(R.id.description);
        settingsButton = (Button) view.findViewById(R.id.button_subscriptions_settings);

        // Called after every view field is bound, so the presenter can update them right away.
        presenter.onShow();
        return view;
    }

    @Override
    public void onSubscriptionChanged() {
        SubscriptionFragment.SubscriptionHost host = getSubscriptionHost();
        if (host != null) {
            host.onSubscriptionChanged();
        }
    }

    public interface SubscriptionHost {
        void openAnotherSubscription();

        void openSubscriptionSettings();

        void onSubscriptionChanged();
    }
}
