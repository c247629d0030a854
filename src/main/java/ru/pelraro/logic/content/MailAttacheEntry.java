/*
 * Subclasses say where the bytes are through getUri and getFilePath, while the upload type and the
 * server-side part and file ids live here. Those three are settable after construction, and all of
 * them travel with the entry when it is serialized.
 */
package ru.pelraro.logic.content;

import java.io.Serializable;

/**
 * An attachment of a mail being written. It is either a local file (a path or a content uri)
 * or a reference to an attachment the server already has: a part of the mail being answered or
 * forwarded (part id and file id) or a file in the cloud.
 */
public abstract class MailAttacheEntry implements AttachInformation, Serializable {

    private static final long serialVersionUID = -3851245671140381937L;

    /**
     * Starts as DEFAULT until a caller sets another type.
     */
    private UploadType uploadType = UploadType.DEFAULT;
    /**
     * Both ids stay null until a setter is called; a local-file entry has no use for them.
     */
    private String partId;
    private String fileId;

    /** The content uri of a local attachment, or null. */
    public abstract String getUri();

    /** The file path of a local attachment, or null. */
    public abstract String getFilePath();

    public UploadType getUploadType() {
        return uploadType;
    }

    public void setUploadType(UploadType uploadType) {
        this.uploadType = uploadType;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
