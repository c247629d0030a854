/*
 * A stateless mapping of one command result to ServerProperties.
 */
package ru.pelraro.logic.content;

import java.util.Collections;

import ru.pelraro.data.cmd.server.GetServerPropertiesCommand;

/**
 * Turns the answer of the server-properties request into ServerProperties; no answer gives
 * properties without any value.
 */
public class ServerPropertiesMapper {

    public ServerProperties map(GetServerPropertiesCommand.Result result) {
        // A null result maps to an empty map, so getProperty then returns null for every name.
        return new ServerProperties(result == null ? Collections.<String, String>emptyMap() : result.getProperties());
    }
}
