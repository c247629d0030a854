/*
 * Each body kind implements createBody by calling the one BodyFactory method for its own type, so
 * a factory gets a typed body and never has to test the kind; the progress listener is passed
 * through untouched.
 */
package ru.pelraro.network.body;

import ru.pelraro.network.ProgressListener;

/**
 * The body of a request. createBody hands the body to the factory method for its kind, which
 * turns it into the HTTP client's body type.
 */
public interface FlavorHostResolver {

    <T> T createBody(BodyFactory<T> factory, ProgressListener progressListener);

    interface BodyFactory<T> {

        T createMultipartBody(MultipartData multipartData, ProgressListener progressListener);

        T createFormBody(FormData formData, ProgressListener progressListener);

        T createStreamBody(ResponseHeadersParser streamSource, ProgressListener progressListener);

        T createMarkdownBody(MarkdownSource markdownSource, ProgressListener progressListener);
    }
}
