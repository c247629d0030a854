package ru.pelraro.mailbox.cmd;

/**
 * The result of a request whose answer carries no data.
 */
public class EmptyResult {
}
