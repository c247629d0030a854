/*
 * Crops a picture to a square avatar file: onCreate decodes the picture from the serialized stream
 * wrapper and shows it, the Done button runs crop, and finishWith hands the resulting path, or
 * null, back to the caller and closes the screen.
 */
package ru.pelraro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.my.mail.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ru.pelraro.utils.resize.InputStreamWrapper;

/**
 * Crops a picture (read through the "extra_input_stream_wrapper" extra) to a square avatar: the
 * screen shows the picture, and "Done" keeps its middle square, at most AVATAR_SIZE pixels a side,
 * as a JPEG file in the crop folder. The result is RESULT_OK with the file's path in
 * "extra_file_path", or without one when the picture could not be read or kept.
 */
public class CropAvatarActivity extends AppCompatActivity {

    private static final int AVATAR_SIZE = 600;

    /**
     * Decoded once in onCreate and kept for crop; it is never null once the layout is shown.
     */
    private Bitmap picture;

    /** The folder of the cropped avatars (the data manager's prepareAvatarCrop empties it). */
    public static File getCropDir(Context context) {
        File dir = new File(context.getCacheDir(), "avatar_crop");
        // Creates the folder when it is absent, so the file written by crop has somewhere to go.
        dir.mkdirs();
        return dir;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InputStreamWrapper wrapper = (InputStreamWrapper) getIntent().getSerializableExtra("extra_input_stream_wrapper");
        try (InputStream in = wrapper.open(this)) {
            // BitmapFactory returns null for data it cannot decode; the check below handles that
            // the same way as an I/O failure.
            picture = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            picture = null;
        }
        // Without a picture the layout is never set up and the screen closes at once.
        if (picture == null) {
            finishWith(null);
            return;
        }
        setContentView(R.layout.crop_avatar_activity);
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(picture);
        findViewById(R.id.crop_done).setOnClickListener(v -> finishWith(crop()));
    }

    private String crop() {
        // Example: 1200×800 gives side 800 with offsets 200 and 0, then a scale down to 600×600;
        // 400×500 gives side 400 with offsets 0 and 50, and stays 400×400.
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        if (side > AVATAR_SIZE) {
            square = Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
        }
        // Each file is named by the time of the crop, in milliseconds.
        File file = new File(getCropDir(this), "avatar_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    private void finishWith(String path) {
        setResult(Activity.RESULT_OK, new Intent().putExtra("extra_file_path", path));
        finish();
    }
}
