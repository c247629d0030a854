/*
 * Presenter for taxi details. It shows or updates them for a login, a MetaTaxi and an
 * insertion-ordered map of extra command flags, and exposes pending and active taxi info as
 * Observables.
 */
package ru.pelraro.ui.fragments.mailbox.plates.taxi;

import java.util.LinkedHashMap;

import ru.pelraro.arch.observable.Observable;
import ru.pelraro.logic.content.MetaTaxi;
import ru.pelraro.logic.plates.taxi.TaxiPlateInfo;

public interface TaxiPlatePresenter {
    void showTaxiDetails(String login, MetaTaxi taxi, LinkedHashMap<String, Boolean> additionalCommands);

    void updateTaxiDetails(String login, MetaTaxi taxi, LinkedHashMap<String, Boolean> additionalCommands);

    Observable<TaxiPlateInfo> getPendingTaxi();

    Observable<TaxiPlateInfo> getActiveTaxi();
}
