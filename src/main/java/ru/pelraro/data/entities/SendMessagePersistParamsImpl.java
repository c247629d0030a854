/*
 * Maps a row of send_message_params: a generated id, the sending login, the to, cc and bcc fields,
 * the subject, the plain body and the attachments. The attachments column stores the whole
 * ArrayList through Java serialization, so every MailAttacheEntry in it must be Serializable or
 * storing the row fails.
 */
package ru.pelraro.data.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.logic.content.MailAttacheEntry;

/**
 * A message put aside for sending: its account, recipients, subject, plain body and attachments. It is stored
 * so that the send survives the app being stopped; the stored row's id names it afterwards.
 */
@DatabaseTable(tableName = SendMessagePersistParamsImpl.TABLE_NAME)
public class SendMessagePersistParamsImpl implements Serializable {

    public static final String TABLE_NAME = "send_message_params";
    public static final String COL_ID = "_id";
    public static final String COL_LOGIN = "login";

    @DatabaseField(columnName = COL_ID, generatedId = true)
    private Long id;

    /**
     * Indexed for lookups by login.
     */
    @DatabaseField(columnName = COL_LOGIN, index = true)
    private String login;

    @DatabaseField(columnName = "to_field")
    private String to;

    @DatabaseField(columnName = "cc")
    private String cc;

    @DatabaseField(columnName = "bcc")
    private String bcc;

    @DatabaseField(columnName = "subject")
    private String subject;

    @DatabaseField(columnName = "message_body_plain")
    private String messageBodyPlain;

    @DatabaseField(columnName = "attachments", dataType = DataType.SERIALIZABLE)
    private ArrayList<MailAttacheEntry> attachments = new ArrayList<>();

    /**
     * Has no DatabaseField, so it is never stored: a row read back from the table always has it
     * null.
     */
    private SendMessageType sendMessageType;

    public SendMessagePersistParamsImpl() {
    }

    public Long getId() { return id; }

    public String getLogin() { return login; }
    public void setLogin(String login) { this.login = login; }

    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }

    public String getCc() { return cc; }
    public void setCc(String cc) { this.cc = cc; }

    public String getBcc() { return bcc; }
    public void setBcc(String bcc) { this.bcc = bcc; }

    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }

    public String getMessageBodyPlain() { return messageBodyPlain; }
    public void setMessageBodyPlain(String messageBodyPlain) { this.messageBodyPlain = messageBodyPlain; }

    /**
     * Returns the live list, so changes made through it are kept in this object.
     */
    public List<MailAttacheEntry> getAttachments() { return attachments; }
    /**
     * Copies the argument into a new ArrayList, so later changes to the caller's list do not reach
     * this object and any List subtype is accepted; a null argument throws NullPointerException.
     */
    public void setAttachments(List<? extends MailAttacheEntry> attachments) { this.attachments = new ArrayList<>(attachments); }

    public void setSendMessageType(SendMessageType sendMessageType) { this.sendMessageType = sendMessageType; }
}
