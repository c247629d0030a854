package ru.pelraro.features.command;

/**
 * The command through which the content service changes mail content.
 */
public interface ContentCommand {
}
