package ru.pelraro.ui.fragments.mailbox.plates.redesign;

/**
 * What a payment plate's screen shows in its redesigned look (PlateView.PlateScreen.showRedesign).
 */
public class RedesignViewModel {
}
