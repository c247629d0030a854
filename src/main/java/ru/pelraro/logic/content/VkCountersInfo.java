/*
 * An immutable holder of a single unread-message count, set once through the constructor.
 */
package ru.pelraro.logic.content;

/**
 * The counters of the user's VK account, as VK's counters request reports them: the number of
 * unread messages.
 */
public class VkCountersInfo {

    private final int messages;

    public VkCountersInfo(int messages) {
        this.messages = messages;
    }

    public int getMessages() {
        return messages;
    }
}
