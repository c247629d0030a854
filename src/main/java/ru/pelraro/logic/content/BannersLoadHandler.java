package ru.pelraro.logic.content;

/**
 * The call handler of an access event that hands nothing back to its owner: its work is done
 * inside access(). The data manager never calls it.
 */
public class BannersLoadHandler {
}
