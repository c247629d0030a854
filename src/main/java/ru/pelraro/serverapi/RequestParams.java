/*
 * Base params read through their @Param-annotated fields; subclasses such as
 * ServerCommandEmailParams add fields of their own.
 */
package ru.pelraro.serverapi;

import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.Param;

/**
 * The params every mail server request carries: the account's login (sent as the GET parameter
 * "email") and the folder the request is made from (sent as "folder", when known).
 */
public class RequestParams {

    @Param(method = HttpMethod.GET, name = "email")
    private final String login;
    /**
     * Null when the request has no folder; ServerCommandEmailParams always passes null here.
     */
    @Param(method = HttpMethod.GET, name = "folder")
    private final FolderState folderState;

    public RequestParams(String login, FolderState folderState) {
        this.login = login;
        this.folderState = folderState;
    }

    public String getLogin() {
        return login;
    }

    public FolderState getFolderState() {
        return folderState;
    }
}
