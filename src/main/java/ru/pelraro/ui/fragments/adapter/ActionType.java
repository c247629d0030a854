/*
 * Each constant dispatches to the matching Handler method, so one handler type can map both banner
 * actions to any result type R.
 */
package ru.pelraro.ui.fragments.adapter;

import ru.pelraro.data.entities.AdLocation;
import ru.pelraro.logic.content.AdsManager;

/**
 * What a tap on a banner item does. {@link #doAction} hands the action to a {@link Handler}, which
 * says what it means for its purpose (for a {@link TrackerActionHandler}: which event to track).
 */
public enum ActionType {
    /** The banner itself was tapped: the advertised content opens. */
    CLICK {
        @Override
        public <R> R doAction(Handler<R> handler) {
            return handler.onClick();
        }
    },
    /** The banner's close control was tapped. */
    CLOSE {
        @Override
        public <R> R doAction(Handler<R> handler) {
            return handler.onClose();
        }
    };

    public abstract <R> R doAction(Handler<R> handler);

    /** The statistics that track this action for banners of places of the given type. */
    public AdsManager.Statistics getTracker(AdsManager adsManager, AdLocation.Type locationType) {
        return adsManager.getStatistics(locationType);
    }

    /**
     * Each constant calls exactly one of these methods and returns its value unchanged.
     */
    public interface Handler<R> {
        R onClick();

        R onClose();
    }
}
