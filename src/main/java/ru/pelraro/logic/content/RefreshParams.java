package ru.pelraro.logic.content;

/**
 * The parameters of a mailbox refresh (refreshMailbox).
 */
public class RefreshParams {
}
