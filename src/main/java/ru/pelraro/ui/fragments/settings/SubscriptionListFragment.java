/*
 * Shows the subscriptions in a list and passes each tap to a SubscriptionListPresenter, together
 * with the activity and the row position. The presenter is created in onCreate and asked to show
 * after the adapter is attached in onCreateView. Results come back through showSubscriptions.
 */
package ru.pelraro.ui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.my.mail.R;

import java.util.List;

import ru.pelraro.ui.fragments.adapter.SubscriptionsAdapter;
import ru.pelraro.ui.fragments.mailbox.BaseMailboxFragment;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "SubscriptionListFragment")
public class SubscriptionListFragment extends BaseMailboxFragment implements SubscriptionListPresenter.SubscriptionListView {

    /**
     * Created with the fragment, so it exists before the list is built and before any
     * showSubscriptions call.
     */
    private final SubscriptionsAdapter subscriptionsAdapter = new SubscriptionsAdapter();
    private SubscriptionListPresenter presenter;

    @Override
    public void showSubscriptions(List<SubscriptionListPresenter.SubscriptionItem> items) {
        // An empty result closes the screen: a short toast says there are no active subscriptions,
        // and then the activity finishes.
        if (!items.isEmpty()) {
            subscriptionsAdapter.setItems(items);
            subscriptionsAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getContext(), R.string.no_active_subscriptions, Toast.LENGTH_SHORT).show();
            getLifecycleActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = new SubscriptionListPresenterImpl(getContext(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.subscription_list_fragment, null);

        ListView listView = (ListView) rootView.findViewById(R.id.subscription_list);
        listView.setAdapter(subscriptionsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.onSubscriptionClicked(getLifecycleActivity(), position);
            }
        });

        presenter.onShow();
        return rootView;
    }
}
