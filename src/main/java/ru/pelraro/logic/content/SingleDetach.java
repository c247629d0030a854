/*
 * A strategy flag: True always answers yes, and any other implementation decides for itself.
 */
package ru.pelraro.logic.content;

/**
 * Says whether a registered {@link Detachable} is let go after its first detach (True) or stays
 * registered for the next ones.
 */
public interface SingleDetach {

    boolean isSingle();

    class True implements SingleDetach {
        @Override
        public boolean isSingle() {
            return true;
        }
    }
}
