/*
 * Boolean flag fixed at construction: loaded from storage if present, otherwise drawn at random
 * and saved.
 */
package ru.pelraro.logic.experiment;

import java.util.Random;

class RandomStoredFlag implements FlagCondition {

    public static final Random RANDOM = new Random();
    private boolean value;

    public RandomStoredFlag(FlagStorage storage) {
        if (storage.hasStored()) {
            value = storage.load();
        } else {
            // Saving the first draw means later flags over the same storage load that value
            // instead of drawing again.
            value = randomValue();
            storage.save(value);
        }
    }

    private boolean randomValue() {
        return RANDOM.nextBoolean();
    }

    @Override
    public boolean isEnabled() {
        return value;
    }

    public interface FlagStorage {

        boolean hasStored();

        void save(boolean value);

        boolean load();
    }

}
