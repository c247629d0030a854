/*
 * Implements CallsRepository with two collaborators fixed at construction: the shared data manager
 * and the calls component held as mAuthProvider. Neither is replaced later.
 */
package ru.pelraro.logic.content.impl;

import ru.pelraro.calls.CallsComponent;
import ru.pelraro.calls.CallsRepository;

/**
 * The calls' repository over the data manager, for the account that the auth provider gives.
 */
public class CallsRepositoryImpl implements CallsRepository {

    private final CommonDataManager mDataManager;
    private final CallsComponent mAuthProvider;

    public CallsRepositoryImpl(CommonDataManager dataManager, CallsComponent authProvider) {
        mDataManager = dataManager;
        mAuthProvider = authProvider;
    }
}
