/*
 * Base fragment that hosts snackbars in its own view and sends both snackbar requests and
 * operation progress to one CoordinatorSnackbarManager. onCreateView builds the manager around the
 * layout's coordinator view, falling back to the activity's snackbar container, and wraps the
 * manager in a ProgressSnackbarController. onStart and onStop start and stop both objects. The
 * SnackbarHost and ProgressObserver methods therefore need onCreateView to have run.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.my.mail.R;

import ru.pelraro.logic.content.OperationProgress;
import ru.pelraro.logic.content.ProgressObserverRegistry;
import ru.pelraro.logic.content.ProgressSnackbarController;
import ru.pelraro.mailbox.cmd.ProgressObserver;
import ru.pelraro.snackbar.SnackbarHost;
import ru.pelraro.snackbar.SnackbarManager;
import ru.pelraro.snackbar.SnackbarParams;
import ru.pelraro.ui.snackbar.CoordinatorSnackbarManager;
import ru.pelraro.utils.Locator;

public abstract class AbstractSnackbarFragment
        extends BaseAdvertisingFragment implements ProgressObserver<OperationProgress>, SnackbarHost {

    protected SnackbarManager snackbarManager;

    private ProgressSnackbarController progressController;

    @Override
    protected View getCoordinatorLayout() {
        View snackbarContainer = getLifecycleActivity().findViewById(R.id.snack_bar_container);
        // Uses the activity's dedicated snackbar container when it exists, otherwise whatever the
        // parent class chooses.
        return snackbarContainer != null ? snackbarContainer : super.getCoordinatorLayout();
    }

    protected ViewGroup findCoordinatorLayout(View root) {
        return root.findViewById(R.id.coordinator_layout);
    }

    @Override
    public void updateProgress(OperationProgress status) {
        progressController.updateProgress(status);
    }

    @Override
    public void updateSnackbar(SnackbarParams params, SnackbarParams msg) {
        snackbarManager.updateSnackbar(params, msg);
    }

    @Override
    public void dismissSnackbar(SnackbarParams params) {
        snackbarManager.dismissSnackbar(params);
    }

    @Override
    public boolean addSnackbar(SnackbarParams params) {
        // Always reports success; the manager gives no result to check.
        snackbarManager.add(params);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup coordinatorLayout = findCoordinatorLayout(root);
        // A layout without a coordinator_layout falls back to getCoordinatorLayout, whose View is
        // cast to ViewGroup.
        if (coordinatorLayout == null) {
            coordinatorLayout = (ViewGroup) getCoordinatorLayout();
        }
        int snackbarInsertIndex = getSnackbarInsertIndex();
        // -1, the default returned by getSnackbarInsertIndex, selects the constructor without an
        // insert index.
        if (snackbarInsertIndex != -1) {
            snackbarManager = new CoordinatorSnackbarManager(coordinatorLayout, inflater, getContext(), snackbarInsertIndex);
        } else {
            snackbarManager = new CoordinatorSnackbarManager(coordinatorLayout, inflater, getContext());
        }
        progressController = new ProgressSnackbarController(getContext(), snackbarManager);
        return root;
    }

    public int getSnackbarInsertIndex() {
        return -1;
    }

    @Override
    public void onStart() {
        super.onStart();
        progressController.start(this);
        snackbarManager.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        progressController.stop();
        snackbarManager.stop();
        // On stop, this observer is removed from the app-wide registry; onStart hands it to the
        // progress controller instead of registering it here.
        Locator.from(getContext()).locate(ProgressObserverRegistry.class).unregister(this);
    }
}
