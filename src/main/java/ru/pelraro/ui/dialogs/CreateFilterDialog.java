/*
 * Creates a mail filter for one account while a progress dialog is shown. newInstance stores the
 * filter parameters and account name in the arguments, and startAccess hands a CreateFilterEvent
 * to the access processor. The event reads both values back and calls createFilter with itself as
 * the listener. The listener built in getCallHandler turns each outcome into a toast and closes
 * the dialog. Failures also report their analytics info, and success passes a result on through
 * deliverResult.
 */
package ru.pelraro.ui.dialogs;

import android.os.Bundle;
import android.widget.Toast;

import com.my.mail.R;

import java.util.List;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.ui.fragments.mailbox.FilterParameters;
import ru.pelraro.utils.strings.ListFormatter;

public class CreateFilterDialog extends BaseProgressDialog {

    public static CreateFilterDialog newInstance(FilterParameters filterParameters, String accountName) {
        CreateFilterDialog dialog = new CreateFilterDialog();
        final Bundle bundle = createProgressArguments(0, R.string.filter_creating_progress);
        // The keys "filter_parameters" and "account_name" must match the reads in
        // CreateFilterEvent.access; the parameters travel as a Serializable.
        bundle.putSerializable("filter_parameters", filterParameters);
        bundle.putString("account_name", accountName);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void startAccess() {
        getAccessProcessor().process(new CreateFilterEvent(this));
    }

    private static class CreateFilterEvent extends DialogAccessEvent<CreateFilterDialog, MailContentService.FilterSaveListener> {

        private static final long serialVersionUID = 922771239715859105L;

        protected CreateFilterEvent(CreateFilterDialog owner) {
            super(owner);
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            CreateFilterDialog dialog = getOwnerOrThrow();
            // The cast back to FilterParameters relies on newInstance having stored that type
            // under this key.
            final FilterParameters filterParameters = (FilterParameters) dialog.getArguments().getSerializable("filter_parameters");
            final String accountName = dialog.getArguments().getString("account_name");
            getDataManagerOrThrow().createFilter(accountName, contentHolder, filterParameters, this);
        }

        @Override
        protected MailContentService.FilterSaveListener getCallHandler(final CreateFilterDialog dialog) {

            return new MailContentService.FilterSaveListener() {

                private void dismissDialog() {
                    dialog.dismissAllowingStateLoss();
                }

                // Every outcome shows its message first and then dismisses. Dismissing allows
                // state loss, so it also works after the state was saved.
                // The data manager hands over the account's filters after the new one was created:
                // the server creates a filter whole or refuses it (a name conflict), so none of the
                // new filter's senders is left uncreated.
                @Override
                public void onSuccess(List<?> filters) {
                    dialog.onFilterCreated(null);
                    dismissDialog();
                }

                @Override
                public void onNameConflict(String analyticsInfo) {
                    dialog.showSameFilterError(analyticsInfo);
                    dismissDialog();
                }

                @Override
                public void onInvalidCondition(String analyticsInfo) {
                    dialog.showCreateError(analyticsInfo);
                    dismissDialog();
                }

                @Override
                public void onError(String analyticsInfo) {
                    dialog.showCreateError(analyticsInfo);
                    dismissDialog();
                }
            };
        }
    }

    /**
     * Chooses the success toast. For a non-empty list, the plural form is picked by the list size,
     * e.g. two names give the form for 2, and that form is filled with the names joined by
     * ListFormatter. For a null or empty list, which is what onSuccess passes, it shows the plain
     * "filter has been added" toast. Either way deliverResult(-1) runs afterwards.
     */
    private void onFilterCreated(List<String> notCreatedFilters) {
        if (notCreatedFilters != null && notCreatedFilters.size() > 0) {
            String message = getResources().getQuantityString(R.plurals.filterAlreadyExist, notCreatedFilters.size());
            Toast.makeText(getLifecycleActivity(), String.format(message, ListFormatter.join(notCreatedFilters)), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getLifecycleActivity(), R.string.filter_has_been_added, Toast.LENGTH_LONG).show();
        }
        deliverResult(-1);
    }

    private void showCreateError(String analyticsInfo) {
        // Each error helper shows a long toast and then passes analyticsInfo unchanged to
        // settingsFiltersError.
        Toast.makeText(getLifecycleActivity(), R.string.unable_to_create_filter, Toast.LENGTH_LONG).show();
        MailAppDependencies.analytics(getLifecycleActivity()).settingsFiltersError(analyticsInfo);
    }

    private void showSameFilterError(String analyticsInfo) {
        Toast.makeText(getLifecycleActivity(), R.string.filter_with_same_parameters_already_exists, Toast.LENGTH_LONG).show();
        MailAppDependencies.analytics(getLifecycleActivity()).settingsFiltersError(analyticsInfo);
    }

    private void showOverLimitError(String analyticsInfo) {
        Toast.makeText(getLifecycleActivity(), R.string.filter_over_limit_error, Toast.LENGTH_LONG).show();
        MailAppDependencies.analytics(getLifecycleActivity()).settingsFiltersError(analyticsInfo);
    }

}
