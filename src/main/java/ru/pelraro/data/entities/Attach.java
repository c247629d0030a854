/*
 * Describes one file part of a stored message body and links it by foreign key to its
 * MailMessageContent, with many parts allowed per content. It also serves as AttachInformation,
 * answering the full name and byte size from the stored name and size. The disposition tells a
 * real attachment from an inline part of the body.
 */
package ru.pelraro.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import ru.pelraro.logic.content.AttachInformation;

/** A file attached to a message: a real attachment or an inline part of the body. */
@DatabaseTable(tableName = Attach.TABLE_NAME)
public class Attach implements Serializable, AttachInformation {

    public static final String TABLE_NAME = "attachments";
    public static final String COL_CONTENT = "message_content";

    public enum Disposition {
        ATTACHMENT,
        INLINE
    }

    @DatabaseField(generatedId = true, columnName = "_id")
    private Long generatedId;

    /**
     * ORMLite keeps only the content's id in this column, so a loaded Attach gets a content object
     * with just that id filled unless it is refreshed.
     */
    @DatabaseField(columnName = COL_CONTENT, foreign = true, index = true)
    private MailMessageContent messageContent;

    @DatabaseField(columnName = "part_id")
    private String partId;

    @DatabaseField(columnName = "file_id")
    private String fileId;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "content_type")
    private String contentType;

    @DatabaseField(columnName = "size")
    private long size;

    @DatabaseField(columnName = "content_id")
    private String contentId;

    /**
     * A new object counts as a real attachment until setDisposition says otherwise; the enum is
     * stored by its constant name, so renaming a constant breaks old rows.
     */
    @DatabaseField(columnName = "disposition")
    private Disposition disposition = Disposition.ATTACHMENT;

    @DatabaseField(columnName = "download_link")
    private String downloadLink;

    public Attach() {
    }

    public Long getGeneratedId() { return generatedId; }
    public MailMessageContent getMessageContent() { return messageContent; }
    public void setMessageContent(MailMessageContent messageContent) { this.messageContent = messageContent; }
    public String getPartId() { return partId; }
    public void setPartId(String partId) { this.partId = partId; }
    public String getFileId() { return fileId; }
    public void setFileId(String fileId) { this.fileId = fileId; }
    public String getName() { return name; }
    /**
     * The full name is the stored name unchanged, so a null name also gives null here.
     */
    @Override public String getFullName() { return name; }
    /**
     * Returns the same value as getSize, so a size of 0 also makes isEmpty true.
     */
    @Override public long getFileSizeInBytes() { return size; }
    /** A file with nothing in it. */
    public boolean isEmpty() { return size == 0; }
    public void setName(String name) { this.name = name; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getContentId() { return contentId; }
    public void setContentId(String contentId) { this.contentId = contentId; }
    public Disposition getDisposition() { return disposition; }
    public void setDisposition(Disposition disposition) { this.disposition = disposition; }
    public String getDownloadLink() { return downloadLink; }
    public void setDownloadLink(String downloadLink) { this.downloadLink = downloadLink; }
}
