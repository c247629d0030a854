/*
 * Decodes the picture in two passes. The first reads only the bounds to choose a power-of-two
 * sample size. The second decodes at that size, and ThumbnailUtils then crops the centre and
 * scales it to size by size. Params and Result only hold the command's input and output.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;

/**
 * Loads the picture of a file as a square preview of the given size (its middle, scaled); the
 * preview is null when the file holds no picture.
 */
public class LoadAvatarCommand extends Command<LoadAvatarCommand.Params, LoadAvatarCommand.Result> {

    public LoadAvatarCommand(Context context, Params params) {
        super(params);
    }

    @Override
    protected Result onExecute(CommandRunContext runContext) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(getParams().path, options);
        int sample = 1;
        // The sample doubles while both sides at the next sample would still reach size. Example:
        // a 1000x800 picture with size 200 goes from 1 to 2 (500x400) and then to 4 (250x200). It
        // stops there because 1000/8 is 125, below 200. An unreadable file leaves outWidth at -1,
        // so the sample stays 1.
        while (options.outWidth / (sample * 2) >= getParams().size && options.outHeight / (sample * 2) >= getParams().size) {
            sample *= 2;
        }
        // New options are made so inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap picture = BitmapFactory.decodeFile(getParams().path, options);
        // decodeFile gives null when the file cannot be decoded, so the result carries a null
        // bitmap instead of a crop.
        return new Result(picture == null ? null
                : ThumbnailUtils.extractThumbnail(picture, getParams().size, getParams().size));
    }

    public static class Params {
        private final int size;
        private final String path;

        public Params(int size, String path) {
            this.size = size;
            this.path = path;
        }
    }

    public static class Result {
        private final Bitmap bitmap;

        Result(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
