/*
 * Base fragment that connects the hosting activity's access and content services to itself on
 * attach and releases them on detach and destroy. onAttach attaches an AccessController and an
 * AccessStateTracker to the activity's ContentStorage. It also builds an InteractorFactory from
 * the activity's InteractorAccessor and derives the section and folder settings from that factory,
 * and getters expose these to subclasses. onCreate then passes the activity's launch intent to the
 * controller, so attach must already have run. Each lifecycle callback appends an entry to a list
 * that toString prints, and visitors go to the tracker and then to the controller.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.access.AccessController;
import ru.pelraro.access.AccessProcessor;
import ru.pelraro.access.AccessProcessorOwner;
import ru.pelraro.access.AccessStateTracker;
import ru.pelraro.access.LifecycleDelegate;
import ru.pelraro.arch.scope.ScopeProviders;
import ru.pelraro.folders.FolderSettings;
import ru.pelraro.interactor.InteractorFactories;
import ru.pelraro.interactors.InteractorFactory;
import ru.pelraro.logic.content.AccessStateVisitorAcceptor;
import ru.pelraro.logic.content.ContentStorage;
import ru.pelraro.logic.content.FoldersDataSource;
import ru.pelraro.logic.content.FoldersDataSourceProvider;
import ru.pelraro.settings.FolderSettingsFactory;
import ru.pelraro.settings.SectionSettings;
import ru.pelraro.settings.SectionSettingsFactory;
import ru.pelraro.snackbar.SnackbarHost;
import ru.pelraro.ui.dialogs.manager.DialogManager;
import ru.pelraro.ui.fragments.InteractorAccessor;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.snackbar.SnackbarFactory;
import ru.pelraro.utils.ConnectionChecker;
import ru.pelraro.utils.TypeCasts;

@LogConfig(logLevel = Level.D, logTag = "AbstractAccessFragment")
public abstract class AbstractAccessFragment extends PermissionsFragment implements AccessStateVisitorAcceptor, FoldersDataSourceProvider, AccessProcessorOwner {

    private static final Log log = Log.getLog(AbstractAccessFragment.class);

    /**
     * Serves as both the AccessProcessor and the bundle observable returned by
     * getAccessObservable. It is attached in onAttach, saves its state in onSaveInstanceState, is
     * destroyed in onDestroy and is detached in onDetach.
     */
    private final AccessController accessController = new AccessController(AbstractAccessFragment.class);

    private final LifecycleDelegate lifecycleDelegate = new LifecycleDelegate();
    private final AccessStateTracker accessStateTracker = new AccessStateTracker();
    /**
     * Assigned in onAttach, and again in onActivityCreated if it is still null there; cleared in
     * onDetach, so it is null while the fragment is detached.
     */
    private DialogManager dialogManager;

    // Lifecycle events, appended to toString() for diagnostics
    private List<String> lifecycleLog = new ArrayList<>();

    private SectionSettings accountComponent;
    private FolderSettings resolver;
    /**
     * Created in onAttach before accountComponent and resolver, because both are built from it;
     * none of the three is cleared on detach.
     */
    private InteractorFactory accessor;

    @Override
    public AccessProcessor getAccessProcessor() {
        return accessController;
    }

    @Override
    public void acceptVisitor(AccessStateVisitorAcceptor.AccessStateVisitor visitor) {
        // The tracker is visited before the controller, so a visitor sees the tracker's state
        // first.
        accessStateTracker.acceptVisitor(visitor);
        accessController.acceptVisitor(visitor);
    }

    protected void handleLaunchIntent() {
        // Does nothing while detached, since there is no activity whose intent could be read.
        if (getLifecycleActivity() != null) {
            getAccessProcessor().processIntent(getLifecycleActivity().getIntent(), createRequestOptions());
        }
    }

    public BundleConsumer<FoldersDataSourceProvider> getAccessObservable() {
        return accessController;
    }

    public InteractorFactory getAccessor() {
        return accessor;
    }

    public SectionSettings getAccountComponent() {
        return accountComponent;
    }

    protected DialogManager getDialogManager() {
        return dialogManager;
    }

    public AccessRequestOptions createRequestOptions() {
        // Subclasses override this to change the options sent along with the launch intent.
        return new AccessRequestOptions.Default<>();
    }

    public FolderSettings getResolver() {
        return resolver;
    }

    private AccessComponent getAccessComponent(final Activity activity) {
        // Requires the activity to be castable to AccessComponent; what happens for other
        // activities depends on TypeCasts.cast.
        return TypeCasts.cast(activity, AccessComponent.class);
    }

    protected ContentStorage getContentStorage(final Activity activity) {
        return getAccessComponent(activity).getContentStorage();
    }

    protected DialogManager createDialogManager(final Activity activity) {
        return TypeCasts.cast(activity, DialogManager.class);
    }

    protected InteractorAccessor getInteractorAccessor(final Activity activity) {
        return getAccessComponent(activity).getInteractorAccessor();
    }

    public void showSnackbar(SnackbarHost snackbarHost) {
        // When the device is online, the failure is treated as an operation error and a generic
        // error snackbar is shown; when offline, a prompt to restore the connection is shown
        // instead.
        if (ConnectionChecker.isOnline(getLifecycleActivity())) {
            showErrorSnackbar(snackbarHost);
        } else {
            showRestoreInternetSnackbar(snackbarHost);
        }
    }

    private void showErrorSnackbar(SnackbarHost snackbarHost) {
        SnackbarFactory.from(getLifecycleActivity())
                .newSnackbar()
                .text(getString(R.string.operation_unsuccess))
                .host(snackbarHost)
                .error()
                .show();
    }

    public void showRestoreInternetSnackbar(SnackbarHost snackbarHost) {
        SnackbarFactory.from(getLifecycleActivity())
                .newSnackbar()
                .host(snackbarHost)
                .text(getString(R.string.mapp_restore_inet))
                .offline()
                .show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onAttach already creates the manager, so this only fills it in when it is still null at
        // this point.
        if (dialogManager == null) {
            dialogManager = createDialogManager(getLifecycleActivity());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        lifecycleLog.add("onAttach to " + activity);
        log.d("onAttach " + this);
        // Both objects are attached to the same ContentStorage from the activity, which is looked
        // up once for each.
        accessController.attach(getContentStorage(activity));
        accessStateTracker.attach(getContentStorage(activity));
        dialogManager = createDialogManager(activity);
        // ScopeProviders.from(this) scopes the interactors to this fragment; the factory must
        // exist before the two settings objects below, which take it as input.
        accessor = InteractorFactories.create(requireActivity(), ScopeProviders.from(this), getInteractorAccessor(activity));
        accountComponent = SectionSettingsFactory.create(requireActivity(), accessor);
        resolver = FolderSettingsFactory.create(accessor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleDelegate.onCreate(savedInstanceState);
        lifecycleLog.add("onCreate");
        // Runs after the lifecycle delegate has seen the saved state, and relies on onAttach
        // having already attached the controller.
        handleLaunchIntent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleDelegate.onDestroy();
        lifecycleLog.add("onDestroy");
        log.d("onDestroy " + this);
        // In the fragment lifecycle onDestroy runs before onDetach, so the controller is destroyed
        // while still attached and is detached afterwards.
        accessController.destroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        lifecycleLog.add("onDetach from " + getLifecycleActivity());
        log.d("onDetach " + this);
        // By default the dialog manager is the activity itself, so it is dropped here. The tracker
        // is detached before the controller, the same order used for visitors.
        dialogManager = null;
        accessStateTracker.detach();
        accessController.detach();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleLog.add("onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleLog.add("onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        lifecycleDelegate.onSaveInstanceState(outState);
        lifecycleLog.add("onSaveInstanceState");
        // The controller's state is written into the same bundle after the delegate's state.
        accessController.saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleLog.add("onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleLog.add("onStop");
    }

    @Override
    public String toString() {
        // Example: after attach, create, start and resume, the suffix reads "Lifecycle_log:
        // {onAttach to <activity>, onCreate, onStart, onResume}"; onActivityCreated adds no entry.
        return super.toString() + " Lifecycle_log: {" + TextUtils.join(", ", lifecycleLog) + "}";
    }

    @Override
    public FoldersDataSource getFoldersDataSource() {
        FragmentActivity activity = getLifecycleActivity();
        // Returns null unless the activity itself provides a folders data source, which includes
        // the detached case.
        if (activity instanceof FoldersDataSourceProvider) {
            return ((FoldersDataSourceProvider) activity).getFoldersDataSource();
        }
        return null;
    }
}
