/*
 * Pairs a list of suggested reply texts with a stage flag. The constructor copies the list into an
 * ArrayList, so the object stays Serializable whatever List the caller passes.
 */
package ru.pelraro.data.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The quick replies suggested for a message, and whether they come from a server stage reply. */
public class SmartReplyInfo implements Serializable {

    private final ArrayList<String> replies;
    private final boolean stage;

    public SmartReplyInfo(List<String> replies, boolean stage) {
        this.replies = new ArrayList<>(replies);
        this.stage = stage;
    }

    public List<String> getReplies() { return replies; }
    public boolean isStage() { return stage; }
    public boolean isEmpty() { return replies.isEmpty(); }
}
