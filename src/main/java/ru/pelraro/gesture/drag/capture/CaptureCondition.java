/*
 * DragCapturer.isCaptureAllowed asks this afresh on every check, so the answer may change between
 * drags.
 */
package ru.pelraro.gesture.drag.capture;

/**
 * One condition of a {@link DragCapturer}: a drag may be captured only while every registered
 * condition allows it.
 */
public interface CaptureCondition {

    boolean isAllowed();
}
