package ru.pelraro.bonus.data;

/**
 * The user's bonuses; a bonus card's listener is told of a granted bonus by its {@link BonusInfo}.
 */
public interface BonusRepository {

    /** The details of a granted bonus. */
    final class BonusInfo {
    }
}
