/*
 * Ties a dialog fragment's lifecycle to an AccessController, so subclasses can queue access events
 * that run against the host activity's content storage. onAttach casts the activity to
 * AccessComponent, attaches the controller to the activity's storage and builds section settings
 * from an interactor factory scoped to this fragment. onCreate then attaches the fragment and its
 * saved bundle. onSaveInstanceState writes the controller state back, and onDetach and onDestroy
 * call detach and destroy on it. Results go to a target fragment through onActivityResult under
 * the request code given to setRequestTarget.
 */
package ru.pelraro.ui.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ru.pelraro.access.AccessController;
import ru.pelraro.access.AccessProcessor;
import ru.pelraro.access.AccessProcessorOwner;
import ru.pelraro.arch.scope.ScopeProviders;
import ru.pelraro.interactor.InteractorFactories;
import ru.pelraro.interactors.InteractorFactory;
import ru.pelraro.logic.content.AccessStateVisitorAcceptor;
import ru.pelraro.logic.content.FoldersDataSource;
import ru.pelraro.logic.content.FoldersDataSourceProvider;
import ru.pelraro.settings.SectionSettings;
import ru.pelraro.settings.SectionSettingsFactory;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.fragments.mailbox.AccessComponent;
import ru.pelraro.ui.fragments.mailbox.BaseMailboxFragment;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.TypeCasts;

/**
 * Dialog base wired into the access-state machinery. The host activity must implement
 * AccessComponent.
 */
@LogConfig(logLevel = Level.D, logTag = "AbstractAccessDialogFragment")
public abstract class AbstractAccessDialog extends FolderSelectionDialog implements AccessStateVisitorAcceptor, FoldersDataSourceProvider, AccessProcessorOwner {
    private static final Log LOG = Log.getLog(BaseMailboxFragment.class);

    /**
     * Built in onAttach from the host's interactor accessor, so it stays null until the dialog is
     * first attached.
     */
    protected SectionSettings consentController;
	/**
	 * One controller per dialog instance, exposed both as the AccessProcessor and as the visitor
	 * acceptor, so both views share the same state.
	 */
	private final AccessController accessStateHolder = new AccessController(AbstractAccessDialog.class);

	@Override
    public AccessProcessor getAccessProcessor() {
		return accessStateHolder;
	}

	@Override
	public void acceptVisitor(AccessStateVisitorAcceptor.AccessStateVisitor visitor) {
		accessStateHolder.acceptVisitor(visitor);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LOG.d("onAttach " + this);
		// The host activity must implement AccessComponent; its storage and interactor accessor
		// feed the controller and the settings below.
		final AccessComponent updateActivity = TypeCasts.cast(activity, AccessComponent.class);
		// Fragment lifecycle runs onAttach before onCreate, so the storage is attached before
		// onCreate attaches the fragment and its saved state.
		accessStateHolder.attach(updateActivity.getContentStorage());
        InteractorFactory accessor = InteractorFactories.create(requireActivity(), ScopeProviders.from(this), updateActivity.getInteractorAccessor());
		consentController = SectionSettingsFactory.create(requireActivity(), accessor);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passes the bundle that saveState filled in onSaveInstanceState, so queued state can be
		// restored after recreation.
		accessStateHolder.attach(this, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LOG.d("onDestroy " + this);
		accessStateHolder.destroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		accessStateHolder.detach();
		LOG.d("onDetach " + this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Controller state goes into the same bundle that later reaches onCreate.
		accessStateHolder.saveState(outState);
	}

    /** The fragment that gets the dialog's result, under the request's code. */
    public void setRequestTarget(Fragment target, RequestCode requestCode) {
        // The request code's numeric id becomes the target request code that sendResult passes
        // back.
        setTargetFragment(target, requestCode.id());
    }

    /** {@link #setRequestTarget} under the names some screens use. */
    public void setTarget(Fragment target, RequestCode requestCode) {
        setRequestTarget(target, requestCode);
    }

    public void setTargetForResult(Fragment target, RequestCode requestCode) {
        setRequestTarget(target, requestCode);
    }

    /** Hands the dialog's result to the fragment that showed it, as an activity's result. */
    protected void sendResult(int resultCode, Intent data) {
        // With no target set, the result is silently dropped.
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), resultCode, data);
        }
    }

    /** The activity the dialog is attached to, or null while it is detached. */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    @Override
    public FoldersDataSource getFoldersDataSource() {
        Activity activity = getLifecycleActivity();
        // Returns null while detached or when the host does not implement
        // FoldersDataSourceProvider, so callers must handle null.
        return (activity instanceof FoldersDataSourceProvider) ? ((FoldersDataSourceProvider) activity).getFoldersDataSource() : null;
    }
}
