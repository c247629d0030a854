package ru.pelraro.logic.content.sync;

/**
 * Parameters of a snooze change queued as a sync action: the mail to snooze until the given time,
 * or, with unsnooze set, to take out of the snoozed state (the time is then 0).
 */
public class SnoozeParams {
    private final long snoozeTime;
    private final String uid;
    private final boolean unsnooze;

    public SnoozeParams(long snoozeTime, String uid, boolean unsnooze) {
        this.snoozeTime = snoozeTime;
        this.uid = uid;
        this.unsnooze = unsnooze;
    }

    public long getSnoozeTime() {
        return snoozeTime;
    }

    public String getUid() {
        return uid;
    }

    public boolean isUnsnooze() {
        return unsnooze;
    }
}
