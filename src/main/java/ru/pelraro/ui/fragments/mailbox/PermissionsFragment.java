/*
 * Base fragment that converts permission requests and activity results to the app's RequestCode
 * type and defers options-menu changes made while detached. setHasOptionsMenu stores the flag
 * while there is no activity, and onAttach applies the stored flag and clears it. onDetach saves
 * the current flag and turns the menu off. getContext returns the application context.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.my.mail.R;

import java.util.List;

import ru.pelraro.logic.content.Permission;
import ru.pelraro.ui.RequestCode;

public class PermissionsFragment extends Fragment {

    // Options menu flag requested while detached, applied on the next attach
    private Boolean pendingOptionsMenu = null;

    /** The activity the fragment is attached to, or null while it is detached. */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    protected void showPermissionToast(Permission permission) {
        // The permission's description string is a format with one placeholder, which is filled
        // with the app label.
        Toast.makeText(getLifecycleActivity(), String.format(getString(permission.getDescription()), getString(R.string.app_label_mail)), Toast.LENGTH_LONG).show();
    }

    @TargetApi(23)
    protected void requestAppPermissions(List<Permission> permissions, RequestCode requestCode) {
        requestPermissions(Permission.permissionsToNames(getLifecycleActivity(), permissions), requestCode.id());
    }

    public void onRequestResult(RequestCode requestCode, int resultCode, Intent data) {
    }

    public void startActivityForRequest(Intent intent, RequestCode requestCode) {
        startActivityForResult(intent, requestCode.id());
    }

    @Override
    public Context getContext() {
        // Returns the application context; throws NullPointerException when the fragment has no
        // context, because super.getContext() returns null then.
        return super.getContext().getApplicationContext();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onRequestResult(RequestCode.from(requestCode), resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (pendingOptionsMenu != null) {
            super.setHasOptionsMenu(pendingOptionsMenu);
            this.pendingOptionsMenu = null;
        }
    }

    @Override
    public void onDetach() {
        // An already pending flag is kept rather than overwritten. Example:
        // setHasOptionsMenu(true) while detached, then attach applies true; on the next detach
        // true is saved and the menu is switched off until the following attach.
        if (pendingOptionsMenu == null) {
            this.pendingOptionsMenu = hasOptionsMenu();
        }
        super.setHasOptionsMenu(false);
        super.onDetach();
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        if (getLifecycleActivity() == null) {
            this.pendingOptionsMenu = hasMenu;
        } else {
            super.setHasOptionsMenu(hasMenu);
        }
    }
}
