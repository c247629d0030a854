/*
 * Form body as name-value pairs, routed to the factory's form method by createBody.
 */
package ru.pelraro.network.body;

import org.apache.http.NameValuePair;

import java.util.List;

import ru.pelraro.network.ProgressListener;

/**
 * A form-encoded request body.
 */
public class FormData implements FlavorHostResolver {

    private final List<NameValuePair> fields;

    public FormData(List<NameValuePair> fields) {
        // The list is stored as given, not copied, so later changes by the caller show in the
        // body.
        this.fields = fields;
    }

    public List<NameValuePair> getFields() {
        return fields;
    }

    @Override
    public <T> T createBody(BodyFactory<T> factory, ProgressListener progressListener) {
        return factory.createFormBody(this, progressListener);
    }
}
