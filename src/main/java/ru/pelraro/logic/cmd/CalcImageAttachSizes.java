/*
 * Runs on the "IO" executor. onExecute starts every Scale at 0, asks measure() (which reads
 * through open()) for each attachment's pixel bounds, and adds scaledSize() for that attachment to
 * every scale's total. The totals and the number of measured images are wrapped in an
 * AttachScalesData, whose map is read-only for callers. Cancelling stops the loop between
 * attachments and returns the partial totals.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.logic.content.MailAttacheEntry;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;

/**
 * Before images are sent, works out how large the mail's image attachments would be at each
 * offered scale: each local image is measured (without decoding its pixels) and scaled down so
 * that its longer side fits the scale; its size shrinks with its pixel count. Attachments that are
 * no local images count with their own size at every scale.
 */
public class CalcImageAttachSizes extends Command<List<MailAttacheEntry>, CalcImageAttachSizes.AttachScalesData> {

    /**
     * maxSide bounds the longer side in pixels; ORIGINAL's 0 means no bound, so scaledSize keeps
     * the full size for it.
     */
    public enum Scale {
        ORIGINAL(0),
        LARGE(2048),
        MEDIUM(1280),
        SMALL(640);

        private final int maxSide;

        Scale(int maxSide) {
            this.maxSide = maxSide;
        }

        public int getMaxSide() {
            return maxSide;
        }
    }

    /**
     * The total size in bytes of the attachments at each scale, and whether there are images to
     * scale at all.
     */
    public static class AttachScalesData {
        private final Map<Scale, Long> sizes;
        private final int imageCount;

        public AttachScalesData(Map<Scale, Long> sizes, int imageCount) {
            // Callers get a read-only view, so getSizes() cannot be used to change the totals.
            this.sizes = Collections.unmodifiableMap(sizes);
            this.imageCount = imageCount;
        }

        /**
         * Gives 0 for a scale missing from the map; onExecute fills every scale, so that only
         * matters for data built elsewhere.
         */
        public long getSize(Scale scale) {
            Long size = sizes.get(scale);
            return size == null ? 0L : size;
        }

        public Map<Scale, Long> getSizes() {
            return sizes;
        }

        public int getImageCount() {
            return imageCount;
        }

        public boolean hasImages() {
            return imageCount > 0;
        }
    }

    private final Context context;

    public CalcImageAttachSizes(Context context, MailboxContentOps ops, List<MailAttacheEntry> attaches) {
        super(attaches);
        this.context = context;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("IO");
    }

    @Override
    protected AttachScalesData onExecute(CommandRunContext runContext) {
        // The EnumMap iterates in declaration order (ORIGINAL, LARGE, MEDIUM, SMALL), and seeding
        // every scale with 0 lets the sums below unbox without a null check.
        Map<Scale, Long> sizes = new EnumMap<>(Scale.class);
        for (Scale scale : Scale.values()) {
            sizes.put(scale, 0L);
        }
        int images = 0;
        for (MailAttacheEntry attach : getParams()) {
            // Checked once per attachment; totals gathered so far are still returned.
            if (isCancelled()) {
                break;
            }
            // A negative size (unknown) is clamped to 0 so it cannot lower the totals.
            long size = Math.max(0L, attach.getFileSizeInBytes());
            BitmapFactory.Options bounds = measure(attach);
            // Counts as an image only when its header was decoded to positive dimensions; an
            // unreadable "image/" file counts at full size at every scale.
            boolean image = bounds != null && bounds.outWidth > 0 && bounds.outHeight > 0;
            if (image) {
                images++;
            }
            for (Scale scale : Scale.values()) {
                // Only the longer side matters: a 3000x4000 portrait is treated like a 4000x3000
                // landscape.
                long scaled = image ? scaledSize(size, Math.max(bounds.outWidth, bounds.outHeight), scale) : size;
                sizes.put(scale, sizes.get(scale) + scaled);
            }
        }
        return new AttachScalesData(sizes, images);
    }

    private static long scaledSize(long size, int longerSide, Scale scale) {
        // Images already within the bound keep their size, e.g. a 1000x800 image costs the same at
        // every scale.
        if (scale.getMaxSide() == 0 || longerSide <= scale.getMaxSide()) {
            return size;
        }
        // Example: a 4000x3000 photo of 3,000,000 bytes at MEDIUM gives ratio 1280/4000 = 0.32, so
        // 3,000,000 x 0.1024 = 307,200 bytes; LARGE gives 786,432 and SMALL 76,800.
        double ratio = (double) scale.getMaxSide() / longerSide;
        // The ratio is squared because both sides shrink by it, so the estimate follows the pixel
        // count.
        return Math.round(size * ratio * ratio);
    }

    /**
     * Returns null for a missing or non-image content type and when the source cannot be opened or
     * read, which onExecute treats as a plain attachment.
     */
    private BitmapFactory.Options measure(MailAttacheEntry attach) {
        String type = attach.getContentType();
        if (type == null || !type.startsWith("image/")) {
            return null;
        }
        // A null resource is allowed in try-with-resources; closing is then skipped and the null
        // check below returns.
        try (InputStream in = open(attach)) {
            if (in == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read, so even a very large image is measured without allocating
            // its pixels.
            options.inJustDecodeBounds = true;
            // The returned bitmap is null in this mode and is ignored; the result is in
            // options.outWidth and outHeight.
            BitmapFactory.decodeStream(in, null, options);
            return options;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private InputStream open(MailAttacheEntry attach) throws IOException {
        // A local file path wins over a URI; with neither, there is nothing to measure.
        if (attach.getFilePath() != null) {
            return new FileInputStream(attach.getFilePath());
        }
        if (attach.getUri() != null) {
            return context.getContentResolver().openInputStream(Uri.parse(attach.getUri()));
        }
        return null;
    }
}
