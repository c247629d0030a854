/*
 * Single-method callback that receives one result of type T.
 */
package ru.pelraro.filemanager;

public interface ResultCallback2<T> {

    void onResult(T result);
}
