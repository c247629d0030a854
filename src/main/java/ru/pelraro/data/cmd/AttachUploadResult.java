/*
 * Holds the end status of one attachment upload and, for OK results, the file id the server gave.
 */
package ru.pelraro.data.cmd;

/** How the upload of one attachment ended; a successful upload names the file on the server. */
public class AttachUploadResult {

    public enum Status {
        OK,
        ERROR,
        CANCELLED
    }

    private final Status status;
    private final String serverFileId;

    public AttachUploadResult(Status status, String serverFileId) {
        this.status = status;
        this.serverFileId = serverFileId;
    }

    public static AttachUploadResult ok(String serverFileId) {
        return new AttachUploadResult(Status.OK, serverFileId);
    }

    /**
     * serverFileId is null for any result made here.
     */
    public static AttachUploadResult failed(Status status) {
        return new AttachUploadResult(status, null);
    }

    public Status getStatus() { return status; }
    public String getServerFileId() { return serverFileId; }
    /**
     * Only OK counts as success; ERROR and CANCELLED both give false.
     */
    public boolean isSuccessful() { return status == Status.OK; }
}
