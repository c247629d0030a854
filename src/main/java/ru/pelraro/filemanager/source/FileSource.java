package ru.pelraro.filemanager.source;

/**
 * Where the file picker takes its files from.
 */
public interface FileSource {
}
