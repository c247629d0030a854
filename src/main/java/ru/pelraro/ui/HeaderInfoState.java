/*
 * Serializable record of a shown mail's id and whether its read event has gone out; the id never
 * changes, and the flag stays false until setEventSent.
 */
package ru.pelraro.ui;

import java.io.Serializable;

/**
 * What the read screen keeps about the mail it shows: which mail it is and whether its read event
 * was sent already, so the event goes once per mail. It travels in the screen's result.
 */
public class HeaderInfoState implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mailId;
    private boolean eventSent;

    public HeaderInfoState(String mailId) {
        this.mailId = mailId;
    }

    public String getMailId() {
        return mailId;
    }

    public boolean isEventSent() {
        return eventSent;
    }

    public void setEventSent(boolean eventSent) {
        this.eventSent = eventSent;
    }
}
