/*
 * Lists what code that saves attachments needs from its screen: a context, its resources and a
 * fragment manager to show dialogs through.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;
import android.content.res.Resources;

import androidx.fragment.app.FragmentManager;

/**
 * A screen that saves a mail's attachments (through AbstractSaveAttachesEvent) and shows the
 * saving's progress dialog.
 */
public interface AttachesFragment {

    Context getContext();

    Resources getResources();

    FragmentManager getFragmentManager();
}
