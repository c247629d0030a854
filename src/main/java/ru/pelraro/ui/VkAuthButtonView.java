package ru.pelraro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The place of the "sign in with VK" button on the login screens. The VK sign-in service is not
 * part of this app, so the place shows nothing of its own; the screens only show or hide it.
 */
public class VkAuthButtonView extends FrameLayout {

    public VkAuthButtonView(Context context) {
        super(context);
    }

    public VkAuthButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VkAuthButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
