/*
 * Chooses a database command by double dispatch: the info object calls back the visit overload for
 * its own kind. Each overload builds a SelectBannersContent from the held context and that info's
 * location.
 */
package ru.pelraro.logic.content.impl;

import android.content.Context;

import ru.pelraro.data.cmd.database.AdvertisingContentInfo;
import ru.pelraro.data.cmd.database.BannersAdvertisingContentInfo;
import ru.pelraro.data.cmd.database.InterstitialAdvertisingContentInfo;
import ru.pelraro.data.cmd.database.SelectBannersContent;

/**
 * Makes the command that reads the stored banners of an advertising place: whatever the kind of
 * advertising asked for, the stored content of its place is read.
 */
class BannersContentVisitor implements AdvertisingContentInfo.Visitor<SelectBannersContent> {

    /**
     * Every command this visitor builds gets this context, so one visitor can serve any number of
     * infos.
     */
    private final Context context;

    BannersContentVisitor(Context context) {
        this.context = context;
    }

    @Override
    public SelectBannersContent visit(BannersAdvertisingContentInfo info) {
        return new SelectBannersContent(context, info.getLocation());
    }

    @Override
    public SelectBannersContent visit(InterstitialAdvertisingContentInfo info) {
        return new SelectBannersContent(context, info.getLocation());
    }
}
