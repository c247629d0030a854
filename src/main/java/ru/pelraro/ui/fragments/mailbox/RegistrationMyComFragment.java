/*
 * Runs the last step of a phone-based registration screen: the user fills in first name, last name
 * and mailbox name, may pick an avatar, and submits a registration-by-phone command that carries
 * the phone token from the host activity's intent. Picking an avatar goes through a source dialog,
 * then a camera, gallery or share result, then the crop activity, then a background load scaled to
 * avatarSize. The cropped file path ends up in compressedPath, and that path is what gets uploaded
 * later. When the command succeeds, the host RegistrationPhoneActivity is told the account exists;
 * completeRegistration then either finishes at once or uploads the avatar, and an upload failure
 * switches the form into a retry-only state. Field text is stored on pause and read back from the
 * intent, and the avatar paths survive recreation through the saved-instance bundle.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.my.mail.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.arbiter.RequestArbiter;
import ru.pelraro.auth.Authenticator;
import ru.pelraro.auth.AccountManager2;
import ru.pelraro.auth.request.AuthorizeRequestCommand;
import ru.pelraro.auth.BundleUtils;
import ru.pelraro.config.ConfigLocator;
import ru.pelraro.data.cmd.server.ChangeAvatarCommand;
import ru.pelraro.widget.dialog.SimpleProgressDialog;
import ru.pelraro.imageloader.ImageLoader;
import ru.pelraro.imageloader.AvatarImageTarget;
import ru.pelraro.imageloader.ImageLoaderProvider;
import ru.pelraro.logic.content.Permission;
import ru.pelraro.logic.content.PermissionAccess;
import ru.pelraro.logic.content.ProgressDetachable;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.impl.ProfileSession;
import ru.pelraro.logic.navigation.restoreauth.MyComRegisterParams;
import ru.pelraro.logic.navigation.restoreauth.ReturnParams;
import ru.pelraro.logic.navigation.restoreauth.ReturnParamsStorage;
import ru.pelraro.mailbox.cmd.CancelableTask;
import ru.pelraro.mailbox.cmd.OnCommandCompleted;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.ExecutionSchedulers;
import ru.pelraro.mailbox.cmd.SimpleObserver;
import ru.pelraro.registration.RegFlowAnalytics;
import ru.pelraro.registration.request.CheckEmailCmd;
import ru.pelraro.registration.request.GetAltEmailByNameCmd;
import ru.pelraro.registration.request.RegistrationByPhoneCmd;
import ru.pelraro.registration.ui.AbstractRegistrationFragment;
import ru.pelraro.registration.ui.AccountData;
import ru.pelraro.registration.ui.BaseRegistrationConfirmActivity;
import ru.pelraro.registration.ui.ErrorValue;
import ru.pelraro.registration.ui.RegistrationResultImpl;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.ui.CropAvatarActivity;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.dialogs.ActionsDialog;
import ru.pelraro.ui.fragments.settings.AccountAvatarAndNameFragment;
import ru.pelraro.ui.fragments.settings.AvatarSourceListener;
import ru.pelraro.ui.fragments.settings.ChoosePhotoActions;
import ru.pelraro.ui.fragments.settings.ChoosePhotoSourceDialog;
import ru.pelraro.ui.fragments.utils.UriUtils;
import ru.pelraro.ui.registration.RegistrationPhoneActivity;
import ru.pelraro.util.JwsVerificationHelper;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.reporter.MessageReporter;
import ru.pelraro.utils.ConnectionChecker;
import ru.pelraro.utils.Locator;
import ru.pelraro.utils.resize.FileInputStreamWrapper;
import ru.pelraro.utils.resize.InputStreamWrapper;
import ru.pelraro.utils.resize.UriInputStreamWrapper;

/**
 * The host activity must be a RegistrationPhoneActivity, because onAttach casts to it.
 * phoneActivity is null between onDetach and the next attach, so every method that uses it assumes
 * the fragment is attached.
 */
@LogConfig(logLevel = Level.V, logTag = "RegistrationMyComFragment")
public class RegistrationMyComFragment extends AbstractRegistrationFragment implements AvatarSourceListener {

    private static final Log LOG = Log.getLog(RegistrationMyComFragment.class);

    private TextView usernameView;
    private TextView lastNameView;
    private TextView emailView;
    private RegistrationPhoneActivity phoneActivity;
    /**
     * Target file of a camera capture, set through setPhotoFilePath and read back when TAKE_PHOTO
     * returns OK; it is kept across recreation by onSaveInstanceState.
     */
    private String selectedPath;
    /**
     * Path of the cropped avatar, set only after LoadAvatarCommand completes. A non-empty value
     * makes completeRegistration upload an avatar, and it is sent as the avatar_path extra.
     */
    private String compressedPath;
    private ImageView avatarView;
    /**
     * Replaced on every upload in changeAvatar and detached in onDetach, so upload progress stops
     * reaching a fragment that is gone.
     */
    protected ProgressHandler progressHandler;
    /**
     * Set by completeRegistration. After recreation, a true value makes onViewStateRestored reload
     * the avatar and show the retry state.
     */
    private boolean avatarAdded = false;
    /**
     * Pixel size from a dimension resource; it serves both as the decode size in compressAvatar
     * and as the width and height for the image loader.
     */
    private int avatarSize;
    private SimpleProgressDialog progressDialog;
    /**
     * Action chosen in the source dialog, kept so that takePhotoWithPermission can run again after
     * the storage permission is granted; it is not part of the saved state.
     */
    private ChoosePhotoActions choosePhotoActions;
    /**
     * Once true, onPause stops storing the form fields.
     */
    private boolean registrationCompleted = false;
    private View upDivider;

    /**
     * Builds a new alternative-name request on each call, from the current account data plus the
     * phone token read from the host intent.
     */
    @Override
    protected GetAltEmailByNameCmd<GetAltEmailByNameCmd.Params> getGetAltEmailByNameCmd() {
        GetAltEmailByNameCmd.Params params = new GetAltEmailByNameCmd.Params(getAccountData(), getPhoneToken());
        return new GetAltEmailByNameCmd<>(getLifecycleActivity(), params);
    }

    /**
     * Fills the three fields only when the activity intent carries MyComRegisterParams, the same
     * type that sendRegisterParams stores; any other ReturnParams type, or none, leaves the fields
     * untouched. It must run after the views are bound, as onCreateView does.
     */
    private void restoreFieldsFromParams() {
        Activity activity = getLifecycleActivity();
        if (activity != null) {
            ReturnParams returnParams = ReturnParams.fromIntent(activity.getIntent());
            if (returnParams instanceof MyComRegisterParams) {
                MyComRegisterParams myComRegisterParams = (MyComRegisterParams) returnParams;
                emailView.setText(myComRegisterParams.getEmail());
                usernameView.setText(myComRegisterParams.getFirstName());
                lastNameView.setText(myComRegisterParams.getLastName());
            }
        }
    }

    /**
     * Stores the current field text, the phone token and an account bundle so the form can be
     * rebuilt later from ReturnParams; onPause calls it until registration succeeds.
     */
    private void sendRegisterParams(Context context) {
        new ReturnParamsStorage(context).save(new MyComRegisterParams(emailView.getText().toString(),
                usernameView.getText().toString(),
                lastNameView.getText().toString(),
                getPhoneToken(),
                BundleUtils.createAccountBundle(context, "com.my.mail")));
    }

    /**
     * Uploads the file to the mailbox profile of the registered email. The new ProgressHandler is
     * kept in the field so that onDetach detaches the current one. The returned command must be a
     * CancelableTask so the progress dialog can cancel it.
     */
    private void changeAvatar(String path) {
        CommonDataManager commonDataManager = CommonDataManager.getInstance(getLifecycleActivity());
        final CancelableTask command = (CancelableTask) commonDataManager.changeAvatar(
                new ProfileSession(commonDataManager.getMailboxProfile(getAccountData().getEmail())), path,
                progressHandler = new ProgressHandler(this), new AvatarUploadListener(this));
        showAvatarProgress(command);
    }

    /**
     * Needs a view; it relabels the avatar button once an image is on screen.
     */
    private void showEditAvatarButton() {
        Button textButton = ((Button) getView().findViewById(R.id.account_avatar_text_button));
        textButton.setText(R.string.edit_avatar);
    }

    /**
     * Cancelling from the dialog both stops the upload and ends registration, so the user does not
     * go back to the form.
     */
    private void showAvatarProgress(final CancelableTask command) {
        phoneActivity.showProgress(getString(R.string.registration_title),
                getString(R.string.mailbox_sending_avatar), getString(com.vk.qr.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        command.cancel();
                        phoneActivity.finishRegistration();
                    }
                });
    }

    /**
     * The actions offered depend on whether the device has a back or a front camera, and the
     * choice comes back through onActivityResult as SELECT_AVATAR_SOURCE. commitAllowingStateLoss
     * lets the dialog be added even after the state has been saved.
     */
    private void openAvatarSourceDialog() {
        final ActionsDialog chooseDialog;
        boolean hasFrontCamera;
        boolean hasBackCamera;
        hasFrontCamera = AccountAvatarAndNameFragment.hasFrontCamera(getLifecycleActivity());
        hasBackCamera = AccountAvatarAndNameFragment.hasCamera(getLifecycleActivity());
        chooseDialog = ChoosePhotoSourceDialog.create(R.string.mapp_choose_photo,
                null,
                ChoosePhotoActions.getActions(hasBackCamera, hasFrontCamera));
        chooseDialog.setResultTarget(this, RequestCode.SELECT_AVATAR_SOURCE);
        final FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().add(chooseDialog, "TAG_SELECT_AVATAR_SOURCE").commitAllowingStateLoss();
        MailAppDependencies.analytics(getContext()).showAvatarSourceDialog();
    }

    /**
     * Kept in progressDialog so that the completion of compressAvatar can dismiss it.
     */
    private void showPreparingDialog() {
        progressDialog = SimpleProgressDialog.show(getLifecycleActivity(),
                "",
                getString(R.string.registration_avatar_prepare));
    }

    /**
     * File and content sources both end here. The wrapper goes to the crop screen as an extra, and
     * the cropped file path comes back as CROP_AVATAR.
     */
    private void startCrop(InputStreamWrapper wrapper) {
        Intent intent = new Intent(getLifecycleActivity(), CropAvatarActivity.class);
        intent.putExtra("extra_input_stream_wrapper", wrapper);
        startActivityForResult(intent, RequestCode.CROP_AVATAR.id());
    }

    /**
     * Read from the host intent on every call, so it needs an attached activity; it returns null
     * when the extra is absent.
     */
    private String getPhoneToken() {
        Intent intent = getLifecycleActivity().getIntent();
        return intent.getStringExtra("phone_token");
    }

    /**
     * Returns null when detached. When attached, it needs the intent to carry extras.
     */
    private String getSmsPhone() {
        Activity activity = getLifecycleActivity();
        if (activity == null) {
            return null;
        }
        return activity.getIntent().getExtras().getString("sms_phone");
    }

    /**
     * Fallback for a failed submit that has no usable error list; it is also reported to
     * analytics.
     */
    private void showUnknownError() {
        MessageReporter.from(getContext())
                .builder()
                .withMessage(R.string.unknown_error)
                .show();
        MailAppDependencies.analytics(getContext()).showUnknownError();
    }

    /**
     * The data of the OK result must be AuthData. Its password and the SMS phone are copied into
     * the account data before the host activity is told. registrationCompleted is set first so
     * that a later onPause no longer stores the form. Analytics receive the counters gathered by
     * the base class during this session.
     */
    private void onPhoneRegistered(RegistrationByPhoneCmd cmd) {
        registrationCompleted = true;
        AuthorizeRequestCommand.AuthData data = (AuthorizeRequestCommand.AuthData) ((CommandStatus) cmd.getResult()).getData();
        AccountData accountData = getAccountData();
        accountData.setPassword(data.getPassword());
        accountData.setPhone(getSmsPhone());
        phoneActivity.onAccountRegistered(new RegistrationResultImpl(data), accountData, Authenticator.Type.SMS.toString(), RegFlowAnalytics.PHONE);
        MailAppDependencies.analytics(getContext()).onAccountRegistered(getLocalErrorsCount(),
                getServerErrorsCount(), getNextButtonClicksCount(), hasNameErrors(),
                hasSecondNameErrors(), isSuggestedEmailClicked(), isSuggestedEmailUsed());
    }

    /**
     * Shows progress, moves the stored verification into the account data, then runs
     * RegistrationByPhoneCmd through the RequestArbiter and handles the status on the main thread.
     */
    @Override
    protected void processNextButtonClicked() {
        startProgress();

        // Runs before the command is created, so the account data the command receives already
        // holds the verification.
        saveJwsVerification();

        final RegistrationByPhoneCmd cmd = new RegistrationByPhoneCmd(getLifecycleActivity(), getAccountData(), getPhoneToken());
        RequestArbiter locator = Locator.locate(getContext().getApplicationContext(), RequestArbiter.class);
        cmd.execute(locator)
                .observe(ExecutionSchedulers.mainThread(), new SimpleObserver<Object>() {
                    @Override
                    public void onComplete() {
                        // The status can arrive after the fragment was removed; the result is then
                        // dropped, because touching its views or activity would fail.
                        if (!isAdded()) {
                            return;
                        }
                        CommandStatus status = cmd.getResult();
                        // OK hands over to onPhoneRegistered and leaves the progress shown. ERROR
                        // with a non-empty list shows those errors. ERROR with a null or empty
                        // list, and any other status, shows the generic error.
                        if (status instanceof CommandStatus.OK) {
                            onPhoneRegistered(cmd);
                        } else {
                            stopProgress();
                            if (status instanceof CommandStatus.ERROR) {
                                incServerErrorsCount();
                                List errors = (List) status.getData();
                                if (errors != null && !errors.isEmpty()) {
                                    showResErrors(errors);
                                } else {
                                    showUnknownError();
                                }
                            } else {
                                showUnknownError();
                            }
                        }
                    }
                });
        // Counted when the button is pressed, before any result arrives.
        MailAppDependencies.analytics(getContext()).processNextButtonClicked();
    }

    /**
     * takePhoto reports a missing storage permission by throwing PermissionException. If the
     * permission is denied and can no longer be requested, a toast explains it. Otherwise the
     * permission is requested, and a grant in onRequestPermissionsResult calls this method again
     * with the same choosePhotoActions.
     */
    private void takePhotoWithPermission() {
        try {
            // Null until the source dialog returns, including after recreation, since the action
            // is not restored.
            if (choosePhotoActions != null) {
                choosePhotoActions.takePhoto(this, this);
            }
        } catch (PermissionAccess.PermissionException e) {
            //without permissions
            Permission permission = Permission.WRITE_EXTERNAL_STORAGE;
            if (!permission.isGranted(getContext()) && permission.cannotBeRequested(getLifecycleActivity())) {
                //User press "Don't ask again" button
                Toast.makeText(getContext(), permission.getDescription(), Toast.LENGTH_SHORT).show();
            } else {
                List<Permission> permissions = new ArrayList<>();
                permissions.add(permission);
                requestPermissions(Permission.permissionsToNames(getLifecycleActivity(), permissions),
                        RequestCode.GET_EXTERNAL_STORAGE_PERMISSION.id());
            }
        }
    }

    /**
     * Decodes the cropped file at avatarSize in a background command while the preparing dialog is
     * shown. compressedPath is set to the crop output path itself; the loaded bitmap is only used
     * for display.
     */
    private void compressAvatar(final String path) {
        if (!isAdded()) {
            return;
        }
        showPreparingDialog();
        final Context context = getLifecycleActivity().getApplicationContext();
        RequestArbiter locator = Locator.locate(context, RequestArbiter.class);
        final LoadAvatarCommand loadCmd = new LoadAvatarCommand(context, new LoadAvatarCommand.Params(avatarSize, path));
        loadCmd.execute(locator).observe(ExecutionSchedulers.mainThread(), new SimpleObserver<LoadAvatarCommand.Result>() {
            @Override
            public void onComplete() {
                // With no fragment or no view, the method returns early and compressedPath is not
                // set.
                if (!isAdded() || getView() == null) {
                    return;
                }
                progressDialog.dismiss();
                compressedPath = path;
                avatarView.setImageBitmap(loadCmd.getResult().getBitmap());
                showEditAvatarButton();
            }
        });
    }

    /**
     * True once completeRegistration has run, including after recreation.
     */
    public boolean isAvatarAdded() {
        return avatarAdded;
    }

    /**
     * Passes upload progress to the host activity's progress dialog. The target fragment comes
     * from ProgressDetachable and is detached in onDetach. The class is static, so it holds no
     * implicit reference to the fragment. The cast requires the host to be a
     * BaseRegistrationConfirmActivity.
     */
    protected static class ProgressHandler extends ProgressDetachable<RegistrationMyComFragment, ChangeAvatarCommand.Progress> {
        private static final long serialVersionUID = 5978458733746673937L;

        public ProgressHandler(RegistrationMyComFragment fragment) {
            super(fragment);
        }

        @Override
        protected void onProgressUpdate(ChangeAvatarCommand.Progress data) {
            LOG.d("progress =" + data.getProgress() + ", total = " + data.getTotal());
            ((BaseRegistrationConfirmActivity) getProgressTarget().getLifecycleActivity()).updateProgress(data.getProgress(), data.getTotal());
        }
    }

    /**
     * Switches the form to a retry-only state. The name and email inputs are disabled, Next is
     * rewired to retryClickListener and relabelled, and the error list is reset to the single
     * avatar hint before it is shown. Needs a view.
     */
    private void showAvatarError() {
        View view = getView();
        view.findViewById(R.id.username).setEnabled(false);
        view.findViewById(R.id.last_name).setEnabled(false);
        view.findViewById(R.id.email).setEnabled(false);
        view.findViewById(R.id.email_layout).setEnabled(false);
        View progressBtn = view.findViewById(R.id.reg_erros);
        progressBtn.setEnabled(false);
        progressBtn.findViewById(R.id.linear_container).setBackgroundResource(R.drawable.login_error_bg);
        Button button = (Button) view.findViewById(R.id.next);
        button.setOnClickListener(retryClickListener);
        button.setText(R.string.retry);
        hideErrorContainer();
        hideErrorViews();
        addError(getString(R.string.registration_error_avatar_hint));
        showErrors();
    }

    private void handleGalleryFiles(LinkedHashSet<String> pathsSet, HashMap<String, Long> fileSizes) {
        FragmentActivity activity = getLifecycleActivity();
        if (activity != null) {
            if (pathsSet != null && pathsSet.size() > 0) {
                String path = pathsSet.iterator().next();

                if (TextUtils.isEmpty(path)) {
                    return;
                }

                if (UriUtils.isContentUri(activity, path)) {
                    Long size = null;
                    if (fileSizes != null) {
                        size = fileSizes.get(path);
                    }

                    if (size == null) {
                        size = 0L;
                    }

                    attachFromUri(path, size);
                } else {
                    attachFromPath(path);
                }
            }
        }
    }

    @Override
    public void attachFromPath(String path) {
        startCrop(new FileInputStreamWrapper(path));
    }

    @Override
    public void attachFromUri(String uri, long fileSize) {
        startCrop(new UriInputStreamWrapper(uri, fileSize));
    }

    /**
     * Receives the file a camera capture should write to; the TAKE_PHOTO result crops this path.
     */
    @Override
    public void setPhotoFilePath(String path) {
        selectedPath = path;
    }

    /**
     * The configured URL takes priority; a null or empty value falls back to the base class URL.
     */
    @Override
    protected String getAgreementUrl() {
        String url = ConfigLocator.from(getContext()).getConfiguration().getRegistrationAgreementUrl();
        return TextUtils.isEmpty(url) ? super.getAgreementUrl() : url;
    }

    @Override
    protected String getDomain() {
        return getString(R.string.main_domain);
    }

    /**
     * Copies the helper's current verification into the account data, then clears the helper so
     * the same value is not carried into a later submit.
     */
    protected void saveJwsVerification() {
        JwsVerificationHelper verifier = JwsVerificationHelper.getInstance(getContext());
        String jwsVerification = verifier.getJwsVerification();
        getAccountData().setJwsVerification(jwsVerification);
        verifier.clear();
    }

    /**
     * Like the alternative-name request, it pairs the current account data with the phone token
     * from the intent.
     */
    @Override
    protected CheckEmailCmd<CheckEmailCmd.Params> getCheckEmailCmd() {
        CheckEmailCmd.Params params = new CheckEmailCmd.Params(getAccountData(), getPhoneToken());
        return new CheckEmailCmd<>(getLifecycleActivity(), params);
    }

    /**
     * Started from onViewCreated only when the configuration enables it; saveJwsVerification reads
     * the result at submit time.
     */
    private void initJws() {
        JwsVerificationHelper verifier = JwsVerificationHelper.getInstance(getContext());
        verifier.requestVerification(getContext());
    }

    /**
     * Any result other than OK is ignored. SELECT_AVATAR_SOURCE stores the chosen action and tries
     * to take the photo. TAKE_PHOTO, gallery and shared-file results each lead to startCrop.
     * CROP_AVATAR hands the cropped file path to compressAvatar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCode.TAKE_PHOTO.id()) {
                attachFromPath(selectedPath);
            } else if (requestCode == RequestCode.FILE_FROM_ANOTHER_APP.id()) {
                // Passes this fragment as the listener that receives the shared file.
                AccountAvatarAndNameFragment.handleSharedAttachments(data, getLifecycleActivity(), this);
            } else if (requestCode == RequestCode.FILE_FROM_GALLERY_BROWSER.id()) {
                // Unchecked casts: the gallery returns an ordered set of paths and a map from path
                // to file size.
                LinkedHashSet<String> pathsSet = (LinkedHashSet<String>) data.getSerializableExtra("EXT_FILE_SET");
                HashMap<String, Long> fileSizes = (HashMap<String, Long>) data.getSerializableExtra("EXT_FILE_SET_SIZE");
                handleGalleryFiles(pathsSet, fileSizes);
            } else if (requestCode == RequestCode.SELECT_AVATAR_SOURCE.id()) {
                choosePhotoActions = (ChoosePhotoActions) data.getSerializableExtra("extra_item_click_action");
                takePhotoWithPermission();
            } else if (requestCode == RequestCode.CROP_AVATAR.id()) {
                compressAvatar(data.getStringExtra("extra_file_path"));
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        phoneActivity = (RegistrationPhoneActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        avatarSize = getResources().getDimensionPixelSize(R.dimen.registration_add_account_size);
        // Restores only what onSaveInstanceState wrote; choosePhotoActions and
        // registrationCompleted start fresh.
        if (savedInstanceState != null) {
            selectedPath = savedInstanceState.getString("selected_path");
            compressedPath = savedInstanceState.getString("compressed_path");
            avatarAdded = savedInstanceState.getBoolean("added");
        }
    }

    /**
     * Binds the views before restoreFieldsFromParams writes into them. The email field submits
     * from the keyboard through editorActionListener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        rootView.findViewById(R.id.add_account_avatar).setOnClickListener(addAvatarClickListener);
        avatarView = (ImageView) rootView.findViewById(R.id.account_avatar);
        // Local view that shadows the field; the field is assigned a few lines below.
        EditText emailView = (EditText) rootView.findViewById(R.id.email);
        emailView.setOnEditorActionListener(editorActionListener);
        upDivider = rootView.findViewById(R.id.up_divider1);
        this.emailView = emailView;
        usernameView = (TextView) rootView.findViewById(R.id.username);
        lastNameView = (TextView) rootView.findViewById(R.id.last_name);
        restoreFieldsFromParams();
        return rootView;
    }

    /**
     * After this, AvatarUploadListener sees a null phoneActivity and drops the upload result, and
     * progress callbacks stop.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (progressHandler != null) {
            progressHandler.onDetach();
        }
        phoneActivity = null;
    }

    /**
     * Stores the form on every pause that has a context and a view, until registration has
     * succeeded.
     */
    @Override
    public void onPause() {
        super.onPause();
        Context context = getContext();
        if (context != null && getView() != null && !registrationCompleted) {
            sendRegisterParams(context);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage permission is ever requested here. An empty result means the request
        // was cancelled and is ignored; any other result is treated as a broken invariant and crashes.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        if (permissions.length != 1 || !Permission.WRITE_EXTERNAL_STORAGE.getName().equals(permissions[0])) {
            throw new IllegalStateException("Expected: Permission.WRITE_EXTERNAL_STORAGE, but was: " + TextUtils.join(",", permissions));
        }

        // A denial does nothing; a grant retries the pending photo action.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhotoWithPermission();
        }
    }

    /**
     * Keys match those read back in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("selected_path", selectedPath);
        outState.putString("compressed_path", compressedPath);
        outState.putBoolean("added", avatarAdded);
    }

    /**
     * When the configuration enables it, verification is requested as soon as the view exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (ConfigLocator.from(getContext()).getConfiguration().isJwsVerificationEnabled()) {
            initJws();
        }
    }

    /**
     * When avatarAdded is set, the avatar is reloaded from compressedPath at avatarSize if that
     * path exists. showAvatarError then runs either way, putting the form into the retry state.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (avatarAdded) {
            if (compressedPath != null) {
                ImageLoader imageLoader = Locator.from(getContext()).locate(ImageLoaderProvider.class).getImageLoader();
                imageLoader.loadImage(compressedPath, new AvatarImageTarget(avatarView),
                        avatarSize, avatarSize, getLifecycleActivity(), null);
                showEditAvatarButton();
            }
            showAvatarError();
        }
    }

    /**
     * Also reports the error's string form to analytics.
     */
    @Override
    protected void processError(ErrorValue errorValue) {
        super.processError(errorValue);
        MailAppDependencies.analytics(getContext()).processError(errorValue.toString());
    }

    /**
     * Holds the fragment weakly so a pending upload does not keep it alive. If the fragment was
     * collected or detached, the result is dropped. A successful status finishes registration, and
     * any other status switches the form to retry.
     */
    private static class AvatarUploadListener implements OnCommandCompleted {

        private final WeakReference<RegistrationMyComFragment> fragmentRef;

        public AvatarUploadListener(RegistrationMyComFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onCommandCompleted(Command command) {
            RegistrationMyComFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.phoneActivity == null) {
                return;
            }
            fragment.phoneActivity.dismissProgress();

            if (NetworkCommand.statusOK(command.getResult())) {
                fragment.phoneActivity.finishRegistration();
            } else {
                fragment.showAvatarError();
            }
        }
    }

    /**
     * Adds the cropped avatar path, which is null when no avatar was prepared.
     */
    @Override
    protected void putExtrasInConfirmationIntent(Intent intent) {
        super.putExtrasInConfirmationIntent(intent);
        intent.putExtra("avatar_path", compressedPath);
    }

    /**
     * Installed on Next by showAvatarError; it uploads the same cropped file again.
     */
    private final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeAvatar(compressedPath);
        }
    };

    private View.OnClickListener addAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openAvatarSourceDialog();
        }
    };

    /**
     * Removes every occurrence of "@" plus the main domain from each suggestion. Example: with
     * domain d, "ann.lee@d" becomes "ann.lee", while "ann@other" stays unchanged.
     */
    @Override
    protected void setEmailSuggestions(List<String> suggestions) {
        List<String> suggestionsList = new ArrayList<>();
        for (String str : suggestions) {
            final String domainSuffix = "@" + getString(R.string.main_domain);
            str = str.replace(domainSuffix, "");

            suggestionsList.add(str);
        }

        super.setEmailSuggestions(suggestionsList);
    }

    /**
     * The divider is shown while the error container is hidden, and hidden while errors are shown.
     */
    @Override
    protected void hideErrorContainer() {
        super.hideErrorContainer();
        upDivider.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showErrors() {
        super.showErrors();
        upDivider.setVisibility(View.GONE);
    }

    /**
     * Enter (IME_NULL), Done and Next all submit the form; any other action is left to default
     * handling.
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_NEXT) {
                onNextButtonClicked();
                return true;
            }
            return false;
        }
    };

    /**
     * Progress lives in the host activity, so this needs an attached fragment.
     */
    @Override
    protected void startProgress() {
        phoneActivity.showProgress(getString(R.string.reg_dialog_text));
    }

    @Override
    protected void stopProgress() {
        phoneActivity.dismissProgress();
    }

    /**
     * Stores the SMS phone as account user data, then decides what to do about the avatar. With no
     * cropped avatar, it finishes. With an avatar but no cached auth token, or with no connection,
     * it shows a message and finishes without uploading. Otherwise it uploads, and finishing is
     * left to AvatarUploadListener.
     */
    public void completeRegistration() {
        // Set before any branch, so a recreated fragment treats the avatar step as reached.
        avatarAdded = true;
        String phone = getSmsPhone();
        Account account = new Account(getAccountData().getEmail(), "com.my.mail");
        AccountManager2 mm = Authenticator.getAccountManager(getLifecycleActivity().getApplicationContext());
        mm.setUserData(account, "phone_number", phone);
        String token = mm.peekAuthToken(account, "ru.pelraro");
        if (TextUtils.isEmpty(compressedPath)) {
            phoneActivity.finishRegistration();
        } else if (TextUtils.isEmpty(token)) {
            MessageReporter.from(getContext())
                    .builder()
                    .withMessage(R.string.registration_error_avatar)
                    .show();
            phoneActivity.finishRegistration();
        } else {
            if (ConnectionChecker.isConnected(phoneActivity)) {
                changeAvatar(compressedPath);
            } else {
                MessageReporter.from(getContext())
                        .builder()
                        .withMessage(R.string.registration_error_avatar_no_connection)
                        .show();
                phoneActivity.finishRegistration();
            }
        }
    }

}
