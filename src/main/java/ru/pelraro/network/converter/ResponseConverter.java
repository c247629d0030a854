package ru.pelraro.network.converter;

import ru.pelraro.network.response.ConvertedResult;
import ru.pelraro.network.response.NetworkResponse;

/**
 * Converts a response body into a ConvertedResult of type R.
 */
public interface ResponseConverter<R> {
    /**
     * Convert response body to interested type
     *
     * @param body response body
     * @return response body converted to particular type
     */
    ConvertedResult<R> convert(NetworkResponse.Body body);
}
