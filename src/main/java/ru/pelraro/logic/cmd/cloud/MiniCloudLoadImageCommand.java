package ru.pelraro.logic.cmd.cloud;

import android.content.Context;

import java.io.OutputStream;

import ru.pelraro.imageloader.cmd.LoadPreviewCommand;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.Param;
import ru.pelraro.serverapi.FolderState;
import ru.pelraro.serverapi.RequestParams;

/**
 * Loads an image kept in the mini cloud into the stream, for the account and folder it is shown
 * in; the cloud token goes in the Authorization header.
 */
public class MiniCloudLoadImageCommand extends LoadPreviewCommand<MiniCloudLoadImageCommand.Params> {

    public MiniCloudLoadImageCommand(OutputStream outputStream, Context context, Params params) {
        super(context, params, outputStream);
        setAuthToken(params.token);
    }

    @Override
    protected String getPath() {
        return "api/v1/cloud/image";
    }

    public static class Params extends RequestParams {

        @Param(method = HttpMethod.GET, name = "url")
        private final String url;
        private final String token;

        public Params(String url, String login, FolderState folderState, String token) {
            super(login, folderState);
            this.url = url;
            this.token = token;
        }

        public String getUrl() {
            return url;
        }
    }
}
