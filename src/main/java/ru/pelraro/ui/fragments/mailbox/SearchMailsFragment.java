package ru.pelraro.ui.fragments.mailbox;

/**
 * The mail search screen. Only its search types are in the build: which part of a mail a search
 * looks in (the whole text, the sender, the recipients, the subject); a search intent carries one
 * by name, and the search analytics report the one picked.
 */
public class SearchMailsFragment {

    public enum SearchType {
        TEXT,
        FROM,
        TO,
        SUBJECT
    }
}
