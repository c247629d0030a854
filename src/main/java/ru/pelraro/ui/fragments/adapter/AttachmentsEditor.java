/*
 * Holds a draft's attachment entries and its money transfers in two lists, with a changed flag
 * that only edits after setup raise. setAttachments loads the starting set and clears the flag, so
 * it must run before the add and remove calls whose effect isChanged reports. The copy constructor
 * carries the flag across.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.logic.cmd.attachments.LocalAttachEntry;
import ru.pelraro.logic.content.MailAttacheEntry;

/**
 * The attachments of a mail being written: the files the user added and those taken over from
 * the answered or forwarded mail, with the money transfers attached to it. It knows whether the
 * user changed them since they were set.
 */
public class AttachmentsEditor {

    private final List<MailAttacheEntry> attachments = new ArrayList<>();
    private final List<AttachMoney> attachMoney = new ArrayList<>();
    /**
     * Once true, it stays true until setAttachments runs; removing a file that was just added does
     * not clear it.
     */
    private boolean changed;

    public AttachmentsEditor() {
    }

    /** A copy of another editor's attachments, money transfers and changed state. */
    public AttachmentsEditor(AttachmentsEditor other) {
        attachments.addAll(other.attachments);
        attachMoney.addAll(other.attachMoney);
        changed = other.changed;
    }

    /** Replaces the attachments with those the mail starts with; that is no change by the user. */
    public void setAttachments(List<MailAttacheEntry> entries) {
        attachments.clear();
        attachments.addAll(entries);
        changed = false;
    }

    public void addAttachments(List<? extends MailAttacheEntry> entries) {
        attachments.addAll(entries);
        // An empty list leaves the flag as it was, and |= never turns a true flag back to false.
        changed |= !entries.isEmpty();
    }

    /** Adds a file of the device; its type is the one the resolver or its name's extension gives, else a plain binary. */
    public void addAttachment(File file, ContentResolver resolver) {
        // When the resolver gives no type (null), the extension after the last dot is looked up in
        // lower case, so "Photo.JPG" is looked up as "jpg".
        String type = resolver.getType(Uri.fromFile(file));
        if (type == null) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            // A name with no dot keeps a null type. A trailing dot makes the looked-up extension
            // empty.
            if (dot >= 0) {
                type = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
            }
        }
        // Falls back to application/octet-stream when neither the resolver nor the extension gave
        // a type.
        attachments.add(new LocalAttachEntry(null, file.getAbsolutePath(), file.getName(), file.length(),
                type == null ? "application/octet-stream" : type));
        changed = true;
    }

    public void removeAttachment(MailAttacheEntry entry) {
        // Marks a change only when an entry was actually removed. List.remove matches by equals,
        // so an equal but distinct entry is the one taken out.
        changed |= attachments.remove(entry);
    }

    public List<MailAttacheEntry> getAttachments() {
        // Returns a copy, so callers cannot alter the editor's list or bypass the changed flag
        // through it.
        return new ArrayList<>(attachments);
    }

    public boolean hasAttachments() {
        return !attachments.isEmpty();
    }

    public boolean isChanged() {
        return changed;
    }

    public boolean containsAttachMoney() {
        return !attachMoney.isEmpty();
    }

    public void addAttachMoney(Collection<AttachMoney> money) {
        // Adding transfers leaves the changed flag alone.
        attachMoney.addAll(money);
    }
}
