/*
 * Extends FlavorHostResolver and keeps three collaborators fixed at construction: the shared data
 * manager, the calls configuration, and the calls component held as mAuthProvider. Nothing here
 * replaces them afterwards.
 */
package ru.pelraro.logic.content.impl;

import ru.pelraro.FlavorHostResolver;
import ru.pelraro.calls.CallsComponent;
import ru.pelraro.config.Configuration;

/**
 * The calls' interactor over the data manager, the calls settings and the account they work for;
 * the calls host takes it as its host resolver.
 */
public class CallsInteractorImpl extends FlavorHostResolver {

    private final CommonDataManager mDataManager;
    private final Configuration.CallsConfig mConfig;
    private final CallsComponent mAuthProvider;

    public CallsInteractorImpl(CommonDataManager dataManager, Configuration.CallsConfig config, CallsComponent authProvider) {
        mDataManager = dataManager;
        mConfig = config;
        mAuthProvider = authProvider;
    }
}
