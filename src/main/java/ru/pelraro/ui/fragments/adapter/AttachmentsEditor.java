package ru.pelraro.ui.fragments.adapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.logic.content.MailAttacheEntry;

/**
 * The attachments of a mail being written: the files the user added and those taken over from
 * the answered or forwarded mail, with the money transfers attached to it. It knows whether the
 * user changed them since they were set.
 */
public class AttachmentsEditor {

    private final List<MailAttacheEntry> attachments = new ArrayList<>();
    private final List<AttachMoney> attachMoney = new ArrayList<>();
    private boolean changed;

    /** Replaces the attachments with those the mail starts with; that is no change by the user. */
    public void setAttachments(List<MailAttacheEntry> entries) {
        attachments.clear();
        attachments.addAll(entries);
        changed = false;
    }

    public void addAttachments(List<? extends MailAttacheEntry> entries) {
        attachments.addAll(entries);
        changed |= !entries.isEmpty();
    }

    public void removeAttachment(MailAttacheEntry entry) {
        changed |= attachments.remove(entry);
    }

    public List<MailAttacheEntry> getAttachments() {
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
        attachMoney.addAll(money);
    }
}
