/*
 * Builds the drawer in onViewCreated. Account rows are inflated once from the data manager's
 * profiles, then each options section adapter is rendered into its own vertical layout inside the
 * options list. sectionViews maps each section to its layout and hiddenSections records which ones
 * to hide, so SectionListener calls can add, show or hide sections after creation. The options
 * view subscribes once the sections exist and unsubscribes in onDestroyView.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.mail.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.portal.PortalComponent;
import ru.pelraro.portal.settings.PortalSettings;
import ru.pelraro.ui.ActivityCallbacks;
import ru.pelraro.ui.fragments.adapter.OptionsAdapter;
import ru.pelraro.ui.fragments.adapter.SectionAdapter;
import ru.pelraro.ui.menu.OptionsView;
import ru.pelraro.utils.Locator;

/**
 * The accounts drawer of the mail screen: one row per signed-in account and an "add account" row.
 * A click, a long click and the add row are reported to the hosting activity (ActivityCallbacks).
 * Below them it is the side menu: the options that OptionsView adds, a section's rows each.
 */
public class AccountsDrawerFragment extends Fragment implements SectionListener {

    /**
     * The layout of each rendered section, so each section is built only once.
     */
    private final Map<SectionAdapter, ViewGroup> sectionViews = new HashMap<>();
    /**
     * Kept apart from the layouts, so a section hidden before it is rendered still starts out
     * hidden.
     */
    private final Set<SectionAdapter> hiddenSections = new HashSet<>();
    private ViewGroup optionsList;
    private OptionsView optionsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_accounts_drawer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup list = view.findViewById(R.id.accounts_list);
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        // Rows are built once per view creation, so accounts added later appear only when the view
        // is made again.
        for (final MailboxProfile profile : CommonDataManager.getInstance(requireContext()).getProfiles()) {
            // Inflated without attaching, so the row gets the list's layout params and is added
            // explicitly below.
            TextView row = (TextView) inflater.inflate(R.layout.drawer_list_item, list, false);
            row.setText(profile.getLogin());
            row.setOnClickListener(v -> getNavigationHost().onAccountClick(profile));
            row.setOnLongClickListener(v -> {
                getNavigationHost().onAccountLongClick(profile);
                // Returning true consumes the long press, so the plain click does not fire as
                // well.
                return true;
            });
            list.addView(row);
        }
        view.findViewById(R.id.add_account).setOnClickListener(v -> getNavigationHost().onAddAccountClick());
        optionsList = view.findViewById(R.id.options_list);
        addOptions(view);
    }

    private void addOptions(View view) {
        // The fragment is passed as the SectionListener, so the options can add, show or hide
        // sections through it.
        optionsView = new OptionsView(requireContext(), requireActivity(), CommonDataManager.getInstance(requireContext()), this,
                new PortalSettings(Locator.from(requireContext()).locate(PortalComponent.class)));
        OptionsAdapter options = new OptionsAdapter();
        optionsView.addPersonalData(options);
        optionsView.addLoginAndSecurity(options);
        optionsView.addMailboxSettings(options);
        optionsView.addMiniApp(options);
        optionsView.addAppearance(options);
        optionsView.addSettings(view, options);
        optionsView.addInformation(options);
        optionsView.addFeedback(options);
        // Renders every section the adapter already holds before subscribing, so updates that
        // follow find their layouts.
        for (int i = 0; i < options.getCount(); i++) {
            sectionView(options.sectionAt(i));
        }
        optionsView.subscribe();
    }

    @Override
    public void onDestroyView() {
        // Null when onViewCreated never ran for this view.
        if (optionsView != null) {
            optionsView.unsubscribe();
        }
        super.onDestroyView();
    }

    private ViewGroup sectionView(SectionAdapter section) {
        ViewGroup rows = sectionViews.get(section);
        // Built only on the first request. Later calls return the same layout, so addSection for a
        // section already shown adds nothing.
        if (rows == null) {
            rows = new LinearLayout(requireContext());
            ((LinearLayout) rows).setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < section.getCount(); i++) {
                // Each row comes from the section adapter with no view to reuse, and the section's
                // layout is its parent for layout params.
                rows.addView(section.getView(i, null, rows));
            }
            optionsList.addView(rows);
            sectionViews.put(section, rows);
            // Applies any hide that was asked for before the section was rendered.
            updateVisibility(section);
        }
        return rows;
    }

    @Override
    public void addSection(SectionAdapter section) {
        sectionView(section);
    }

    @Override
    public void showSection(SectionAdapter section) {
        hiddenSections.remove(section);
        updateVisibility(section);
    }

    @Override
    public void hideSection(SectionAdapter section) {
        hiddenSections.add(section);
        updateVisibility(section);
    }

    private void updateVisibility(SectionAdapter section) {
        ViewGroup rows = sectionViews.get(section);
        // A section not rendered yet is only recorded; its visibility is set when its layout is
        // built.
        if (rows != null) {
            rows.setVisibility(hiddenSections.contains(section) ? View.GONE : View.VISIBLE);
        }
    }

    private ActivityCallbacks getNavigationHost() {
        // The host activity must implement ActivityCallbacks, or this cast throws on the first
        // tap.
        return (ActivityCallbacks) requireActivity();
    }

    /**
     * Closes the drawer: the fragment is removed from the manager that shows it. Does nothing when
     * it is no longer added.
     */
    public void dismissSheet() {
        if (isAdded()) {
            // commitAllowingStateLoss lets the removal run even after the activity has saved its
            // state, though the removal can then be lost when that state is restored.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
