package ru.pelraro.logic.cmd.attachments;

import ru.pelraro.logic.content.MailAttacheEntry;

/**
 * An attachment of a mail being written that is a local file, given by its path or by a content
 * uri.
 */
public class LocalAttachEntry extends MailAttacheEntry {

    private static final long serialVersionUID = 5510246920364851147L;

    private final String uri;
    private final String filePath;
    private final String name;
    private final long size;
    private final String contentType;

    public LocalAttachEntry(String uri, String filePath, String name, long size, String contentType) {
        this.uri = uri;
        this.filePath = filePath;
        this.name = name;
        this.size = size;
        this.contentType = contentType;
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public String getFilePath() {
        return filePath;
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
}
