/*
 * Lets a gallery screen show or clear a set of attachments, optionally with a title, together with
 * a login and token.
 */
package ru.pelraro.ui.attachmentsgallery;

import java.io.File;
import java.util.Collection;
import java.util.List;

import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.logic.content.AttachInformation;

public interface AttachmentsGalleryView {
    void showAttachments(Collection<? extends AttachInformation> attachInformations, String login, String token);

    void showAttachmentsWithTitle(Collection<? extends AttachInformation> attachInformations, String title, String login, String token);

    void clearAttachments();

    /**
     * Reports the stages of loading attachment content: percent and byte progress keyed by access
     * key, loaded files or message content, emptiness, or an error message.
     */
    interface AttachmentsLoadCallback {
        void onFilesLoaded(List<? extends File> files);

        void onLoadError(String error);

        void hideProgress();

        void onEmpty();

        void onContentLoaded(MailMessageContent mailMessageContent);

        void onProgress(int percent);

        void onDownloadProgress(long position, long size, String accessKey);
    }
}
