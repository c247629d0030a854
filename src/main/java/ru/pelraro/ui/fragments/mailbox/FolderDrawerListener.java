/*
 * Callback that receives the full list of section items for a folder drawer.
 */
package ru.pelraro.ui.fragments.mailbox;

import java.util.List;

import ru.pelraro.ui.fragments.adapter.SectionItem;

public interface FolderDrawerListener {

    void setAdapterItems(List<SectionItem> items);

}
