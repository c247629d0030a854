/*
 * Built from either a mail's Attach or a cloud stock file, and both constructors funnel into one
 * private constructor. With no local bytes, getUri and getFilePath always return null. Only the
 * cloud case has to guess the content type, from the file name.
 */
package ru.pelraro.logic.content;

import android.webkit.MimeTypeMap;

import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachCloudStock;

/**
 * An attachment entry that has no local file: it stands for an attachment of the mail being
 * answered or forwarded, or for a file in the cloud, and is sent as a reference to it.
 */
public class MailAttacheEntryVirtual extends MailAttacheEntry {

    private static final long serialVersionUID = 2163095436071938460L;

    private final String name;
    private final long size;
    private final String contentType;

    public MailAttacheEntryVirtual(Attach attach) {
        this(attach.getName(), attach.getSize(), attach.getContentType());
    }

    public MailAttacheEntryVirtual(AttachCloudStock attach) {
        this(attach.getName(), attach.getSize(), contentTypeOf(attach.getName()));
    }

    private MailAttacheEntryVirtual(String name, long size, String contentType) {
        this.name = name;
        this.size = size;
        this.contentType = contentType;
    }

    @Override
    public String getUri() {
        return null;
    }

    @Override
    public String getFilePath() {
        return null;
    }

    @Override
    public long getFileSizeInBytes() {
        return size;
    }

    @Override
    public String getFullName() {
        return name;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    /**
     * Guesses a MIME type from the name's extension. Spaces become underscores first, because
     * MimeTypeMap finds no extension in a name containing one, and the extension is lowercased to
     * match the map. E.g. "Q3 report.PDF" gives "pdf" and "application/pdf". An unknown extension
     * or a null name falls back to application/octet-stream.
     */
    private static String contentTypeOf(String name) {
        String extension = name == null ? "" : MimeTypeMap.getFileExtensionFromUrl(name.replace(' ', '_'));
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }
}
