/*
 * A single-method command that does nothing until execute() is called and returns no outcome.
 */
package ru.pelraro.logic.content;

/**
 * An edit carried out as one request to the server when execute() is called (the edit's editor,
 * MailsEditor, unsubscribes from the senders of its mails).
 */
public interface EditorCommand {

    void execute();
}
