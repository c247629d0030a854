/*
 * Lets a gallery page accept a listener for primary and secondary actions.
 */
package ru.pelraro.ui.attachmentsgallery;

interface AttachActionHandler {

    void setActionListener(AttachActionListener listener);

    interface AttachActionListener {
        void onPrimaryAction();

        void onSecondaryAction();
    }
}
