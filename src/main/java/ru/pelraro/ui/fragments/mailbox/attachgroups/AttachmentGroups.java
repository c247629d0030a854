/*
 * Holds the group map as given, without copying it, so changes to the caller's map show through
 * here.
 */
package ru.pelraro.ui.fragments.mailbox.attachgroups;

import java.util.List;
import java.util.Map;

/**
 * The attachments of a message in groups, keyed by the group's name.
 */
public class AttachmentGroups {

    private final Map<String, List<String>> groups;

    public AttachmentGroups(Map<String, List<String>> groups) {
        this.groups = groups;
    }
}
