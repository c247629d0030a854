/*
 * Keeps one file from the cloud stock attached to a message as a row, with its name, size in bytes
 * and url, linked to the message content.
 */
package ru.pelraro.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** A file from the cloud stock attached to a message. */
@DatabaseTable(tableName = AttachCloudStock.TABLE_NAME)
public class AttachCloudStock implements Serializable {

    public static final String TABLE_NAME = "attach_cloud_stock";

    @DatabaseField(generatedId = true, columnName = "_id")
    private Long generatedId;

    /**
     * Shares Attach.COL_CONTENT as its column name; ORMLite writes only the content's id here, and
     * the index serves lookups by content.
     */
    @DatabaseField(columnName = Attach.COL_CONTENT, foreign = true, index = true)
    private MailMessageContent messageContent;

    @DatabaseField(columnName = "name")
    private String name;

    /**
     * A primitive, so a row created without calling setSize holds 0.
     */
    @DatabaseField(columnName = "size")
    private long size;

    @DatabaseField(columnName = "url")
    private String url;

    /**
     * ORMLite builds loaded rows through this constructor.
     */
    public AttachCloudStock() {
    }

    public Long getGeneratedId() { return generatedId; }
    public MailMessageContent getMessageContent() { return messageContent; }
    public void setMessageContent(MailMessageContent messageContent) { this.messageContent = messageContent; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
