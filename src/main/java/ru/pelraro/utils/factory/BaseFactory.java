package ru.pelraro.utils.factory;

/**
 * A factory of the app's UI parts (plates, views): the common type the factories are handed on as.
 */
public interface BaseFactory {
}
