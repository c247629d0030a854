package ru.pelraro.ui.dialogs.result;

import android.content.Intent;

import ru.pelraro.ui.RequestCode;

/**
 * An activity that carries out what a dialog's result asks for (move, spam, remove ...) once the
 * screen that opened the dialog hands the result on.
 */
public interface ActivityResultHandler {

    void handleActivityResult(RequestCode code, int resultCode, Intent data);
}
