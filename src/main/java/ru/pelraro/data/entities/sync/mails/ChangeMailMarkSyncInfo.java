/*
 * Holds a mail id and the MarkOperation to apply to it, in final fields set once by the
 * constructor.
 */
package ru.pelraro.data.entities.sync.mails;

import java.io.Serializable;

import ru.pelraro.logic.cmd.MarkOperation;

/** A pending mark change of one mail (read, unread, flagged, not flagged), kept until it reaches the server. */
public class ChangeMailMarkSyncInfo implements Serializable {

    private final String mailId;
    private final MarkOperation operation;

    public ChangeMailMarkSyncInfo(String mailId, MarkOperation operation) {
        this.mailId = mailId;
        this.operation = operation;
    }

    public String getMailId() { return mailId; }
    public MarkOperation getOperation() { return operation; }
}
