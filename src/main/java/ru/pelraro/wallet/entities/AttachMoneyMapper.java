/*
 * Builds a new ArrayList with one AttachMoneyViewModel per transfer, copying its amount and
 * currency in the collection's iteration order; an empty collection gives an empty list.
 */
package ru.pelraro.wallet.entities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.ui.fragments.AttachMoneyViewModel;

/**
 * Turns the money transfers of a message into what its attachments row shows, in their order.
 */
public final class AttachMoneyMapper {

    private AttachMoneyMapper() {
    }

    public static List<AttachMoneyViewModel> map(Collection<AttachMoney> attaches) {
        List<AttachMoneyViewModel> models = new ArrayList<>();
        for (AttachMoney attach : attaches) {
            models.add(new AttachMoneyViewModel(attach.getAmount(), attach.getCurrency()));
        }
        return models;
    }
}
