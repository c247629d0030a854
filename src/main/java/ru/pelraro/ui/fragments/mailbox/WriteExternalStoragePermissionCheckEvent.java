/*
 * Base for events that need write access to external storage. It completes itself on cancel, and
 * after a denial it shows one short toast for a permission that can no longer be requested.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.widget.Toast;

import com.my.mail.R;

import java.util.List;

import ru.pelraro.logic.content.AccessCallBack;
import ru.pelraro.logic.content.Permission;

public abstract class WriteExternalStoragePermissionCheckEvent<T extends PermissionsFragment, C>
		extends PermissionCheckEvent<T, C> {

	private static final long serialVersionUID = -9077879523577931152L;

	protected WriteExternalStoragePermissionCheckEvent(T fragment) {
		super(fragment, Permission.WRITE_EXTERNAL_STORAGE);
	}

	@Override
	public boolean onCancelled() {
		// Cancelling completes the event and reports it handled.
		onEventComplete();
		return true;
	}

	@Override
	public void onPermissionDenied(AccessCallBack callBack, List<Permission> permissionsDenied) {
		super.onPermissionDenied(callBack, permissionsDenied);
		final PermissionsFragment fragment = getOwner();
		// Only a fragment that is still added gets a toast.
		if (fragment != null && fragment.isAdded()) {
			for (Permission permission : permissionsDenied) {
				// Storage gets a fixed message; any other denied permission shows its own
				// description, but only if it is still not granted.
				if (permission.equals(Permission.WRITE_EXTERNAL_STORAGE)) {
					if (permission.cannotBeRequested(fragment.getLifecycleActivity())) {
						Toast.makeText(fragment.getContext(),
								fragment.getString(R.string.permission_external_storage_attach), Toast.LENGTH_SHORT)
								.show();
						// Breaks after the first toast, so at most one is shown per denial.
						break;
					}
				} else if (!permission.isGranted(fragment.getLifecycleActivity()) && permission
						.cannotBeRequested(fragment.getLifecycleActivity())) {
					Toast.makeText(fragment.getContext(),
							permission.getDescription(), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}
}
