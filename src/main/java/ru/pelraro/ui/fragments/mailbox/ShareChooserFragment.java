/*
 * Lists address book entries from a loader as multiple-choice rows and, on the share button, turns
 * the checked ones into contacts for the subclass's share command. Subclasses give the label, the
 * command, the error text and the loader itself, since this class registers as loader callbacks
 * without creating one. Entries and rows stay index-aligned, which is how checked positions map
 * back to entries.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.arbiter.RequestArbiter;
import ru.pelraro.data.contact.Contact;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.ExecutionSchedulers;
import ru.pelraro.mailbox.cmd.SimpleObserver;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.systemaddressbook.model.AddressBookEntry;
import ru.pelraro.utils.Locator;

/**
 * Tells contacts of the device's address book about the user's new address: the chooser lists the
 * contacts' addresses of one kind (its loader's), the user checks some and shares; the share
 * command that the chooser makes sends the text from the active account to them. A refused share
 * shows the chooser's error and keeps it open; a sent one closes the screen.
 */
public abstract class ShareChooserFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<AddressBookEntry>> {

    private ListView list;
    /**
     * The loader's last result in row order; onSharingRequested maps a checked row position
     * straight to this list.
     */
    private final List<AddressBookEntry> entries = new ArrayList<>();

    protected abstract String getChooserLabel();

    /**
     * Always gets a non-empty list, since sharing stops early when nothing is checked.
     */
    protected abstract Command createShareCommand(List<Contact> contactList);

    /**
     * A string resource id, shown as a toast when the command's result is not OK.
     */
    protected abstract int getErrorMessageRes();

    /**
     * onComplete calls this only after isAdded, so the activity is present there.
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /** The active account, which the share goes from. */
    protected String getSenderLogin() {
        // Read from the data manager on each call, so it follows a change of active account.
        return CommonDataManager.getInstance(requireContext()).getActiveLogin();
    }

    protected String getShareText() {
        return getString(R.string.reg_share_text, getSenderLogin());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_chooser_fragment, container, false);
        ((TextView) view.findViewById(R.id.chooser_label)).setText(getChooserLabel());
        list = view.findViewById(R.id.contacts);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSharingRequested();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started once the view exists, since onLoadFinished writes into the list view; initLoader
        // reuses an existing loader across recreation and delivers its last data again.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onLoadFinished(Loader<List<AddressBookEntry>> loader, List<AddressBookEntry> data) {
        // Entries are replaced in the same order as the rows built below, keeping positions
        // aligned.
        entries.clear();
        entries.addAll(data);
        List<String> rows = new ArrayList<>();
        for (AddressBookEntry entry : data) {
            // An entry without email falls back to its phone; a named, phone-only entry shows as
            // the name with the phone in angle brackets, an unnamed one as the address alone.
            String address = entry.getEmail() != null ? entry.getEmail() : entry.getPhone();
            rows.add(TextUtils.isEmpty(entry.getName()) ? address : entry.getName() + " <" + address + ">");
        }
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, rows));
    }

    @Override
    public void onLoaderReset(Loader<List<AddressBookEntry>> loader) {
        // With entries empty, a share request finds no checked contact until the next load refills
        // them.
        entries.clear();
    }

    /** Shares with the contacts checked; nothing is sent while none is. */
    protected void onSharingRequested() {
        List<Contact> contacts = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            if (list.isItemChecked(i)) {
                AddressBookEntry entry = entries.get(i);
                // Each contact gets the sender login first, then the entry's email and name, plus
                // its phone, so phone-only entries still carry an address.
                Contact contact = new Contact(getSenderLogin(), entry.getEmail(), entry.getName());
                contact.setPhone(entry.getPhone());
                contacts.add(contact);
            }
        }
        if (contacts.isEmpty()) {
            return;
        }
        final Command command = createShareCommand(contacts);
        // Runs through the app's RequestArbiter from the Locator; completion is observed on the
        // main thread so the UI can be touched.
        command.execute(Locator.locate(requireContext().getApplicationContext(), RequestArbiter.class))
                .observe(ExecutionSchedulers.mainThread(), new SimpleObserver<Object>() {
                    @Override
                    public void onComplete() {
                        // The result may arrive after the fragment is gone; then neither finishing
                        // nor a toast happens.
                        if (!isAdded()) {
                            return;
                        }
                        // Only an OK network status counts as sent; any other result shows the
                        // error and keeps the chooser open for another try.
                        if (NetworkCommand.statusOK(command.getResult())) {
                            getLifecycleActivity().finish();
                        } else {
                            Toast.makeText(getContext(), getErrorMessageRes(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
