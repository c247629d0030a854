/*
 * Source of one part of a selection count, summed by SelectionCountTracker.
 */
package ru.pelraro.logic.folders;

public interface SelectionSizeProvider {

    int getSelectionSize();

}
