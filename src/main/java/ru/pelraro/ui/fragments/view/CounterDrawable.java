/*
 * Draws a pill-shaped badge in the top right of its bounds, sized from the measured text. setCount
 * stores the number and asks for a redraw, and draw works out the text, its size and the badge
 * shape each time.
 */
package ru.pelraro.ui.fragments.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.my.mail.R;

/**
 * The counter badge of a mail list's toolbar: the count on a rounded badge. Nothing is drawn while
 * the count is 0; a count above 99 is shown as "99+".
 */
public class CounterDrawable extends android.graphics.drawable.Drawable {

    /**
     * Counts above this get the plus sign: 100 is drawn as 99+, while 99 stays 99.
     */
    static final long MAX_SHOWN = 99;

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badge = new RectF();
    private final Rect textBounds = new Rect();
    private final float padding;
    private long count;

    public CounterDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        badgePaint.setColor(ContextCompat.getColor(context, R.color.mabs_counter_badge));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text size and padding both scale with density: at density 2 the text is 22 px and the
        // padding is 8 px.
        padding = 4 * density;
    }

    public void setCount(long count) {
        // Redraws only when the number actually changes.
        if (this.count != count) {
            this.count = count;
            invalidateSelf();
        }
    }

    String getText() {
        return count > MAX_SHOWN ? MAX_SHOWN + "+" : String.valueOf(count);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (count <= 0) {
            return;
        }
        String text = getText();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        Rect bounds = getBounds();
        // For text 10 px tall with 8 px of padding, the badge is 26 px tall. The width is at least
        // that height, so a single digit gives a circle and longer text gives a wider pill.
        float height = textBounds.height() + 2 * padding;
        float width = Math.max(height, textBounds.width() + 2 * padding);
        badge.set(bounds.right - width, bounds.top, bounds.right, bounds.top + height);
        // A corner radius of half the height rounds the short sides fully.
        canvas.drawRoundRect(badge, height / 2, height / 2, badgePaint);
        // CENTER alignment centres the text across the badge. Adding half the text height to the
        // badge's centre sets the baseline so the glyphs sit about the middle.
        canvas.drawText(text, badge.centerX(), badge.centerY() + textBounds.height() / 2f, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        badgePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        badgePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
