/*
 * Holds the text of a markdown body; createBody hands it to the factory's markdown method together
 * with the progress listener.
 */
package ru.pelraro.network.body;

import ru.pelraro.network.ProgressListener;

/**
 * A text/x-markdown request body.
 */
public class MarkdownSource implements FlavorHostResolver {

    private final String content;

    public MarkdownSource(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public <T> T createBody(BodyFactory<T> factory, ProgressListener progressListener) {
        return factory.createMarkdownBody(this, progressListener);
    }
}
