/*
 * Names the places an attachment list can appear; only the read-mail screen is listed.
 */
package ru.pelraro.ui.fragments.adapter;

/**
 * Where a list of attachments is shown.
 */
public enum AttachLocation {
    MAIL_READ
}
