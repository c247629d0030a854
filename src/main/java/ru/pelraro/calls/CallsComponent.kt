package ru.pelraro.calls

/**
 * Gives the calls feature the mail account it works for (CallsHostImpl takes it as its auth
 * provider); an implementation holds the account manager and data manager.
 */
interface CallsComponent
