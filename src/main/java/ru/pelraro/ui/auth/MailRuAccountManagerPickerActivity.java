/*
 * Account-manager picker activity that adds app-specific setup around the base
 * AccountManagerPickerActivity. Appearance is applied before the base onCreate runs. After the
 * base onCreate, a background picture is loaded into the picture_background view with a
 * placeholder colour. A ResumeController and an InstanceStateSaver are hooked into resume and
 * state saving.
 */
package ru.pelraro.ui.auth;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ImageView;

import com.my.mail.R;

import ru.pelraro.auth.AccountManagerPickerActivity;
import ru.pelraro.config.appearance.AppearanceConfigurator;
import ru.pelraro.ui.BackgroundPictureLoader;
import ru.pelraro.ui.InstanceStateSaver;
import ru.pelraro.util.ResumeController;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logTag = "MailRuAccountManagerPickerActivity", logLevel = Level.D)
public class MailRuAccountManagerPickerActivity extends AccountManagerPickerActivity {
    private ResumeController resumeController;
    private InstanceStateSaver stateSaver;

    @Override
    public Resources getResources() {
        // Every resource lookup from this activity resolves against the application context's
        // configuration, not the activity's own.
        return getApplicationContext().getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        stateSaver = new InstanceStateSaver(this);
        AppearanceConfigurator.apply(this);
        super.onCreate(savedInstanceState);
        resumeController = new ResumeController(this);
        // The view is looked up only after super.onCreate has returned, and the loader falls back
        // to the bg_placeholder colour.
        BackgroundPictureLoader.with(this, (ImageView) findViewById(R.id.picture_background), R.color.bg_placeholder).load();
    }

    @Override
    protected void onResume() {
        resumeController.onResume();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saver writes its entries after the base class has written its own into the same
        // bundle.
        stateSaver.saveState(outState);
    }
}
