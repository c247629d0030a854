package ru.pelraro.logic.content;

/**
 * Where a set of messages comes from, for counting them (MailContentService.loadIntegers).
 */
public interface MessageSource {
}
