/*
 * Holds a mail id, a category name, and the dropCategory and addFilter flags in final fields that
 * the constructor sets once. The boolean getters are named with get rather than is, and they
 * return the flags unchanged.
 */
package ru.pelraro.data.entities.sync.categories;

import java.io.Serializable;

/** A pending change of a message's category (and, with addFilter, a filter for its sender). */
public class ChangeMailCategorySyncInfo implements Serializable {

    private final String mailId;
    private final String categoryName;
    private final boolean dropCategory;
    private final boolean addFilter;

    public ChangeMailCategorySyncInfo(String mailId, String categoryName, boolean dropCategory, boolean addFilter) {
        this.mailId = mailId;
        this.categoryName = categoryName;
        this.dropCategory = dropCategory;
        this.addFilter = addFilter;
    }

    public String getMailId() { return mailId; }
    public String getCategoryName() { return categoryName; }
    public boolean getDropCategory() { return dropCategory; }
    public boolean getAddFilter() { return addFilter; }
}
