/*
 * Supplies the current screen orientation as an int.
 */
package ru.pelraro.ui;

/** The current screen orientation (Configuration.ORIENTATION_*). */
public interface OrientationProvider {

    int getOrientation();
}
