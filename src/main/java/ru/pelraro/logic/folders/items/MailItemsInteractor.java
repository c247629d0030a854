/*
 * Exposes a mail list's state as observables (loading flag, empty and error signals, adapter,
 * bottom bar and ads states) and takes commands to refresh, select a position, switch the
 * LoadParams container and release.
 */
package ru.pelraro.logic.folders.items;

import java.io.Serializable;

import kotlin.Unit;

import ru.pelraro.logic.usecase.AdapterState;
import ru.pelraro.logic.usecase.AdsState;
import ru.pelraro.logic.usecase.BottomBarState;
import ru.pelraro.arch.observable.Observable;

public interface MailItemsInteractor {

    Observable<Boolean> isLoading();

    Observable<Unit> getEmptySignal();

    Observable<Unit> getErrorSignal();

    Observable<AdapterState> getRefreshUseCase();

    void refresh();

    void selectItem(int position);

    Observable<BottomBarState> getDeleteUseCase();

    <ContainerId extends Serializable> void setContainer(LoadParams<ContainerId> loadParams);

    void release();

    Observable<AdsState> getLoadMoreUseCase();
}
