/*
 * Taxi plate contract: it reports whether the taxi plate is visible and reacts to show, hide and
 * reset. In TaxiPlateCallbacks, load and update both receive a database command, a MetaTaxi and a
 * taxi plate config. Cancel gets only the MetaTaxi, and selection gets a string.
 */
package ru.pelraro.ui.fragments.mailbox.plates.taxi;

import ru.pelraro.config.Configuration;
import ru.pelraro.data.cmd.database.taxi.TaxiDatabaseCommand;
import ru.pelraro.logic.content.MetaTaxi;

public interface TaxiPlate {
    boolean isTaxiVisible();

    void onHideTaxi();

    void onResetTaxi();

    void onShowTaxi();

    public interface TaxiPlateCallbacks {
        void onRequestTaxi();

        void onTaxiCancelled(MetaTaxi metaTaxi);

        void onTaxiLoaded(TaxiDatabaseCommand databaseCommand, MetaTaxi metaTaxi, Configuration.TaxiPlateConfig taxiPlateConfig);

        void onTaxiSelected(String value);

        void onTaxiUpdated(TaxiDatabaseCommand databaseCommand, MetaTaxi metaTaxi, Configuration.TaxiPlateConfig taxiPlateConfig);
    }
}
