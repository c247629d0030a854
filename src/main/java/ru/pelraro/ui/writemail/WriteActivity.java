/*
 * Hosts the mail-writing fragment and routes its access events. onCreate builds an
 * AccessCallBackHolder and attaches it to an InteractorAccessor over CommonDataManager, and
 * onDestroy detaches it. On a fresh start, createFragment reads the intent's action and new-mail
 * parameters to pick an answer, forward, feedback or plain new-mail fragment. That fragment is
 * added under the tag that onBackPressed looks up. Subclasses swap the fragment by overriding
 * createFragment.
 */
package ru.pelraro.ui.writemail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.my.mail.R;

import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.ContentStorage;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.BaseMailActivity;
import ru.pelraro.ui.dialogs.manager.DialogManager;
import ru.pelraro.ui.fragments.InteractorAccessor;
import ru.pelraro.ui.fragments.mailbox.AccessComponent;
import ru.pelraro.logic.share.NewMailParameters;
import ru.pelraro.ui.fragments.mailbox.newmail.FeedbackFragment;
import ru.pelraro.ui.fragments.mailbox.newmail.ForwardMailFragment;
import ru.pelraro.ui.fragments.mailbox.newmail.NewMailFragment;
import ru.pelraro.ui.fragments.mailbox.newmail.ReplyMailFragment;
import ru.pelraro.ui.fragments.mailbox.newmail.WayToOpenNewEmail;

/**
 * The screen for writing a mail; it hosts the write screen's fragment and runs its access events.
 * The intent's action says what is written: a new mail (ACTION_SEND, ACTION_SENDTO, or none; its
 * EXTRA_EMAIL, EXTRA_SUBJECT, EXTRA_TEXT and EXTRA_STREAM fill it), or, with the title of a mail
 * action as the action (R.string.action_reply, action_forward), an answer or a forward of the mail
 * that the extra "extra_new_mail_params" names.
 */
public class WriteActivity extends BaseMailActivity implements AccessComponent, DialogManager, FilledMailActivity {

    /**
     * Holds the WayToOpenNewEmail that putWayToOpen stores; createFragment reads it only for
     * answers and forwards.
     */
    private static final String EXTRA_WAY_TO_OPEN = "extra_way_to_open";

    private AccessCallBackHolder callBackHolder;
    private InteractorAccessor interactorAccessor;

    /**
     * Sets only the target and the action; the new-mail parameters and other extras must be put on
     * the returned intent.
     */
    public static Intent makeIntent(Context context, String action) {
        return new Intent(context, WriteActivity.class).setAction(action);
    }

    public static Intent createIntent(Context context, String action) {
        return makeIntent(context, action);
    }

    /** An intent whose action is the string resource's text (a mail action's title). */
    public static Intent createIntent(Context context, int actionResId) {
        return makeIntent(context, actionResId);
    }

    /** The action given as a string resource. */
    public static Intent makeIntent(Context context, int actionResId) {
        // Resolves the resource in the given context, so the action is text that createFragment
        // compares with getString of the same resource.
        return makeIntent(context, context.getString(actionResId));
    }

    /** Records where the user started writing from. */
    public static void putWayToOpen(Intent intent, WayToOpenNewEmail way) {
        // When this extra is absent, getSerializableExtra in createFragment gives null and the
        // fragment gets a null way.
        intent.putExtra(EXTRA_WAY_TO_OPEN, way);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made before super.onCreate, which attaches the restored fragments to this host.
        callBackHolder = new AccessCallBackHolder(this, this);
        interactorAccessor = new InteractorAccessor(CommonDataManager.getInstance(this));
        interactorAccessor.attach(callBackHolder);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_activity);
        // Only a fresh start adds a fragment. On re-creation the fragment manager restores the one
        // under "write_fragment", and adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.write_fragment_container, createFragment(), "write_fragment")
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the attach made in onCreate before the base class tears the screen down.
        interactorAccessor.detach();
        super.onDestroy();
    }

    /** The fragment that the intent's action asks for: an answer, a forward, else a new mail. */
    protected Fragment createFragment() {
        // getExtras() is null when the intent carries no extras, hence the guard; a value of any
        // other type counts as no parameters.
        Object parameters = getIntent().getExtras() == null ? null : getIntent().getExtras().get("extra_new_mail_params");
        // Without parameters or their header, a reply or forward action falls through to the
        // feedback check and ends as a new mail.
        if (parameters instanceof NewMailParameters && ((NewMailParameters) parameters).getHeaderInfo() != null) {
            WayToOpenNewEmail way = (WayToOpenNewEmail) getIntent().getSerializableExtra(EXTRA_WAY_TO_OPEN);
            if (getString(R.string.action_reply).equals(getIntent().getAction())) {
                return ReplyMailFragment.newInstance((NewMailParameters) parameters, way);
            }
            if (isForward()) {
                return ForwardMailFragment.newInstance((NewMailParameters) parameters, way);
            }
        }
        // Feedback is picked by the action alone and needs no parameters.
        if (getString(R.string.action_feedback).equals(getIntent().getAction())) {
            return FeedbackFragment.newInstance();
        }
        return new NewMailFragment();
    }

    /** Back from a mail that is not empty asks the write screen what to do with it. */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("write_fragment");
        // Only a non-empty NewMailFragment stops back: the dialog is shown and super is not
        // called. Any other fragment, or none, leaves normally.
        if (fragment instanceof NewMailFragment && !((NewMailFragment) fragment).isEmptyDraft()) {
            ((NewMailFragment) fragment).showSaveDraftDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean isForward() {
        return getString(R.string.action_forward).equals(getIntent().getAction());
    }

    /** The hosted fragments' events run through this screen's access processor. */
    @Override
    public ContentStorage getContentStorage() {
        return hostedContentStorage(() -> callBackHolder);
    }

    @Override
    public InteractorAccessor getInteractorAccessor() {
        return interactorAccessor;
    }
}
