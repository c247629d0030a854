/*
 * Runs on the DATABASE executor and reads both tables in one pass. The Result wrapper lets callers
 * tell three outcomes apart: a null Result when an SQLException occurs, a Result with null ads
 * when both tables are empty, or a filled response.
 */
package ru.pelraro.logic.content.impl.ad.command;

import android.content.Context;

import java.sql.SQLException;
import java.util.List;

import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.cmd.server.AdsResponse;
import ru.pelraro.data.entities.AdvertisingParameters;
import ru.pelraro.data.entities.BannersContent;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;

/**
 * Reads the advertising stored by the last ads load: the stored parameters (the first row) and
 * every place's banners. The result is null when the database cannot be read; its ads are null
 * when nothing is stored yet.
 */
public class LoadCachedAdsCommand extends Command<Void, LoadCachedAdsCommand.Result> {

    public static class Result {
        private final AdsResponse ads;

        public Result(AdsResponse ads) {
            this.ads = ads;
        }

        public AdsResponse getAds() {
            return ads;
        }
    }

    private final Context context;

    public LoadCachedAdsCommand(Context context) {
        // The command takes no input, so its params are null.
        super(null);
        // The application context is kept where one exists, so the command does not keep a
        // shorter-lived context alive; the fallback covers a context whose getApplicationContext
        // returns null.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    @Override
    protected Result onExecute(CommandRunContext runContext) {
        try {
            List<AdvertisingParameters> parameters = DbCommandHelper.getDao(context, AdvertisingParameters.class).queryForAll();
            List<BannersContent> banners = DbCommandHelper.getDao(context, BannersContent.class).queryForAll();
            // Only when both tables are empty is the response null; banners without any parameters
            // row still make a response, with null parameters.
            if (parameters.isEmpty() && banners.isEmpty()) {
                return new Result(null);
            }
            // Only the first parameters row is used and any others are ignored; for example, 2
            // parameter rows and 0 banners give a response holding the first row and an empty
            // banner list.
            return new Result(new AdsResponse(parameters.isEmpty() ? null : parameters.get(0), banners));
        } catch (SQLException e) {
            return null;
        }
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("DATABASE");
    }
}
