/*
 * The constants carry no data, so their names and order are all they define. Reordering them
 * changes every ordinal.
 */
package ru.pelraro.glasha.domain.enums;

/**
 * The rights a user can hold on a folder shared with restricted access.
 */
public enum GrantsEnum {
    WRITE,
    REPLY,
    FORWARD,
    REDIRECT_EVERYWHERE,
    REMOVE,
    MOVE,
    MOVE_TO_ARCHIVE,
    MOVE_TO_SPAM,
    MARK_AS_READ,
    MARK_AS_IMPORTANT,
    PRINT,
    CREATE_EVENT,
    VIEW_ATTACHMENT
}
