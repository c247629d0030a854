/*
 * Progress dialog that saves a mail filter. newInstance packs the account, filter parameters and
 * filter id into the arguments, startAccess queues a FilterSaveAccessEvent, and that event reads
 * the arguments back and calls saveFilter on the data manager. The listener from getCallHandler
 * dismisses the dialog and lists any filters that already exist. It then either returns the
 * updated id as an OK result or shows an error toast and sends an analytics error event.
 */
package ru.pelraro.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class FilterSaveDialog extends BaseProgressDialog {

    public static BaseProgressDialog newInstance(String accountName, FilterParameters parameters, String id) {
        FilterSaveDialog dialog = new FilterSaveDialog();
        // The filter data shares the bundle with the progress arguments; access reads it back
        // under these same keys.
        Bundle args = BaseProgressDialog.createProgressArguments(0, R.string.filter_saving_progress);
        args.putSerializable("filter_parameters", parameters);
        args.putString("account_name", accountName);
        args.putString("filter_id", id);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Does nothing for a null or empty list; the plural form follows the count, so two conflicting
     * names pick the plural text and both appear joined in it.
     */
    private void showAlreadyExistsToast(List<String> errors) {
        if (errors != null && errors.size() > 0) {
            String text = getResources().getQuantityString(R.plurals.filterAlreadyExist, errors.size());
            Toast.makeText(
                    getLifecycleActivity(),
                    String.format(text, ListFormatter.join(errors)),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void showErrorToast(String email) {
        Context context = getLifecycleActivity();
        Toast.makeText(context, R.string.unable_to_change_filter, Toast.LENGTH_LONG).show();
        MailAppDependencies.analytics(getLifecycleActivity()).settingsFiltersError(email);
    }

    /**
     * The result intent carries updated_filter_id and goes out as RESULT_OK through deliverResult.
     */
    private void showChangedToast(String updatedId) {
        Toast.makeText(getLifecycleActivity(), R.string.filter_has_been_changed, Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        intent.putExtra("updated_filter_id", updatedId);
        deliverResult(Activity.RESULT_OK, intent);
    }

	@Override
	protected void startAccess() {
        getAccessStateHolder().addAccessEvent(new FilterSaveAccessEvent(this));
    }

    /**
     * Static nested class, so it holds the dialog only as its owner and not through an implicit
     * outer reference; serialVersionUID marks it as serialized with the access state.
     */
    private static class FilterSaveAccessEvent extends DialogAccessEvent<FilterSaveDialog, MailContentService.PairListener> {
        private static final long serialVersionUID = 3356667228099994405L;

        protected FilterSaveAccessEvent(FilterSaveDialog ownerPart) {
            super(ownerPart);
        }

        @Override
        public void access(ContentHolder holder) throws AccessibilityException {
            // getOwnerOrThrow fails when the dialog is gone; the keys read here must match those
            // written in newInstance.
            Bundle args = getOwnerOrThrow().getArguments();
            FilterParameters filterParameters = (FilterParameters) args.getSerializable("filter_parameters");
            String accountName = args.getString("account_name");
            String updatedId = args.getString("filter_id");
            // This event is passed as the last argument of saveFilter; the outcome arrives in the
            // handler built by getCallHandler.
            getDataManagerOrThrow().saveFilter(accountName, holder, filterParameters, updatedId, this);
        }

        @Override
        protected MailContentService.PairListener getCallHandler(final FilterSaveDialog dialog) {
            return new MailContentService.PairListener() {

                // Dismisses with the state-loss variant, so the call is allowed even after the
                // fragment's state has been saved, then shows conflicts if any.
                private void handleErrors(List<String> errors) {
                    dialog.dismissAllowingStateLoss();
                    dialog.showAlreadyExistsToast(errors);
                }

                @Override
                public void onSuccess(List<String> errors, String updatedId) {
                    // On success, conflicting names are still reported before the changed toast
                    // and the OK result.
                    handleErrors(errors);
                    dialog.showChangedToast(updatedId);
                }

                @Override
                public void onError(List<String> errors, String updatedId) {
                    handleErrors(errors);
                    dialog.showErrorToast(updatedId);
                }
            };
        }
    }
}
