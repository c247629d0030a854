package ru.pelraro.ui.dialogs;

import android.app.Activity;
import android.os.Bundle;

import ru.pelraro.access.AccessStateHolderOwner;
import ru.pelraro.access.FlavorHostResolver;
import ru.pelraro.access.ResponseHeadersParser;
import ru.pelraro.components.ComponentAccessor;
import ru.pelraro.components.ComponentAccessors;
import ru.pelraro.logic.content.AccessStateVisitorAcceptor;
import ru.pelraro.logic.content.FoldersDataSource;
import ru.pelraro.logic.content.FoldersDataSourceProvider;
import ru.pelraro.scope.fragment.FragmentScopes;
import ru.pelraro.sections.SectionSettings;
import ru.pelraro.sections.SectionSettingsFactory;
import ru.pelraro.ui.fragments.mailbox.AccessHostActivity;
import ru.pelraro.ui.fragments.mailbox.BaseMailboxFragment;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.utils.TypeCasts;

/**
 * Dialog base wired into the access-state machinery. The host activity must implement
 * AccessHostActivity.
 */
@LogConfig(logLevel = Level.D, logTag = "AbstractAccessDialogFragment")
public abstract class AbstractAccessDialog extends FolderSelectionDialog implements AccessStateVisitorAcceptor, FoldersDataSourceProvider, AccessStateHolderOwner {
    private static final Log LOG = Log.getLog(BaseMailboxFragment.class);

    protected SectionSettings consentController;
	private final ResponseHeadersParser accessStateHolder = new ResponseHeadersParser(AbstractAccessDialog.class);

	@Override
    public FlavorHostResolver getAccessStateHolder() {
		return accessStateHolder;
	}

	@Override
	public void acceptVisitor(AccessStateVisitorAcceptor.Visitor visitor) {
		accessStateHolder.acceptVisitor(visitor);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LOG.d("onAttach " + this);
		// The state holder and component dependencies are taken from the host. consentController
		// is rebuilt on every attach.
		final AccessHostActivity updateActivity = TypeCasts.cast(activity, AccessHostActivity.class);
		accessStateHolder.setActivityStateHolder(updateActivity.getActivityStateHolder());
        ComponentAccessor accessor = ComponentAccessors.create(requireActivity(), FragmentScopes.of(this), updateActivity.getComponentDependencies());
		consentController = SectionSettingsFactory.create(requireActivity(), accessor);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super, with the saved state so the holder can restore pending events.
		// onSaveInstanceState writes that state back.
		accessStateHolder.onCreate(this, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LOG.d("onDestroy " + this);
		accessStateHolder.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		accessStateHolder.onDetach();
		LOG.d("onDetach " + this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		accessStateHolder.onSaveInstanceState(outState);
	}

    @Override
    public FoldersDataSource getDataManagerFromActivity() {
        // Returns null when detached or when the activity does not provide folders, because
        // instanceof on null is false.
        Activity activity = getLifecycleActivity();
        return (activity instanceof FoldersDataSourceProvider) ? ((FoldersDataSourceProvider) activity).getDataManagerFromActivity() : null;
    }
}
