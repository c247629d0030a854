/*
 * Sections are passed as SectionAdapter instances to be added, shown or hidden.
 */
package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.ui.fragments.adapter.SectionAdapter;

/**
 * The side menu that shows the option sections.
 */
public interface SectionListener {

    void addSection(SectionAdapter section);

    void showSection(SectionAdapter section);

    void hideSection(SectionAdapter section);
}
