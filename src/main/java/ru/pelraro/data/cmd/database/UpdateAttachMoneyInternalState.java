/*
 * Binds the generic single-column attachment update to the state column, so the value given is an
 * AttachMoney.State.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import ru.pelraro.data.entities.AttachMoney;

/** Sets the local state of a money attachment, e.g. TO_CANCEL until the cancellation is synced. */
public class UpdateAttachMoneyInternalState extends UpdateAttachMoney<AttachMoney.State> {

    public UpdateAttachMoneyInternalState(Context context, Params<AttachMoney.State> params) {
        super(context, AttachMoney.COL_STATE, params);
    }
}
