/*
 * Receives the AttachInformation of an attachment once it is available.
 */
package ru.pelraro.ui.attachmentsgallery;

import ru.pelraro.logic.content.AttachInformation;

public interface AttachInformationListener {
    void onAttachInformation(AttachInformation attachInformation);
}
