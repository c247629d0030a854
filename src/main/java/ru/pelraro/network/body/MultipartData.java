/*
 * Gathers the three kinds of multipart part in separate lists and passes itself to the factory's
 * multipart method, which builds the parts. Names are not checked for duplicates here.
 */
package ru.pelraro.network.body;

import org.apache.http.NameValuePair;

import java.io.InputStream;
import java.util.List;

import ru.pelraro.network.ProgressListener;

/**
 * A multipart form body: plain fields, files given as bytes and files given as streams. A file
 * entry's value is its file name.
 */
public class MultipartData implements FlavorHostResolver {

    private final List<NameValuePair> fields;
    private final List<FileEntry> files;
    private final List<StreamEntry> streams;

    /**
     * All three lists are stored as given, not copied, so the caller keeps ownership and later
     * changes show in the body.
     */
    public MultipartData(List<NameValuePair> fields, List<FileEntry> files, List<StreamEntry> streams) {
        this.fields = fields;
        this.files = files;
        this.streams = streams;
    }

    public List<NameValuePair> getFields() {
        return fields;
    }

    public List<FileEntry> getFiles() {
        return files;
    }

    public List<StreamEntry> getStreams() {
        return streams;
    }

    @Override
    public <T> T createBody(BodyFactory<T> factory, ProgressListener progressListener) {
        return factory.createMultipartBody(this, progressListener);
    }

    /**
     * A file part whose whole content is in memory; the byte array is kept by reference, not
     * copied, so changing it afterwards changes the body's content.
     */
    public static class FileEntry {
        private final String name;
        private final String value;
        private final byte[] bytes;

        public FileEntry(String name, String value, byte[] bytes) {
            this.name = name;
            this.value = value;
            this.bytes = bytes;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public byte[] getBytes() {
            return bytes;
        }
    }

    /**
     * Like FileEntry, but the content is an InputStream; this class never reads, resets or closes
     * it.
     */
    public static class StreamEntry {
        private final String name;
        private final String value;
        private final InputStream stream;

        public StreamEntry(String name, String value, InputStream stream) {
            this.name = name;
            this.value = value;
            this.stream = stream;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public InputStream getStream() {
            return stream;
        }
    }
}
