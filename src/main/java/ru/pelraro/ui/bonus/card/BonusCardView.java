/*
 * View contract for a bonus card that can be hidden, expanded or clicked, with a listener for
 * bonus load, error, grant and dismissal.
 */
package ru.pelraro.ui.bonus.card;

import ru.pelraro.bonus.data.BonusRepository;

public interface BonusCardView {

    void hideCard();

    void setExpanded(boolean isExpanded);

    void onClicked();

    interface BonusCardListener {

        void onBonusLoaded();

        void onBonusError();

        void onBonusGranted(BonusRepository.BonusInfo bonusInfo);

        void onBonusDismissed();
    }
}
