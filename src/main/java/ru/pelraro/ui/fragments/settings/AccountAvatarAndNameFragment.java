/*
 * Settings screen that lists mailbox profiles and lets the user edit each one's first name, last
 * name and avatar. A name edit comes back from a dialog as an activity result and is written to
 * the platform account store at once. It is then sent to the server through a ChangeNameEvent, and
 * the previous values are written back if that fails. An avatar change goes from photo-source
 * choice, through a camera, gallery or share result, to a crop screen, and then to a presenter
 * upload whose progress is shown in a dialog. The chosen profile and the camera photo path live in
 * fields that are saved in the instance state, so results that arrive after recreation still find
 * them.
 */
package ru.pelraro.ui.fragments.settings;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.my.mail.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.auth.AccountManager2;
import ru.pelraro.auth.BaseToolbarActivity;
import ru.pelraro.auth.Authenticator;
import ru.pelraro.auth.util.DomainExtractor;
import ru.pelraro.data.cmd.server.ChangeAvatarCommand;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.view.progress.ProgressIndicator;
import ru.pelraro.logic.content.AccessRule;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.BannersLoadHandler;
import ru.pelraro.logic.content.ChangeAvatarError;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailAttacheEntry;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.ProgressDetachable;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.profile.ChangeAvatarResult;
import ru.pelraro.logic.share.NewMailParameters;
import ru.pelraro.logic.share.parser.ShareIntentParser;
import ru.pelraro.registration.validator.NameValidator;
import ru.pelraro.registration.validator.SurnameValidator;
import ru.pelraro.registration.validator.UserDataValidator;
import ru.pelraro.snackbar.SnackbarHost;
import ru.pelraro.snackbar.SnackbarParams;
import ru.pelraro.ui.CropAvatarActivity;
import ru.pelraro.ui.CustomToolbar;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.dialogs.NameEditDialog;
import ru.pelraro.ui.fragments.mailbox.BaseAccessFragment;
import ru.pelraro.ui.fragments.mailbox.WriteExternalStoragePermissionCheckEvent;
import ru.pelraro.ui.fragments.utils.UriUtils;
import ru.pelraro.ui.fragments.view.toolbar.base.ToolbarConfigurator;
import ru.pelraro.ui.settings.ChooseAccountActivity;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.reporter.AppReporter;
import ru.pelraro.utils.ConnectionChecker;
import ru.pelraro.utils.ValidatorConfigs;
import ru.pelraro.utils.resize.FileInputStreamWrapper;
import ru.pelraro.utils.resize.InputStreamWrapper;
import ru.pelraro.utils.resize.UriInputStreamWrapper;
import ru.pelraro.utils.safeutils.SafeUtils;
import ru.pelraro.widget.ProgressIndicatorDialog;

@LogConfig(logLevel = Level.D, logTag = "AccountAvatarAndNameFragment")
public class AccountAvatarAndNameFragment extends BaseAccessFragment
		implements AttachmentLoader, SnackbarHost, AvatarPresenter.AvatarView {
	private static final Log LOG = Log.getLog(AccountAvatarAndNameFragment.class);

	/**
	 * Account whose avatar is being changed. Set in onPhotoSourceChosen and restored in onCreate;
	 * sendAvatar and getDomain dereference it, so it must be set before the avatar flow reaches
	 * them.
	 */
	private MailboxProfile profile;
	/**
	 * Set through setPhotoFilePath before the camera is used and read back when the TAKE_PHOTO
	 * result arrives; kept in the saved state because the fragment can be recreated while the
	 * camera is open.
	 */
	private String photoFilePath;
	private AccountsAdapter accountsAdapter;
	private AccountManager2 accountManager;
	private ru.pelraro.snackbar.SnackbarUpdater snackbarHandler;
	private AvatarPresenter presenter;
    /**
     * Created lazily on the first upload progress callback and set back to null by
     * dismissProgress, so the next upload builds a fresh dialog.
     */
    protected ProgressIndicator progressDialog;
    protected CommonDataManager dataManager;

	/**
	 * Reports which part of the name differs from its previous value. The first name is checked
	 * first, so when both differ only "FirstNameChanged" is returned; isUnchanged is meaningful
	 * only after getChangeAction has run.
	 */
	static class NameChangeTracker {
		private boolean unchanged;

		public boolean isUnchanged() {
			return unchanged;
		}

		public String getChangeAction(AccountInfo accountInfo) {
			// Reset first so a reused tracker does not keep a stale true from an earlier call.
			unchanged = false;
			// A null current value means that part was not sent; equal current and previous
			// values, such as "Ann" and "Ann", fall through to the next check.
			if (accountInfo.getFirstName() != null && !accountInfo.getFirstName().equals(accountInfo.getPrevFirstName())) {
				return "FirstNameChanged";
			}
			if (accountInfo.getLastName() != null && !accountInfo.getLastName().equals(accountInfo.getPrevLastName())) {
				return "LastNameChanged";
			}
			unchanged = true;
			return "";
		}
	}

	/**
	 * Forwards upload progress from the avatar command to the owning fragment's progress dialog
	 * through updateProgress.
	 */
	protected static class AvatarProgressHandler extends ProgressDetachable<AccountAvatarAndNameFragment, ChangeAvatarCommand.UploadProgress> {

		private static final long serialVersionUID = -5891099423199282629L;

		public AvatarProgressHandler(AccountAvatarAndNameFragment owner) {
			super(owner);
		}

		@Override
		protected void onProgressUpdate(ChangeAvatarCommand.UploadProgress progress) {
			getProgressTarget().updateProgress(progress.getUploaded(), progress.getTotal());
		}

	}

	/**
	 * Carries both the new and the previous names, so success can report which part changed and
	 * failure can restore the stored values.
	 */
	private static class AccountInfo implements Serializable {
		private static final long serialVersionUID = 4395207482865150840L;

		private String mLogin;
		private String mFirstName;
		private String mLastName;

		private String mPrevFirstName;
		private String mPrevLastName;

		public String getFirstName() {
			return mFirstName;
		}

		public String getLastName() {
			return mLastName;
		}

		public String getLogin() {
			return mLogin;
		}

		public String getPrevFirstName() {
			return mPrevFirstName;
		}

		public String getPrevLastName() {
			return mPrevLastName;
		}

		public void setFirstName(String firstName) {
			mFirstName = firstName;
		}

		public void setLastName(String lastName) {
			mLastName = lastName;
		}

		public void setLogin(String login) {
			mLogin = login;
		}

		public void setPrevFirstName(String prevFirstName) {
			mPrevFirstName = prevFirstName;
		}

		public void setPrevLastName(String prevLastName) {
			mPrevLastName = prevLastName;
		}
	}

	/**
	 * Goes through the access processor, so the data manager work and the crop screen start only
	 * when the event is granted access.
	 */
	private void startAvatarCrop(InputStreamWrapper streamWrapper) {
		getAccessProcessor().process(new AvatarCropEvent(this, streamWrapper));
	}

	/**
	 * Prepares the data manager for cropping, then opens CropAvatarActivity with the image source;
	 * the cropped file path comes back as a CROP_AVATAR result.
	 */
	private static class AvatarCropEvent extends FragmentAccessEvent<AccountAvatarAndNameFragment, BannersLoadHandler> {

		private static final long serialVersionUID = 726511433465721411L;
		InputStreamWrapper streamWrapper;

		protected AvatarCropEvent(AccountAvatarAndNameFragment owner, InputStreamWrapper streamWrapper) {
			super(owner);
			this.streamWrapper = streamWrapper;
		}

		@Override
		protected BannersLoadHandler getCallHandler(AccountAvatarAndNameFragment owner) {
			return new BannersLoadHandler();
		}

		@Override
		public void access(ContentHolder contentHolder) throws AccessibilityException {
			getDataManagerOrThrow().prepareAvatarCrop();
			showCropScreen(streamWrapper, getOwnerOrThrow());
			// Marks the event done right after launching the crop screen; the crop outcome is
			// handled separately in onActivityResult.
			onEventComplete();
		}

		private void showCropScreen(InputStreamWrapper wrapper, AccountAvatarAndNameFragment owner) {
			Intent cropScreenIntent = new Intent(owner.getLifecycleActivity(), CropAvatarActivity.class);
			cropScreenIntent.putExtra("extra_input_stream_wrapper", wrapper);
			owner.startActivityForResult(cropScreenIntent, RequestCode.CROP_AVATAR);
		}
	}

	private String getAccountDomain(AccountInfo mAccountInfo) {
		return DomainExtractor.extract(mAccountInfo.getLogin());
	}

	/**
	 * Returns null when the host activity was started without "account_login", and in that case
	 * setupAccountsList shows every profile.
	 */
	private String getLoginFromIntent() {
		Activity activity = getLifecycleActivity();
		Intent activityIntent = activity.getIntent();
		return activityIntent.hasExtra("account_login") ?
				activityIntent.getStringExtra("account_login") :
				null;
	}

	/**
	 * Sends the new names to the server. The listener routes failure to handleNameSaveError, which
	 * rolls back, and success to handleNameChanged.
	 */
	private static class ChangeNameEvent extends FragmentAccessEvent<AccountAvatarAndNameFragment, MailContentService.ErrorListener> {
		private static final long serialVersionUID = 158913435985876474L;

		private final AccountInfo mAccountInfo;

		protected ChangeNameEvent(AccountAvatarAndNameFragment owner, AccountInfo info) {
			super(owner);
			mAccountInfo = info;
		}

		@Override
		protected MailContentService.ErrorListener getCallHandler(AccountAvatarAndNameFragment owner) {
			return new MailContentService.ErrorListener() {
				@Override
				public void onError(String errorText) {
					owner.handleNameSaveError(mAccountInfo, errorText, owner.getAccountDomain(mAccountInfo));
				}

				@Override
				public void onSuccess() {
					owner.handleNameChanged(mAccountInfo);
				}
			};
		}

		@Override
		public void access(ContentHolder contentHolder) throws AccessibilityException {
			getDataManagerOrThrow().changeAccountName(mAccountInfo.getLogin(), contentHolder, mAccountInfo.getFirstName(), mAccountInfo.getLastName(), this);
		}
	}

	/**
	 * Reads from the account store under the login with account type "com.my.mail"; setUserData
	 * uses the same pair, so both touch the same entry.
	 */
	private String getUserData(String accountName, String key) {
		return accountManager.getUserData(new Account(accountName, "com.my.mail"), key);
	}

	private void updateProgress(long done, long total) {
		if (progressDialog != null) {
			progressDialog.setMax((int)total);
			progressDialog.setProgress((int)done);
		}
	}

    /**
     * Falls back to false when the system feature query cannot be answered, so the photo chooser
     * then offers no camera action.
     */
    public static boolean hasCamera(Context context) {
		return SafeUtils.from(context).hasSystemFeature("android.hardware.camera").withDefault(false).get();

	}

    public static boolean hasFrontCamera(Context context) {
		return SafeUtils.from(context).hasSystemFeature("android.hardware.camera.front").withDefault(false).get();
	}

	private void hideKeyboard() {
		BaseToolbarActivity.hideKeyboard(requireActivity());
	}

	/**
	 * The navigation icon closes the whole host activity rather than popping this fragment.
	 */
	private void setupToolbar(View root) {
		View actionBarShadow = root.findViewById(R.id.action_bar_shadow);
		CustomToolbar toolbar = (CustomToolbar) root.findViewById(com.vk.qr.R.id.toolbar);
		toolbar.setTitle(R.string.name_and_avatar);
		toolbar.setNavigationIcon(new ToolbarConfigurator().configure(getLifecycleActivity(), toolbar, actionBarShadow).getAppearance().getNavigationIcon());
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLifecycleActivity().finish();
            }
        });
	}

    private void cancelAvatarSend(DialogInterface dialog, int which) {
        presenter.cancelSending();
    }

    /**
     * Loads account data for every permitted profile and refreshes the list when loading
     * completes.
     */
    private void subscribeAccountsRefresh() {
		getAccessProcessor().process(new AccountsRefreshEvent(this));
	}

	private static class AccountsRefreshEvent extends FragmentAccessEvent<AccountAvatarAndNameFragment, MailContentService.CompletedListener> {

		private static final long serialVersionUID = -3389445571407097832L;

		protected AccountsRefreshEvent(AccountAvatarAndNameFragment owner) {
			super(owner);
		}

		@Override
		protected MailContentService.CompletedListener getCallHandler(AccountAvatarAndNameFragment owner) {
			return new MailContentService.CompletedListener() {
				@Override
				public void onCompleted() {
					owner.refreshAdapter();
				}
			};
		}

		@Override
		public void access(ContentHolder contentHolder) throws AccessibilityException {
			CommonDataManager dataManager = getDataManagerOrThrow();
			// Each profile gets its own session; only profiles allowed ACCOUNT_DATA are loaded,
			// with this event as the callback.
			for (MailboxProfile profile : dataManager.getProfiles()) {
				ru.pelraro.logic.content.impl.ProfileSession mailboxContext = new ru.pelraro.logic.content.impl.ProfileSession(profile);
				if (mailboxContext.isAllowed(AccessRule.ACCOUNT_DATA)) {
					dataManager.loadUserData(mailboxContext, this);
				}
			}
		}
	}

	/**
	 * The profile is stored before the event is processed, because the crop and upload steps later
	 * read it from the field.
	 */
	private void onPhotoSourceChosen(ChoosePhotoActions action, MailboxProfile profile) {
		this.profile = profile;
		getAccessProcessor().process(new TakePhotoEvent(this, action));
	}

    /**
     * A null parse result becomes an empty list. Content URIs are attached by URI with their
     * declared size, and other entries by file path; entries with neither are skipped. Each
     * remaining entry starts its own crop.
     */
    public static void handleSharedAttachments(Intent intentToHandle, Context context, AttachmentLoader attachmentLoader) {
		NewMailParameters parameters = ShareIntentParser.from(context).parse(intentToHandle);
		List<MailAttacheEntry> entries = (parameters == null) ? new ArrayList<MailAttacheEntry>() : parameters.getAttachments();

		for (MailAttacheEntry entry : entries) {
			if(!TextUtils.isEmpty(entry.getUri()) && UriUtils.isContentUri(context, entry.getUri()))
				attachmentLoader.attachFromUri(entry.getUri(), entry.getFileSizeInBytes());
			else {
				if (!TextUtils.isEmpty(entry.getFilePath())){
					attachmentLoader.attachFromPath(entry.getFilePath());
				}
			}
		}
	}

	/**
	 * Runs the chosen photo action and passes this fragment for both of the action's parameters.
	 */
	private static class TakePhotoEvent extends WriteExternalStoragePermissionCheckEvent<AccountAvatarAndNameFragment, BannersLoadHandler> {

		private ChoosePhotoActions mAction;

		protected TakePhotoEvent(AccountAvatarAndNameFragment owner, ChoosePhotoActions action) {
			super(owner);
			mAction = action;
		}

		@Override
		protected BannersLoadHandler getCallHandler(AccountAvatarAndNameFragment owner) {
			return new BannersLoadHandler();
		}

		@Override
		public void access(ContentHolder contentHolder) throws AccessibilityException {
			// The action launches the camera or the picker, and its outcome returns as a
			// TAKE_PHOTO or gallery result in onActivityResult.
			mAction.takePhoto(getOwnerOrThrow(), getOwnerOrThrow());
			onEventComplete();
		}
	}

	/**
	 * An empty path means the crop produced no file, so a failure snackbar is shown and nothing is
	 * uploaded.
	 */
	private void onAvatarCropped(String path) {
		if (!TextUtils.isEmpty(path)) {
			sendAvatar(path);
		} else {
            AppReporter.from(getContext()).buildSnackbar().message(R.string.avatar_operation_fail).host(this).show();
		}
	}


	/**
	 * Only the first path in the set is used; the set comes in as a LinkedHashSet, so this is the
	 * first one inserted. A content URI with no known size is attached with size 0.
	 */
	private void handleGalleryFiles(HashSet<String> filePathSet, HashMap<String, Long> filePathMap) {
		Activity activity = getLifecycleActivity();
		if (activity == null || filePathSet == null || filePathSet.size() <= 0){
			return;
		}
		String filePath = filePathSet.iterator().next();
		if(TextUtils.isEmpty(filePath)){
			return;
		}
		if(UriUtils.isContentUri(activity, filePath)){
			Long fileSize = filePathMap != null ? filePathMap.get(filePath) : null;
			attachFromUri(filePath, fileSize == null ? 0L : fileSize);
		} else {
			attachFromPath(filePath);
		}
	}

	/**
	 * Connectivity is checked before the store is touched, so when offline the stored name stays
	 * as it was. The edited part is written locally first so the list shows it at once; the server
	 * call follows.
	 */
	private void handleNameInput(RequestCode requestCode, Intent intent) {
		String existingLogin = intent.getStringExtra("arg_login");
		String name = intent.getStringExtra("arg_name");
        String prevName = intent.getStringExtra("arg_prev_name");
		if (!ConnectionChecker.isConnected(getLifecycleActivity())) {
			AppReporter.from(getContext()).buildSnackbar().message(R.string.changing_name_operation_fail).host(this).show();
			return;
		}

		switch (requestCode) {
			case INPUT_FIRST_NAME:
				// The first name is written locally, then sent with the last name kept as stored.
				setUserData(existingLogin, "account_key_first_name", name);
				saveLastNameFirst(existingLogin, name, prevName);
				break;

			case INPUT_LAST_NAME:
				setUserData(existingLogin, "account_key_last_name", name);
				saveFirstNameFirst(existingLogin, name, prevName);
				break;
		}
		refreshAdapter();
	}

	/**
	 * Despite its name, this saves the edited first name. For example, changing "Ann" to "Anna"
	 * with stored last name "Lee" sends first "Anna", previous "Ann", and "Lee" for both last-name
	 * values, so the tracker reports FirstNameChanged.
	 */
	private void saveLastNameFirst(String existingLogin, String name, String prevName) {
		// the last name is not edited here, so its current and previous values are the same
		String previousLastName = getUserData(existingLogin, "account_key_last_name");
		saveAccountName(existingLogin, name, prevName, previousLastName, previousLastName);

	}

	/**
	 * Mirror of saveLastNameFirst: the stored first name is used for both its current and previous
	 * values, so changing "Lee" to "Li" yields LastNameChanged.
	 */
	private void saveFirstNameFirst(String existingLogin, String name, String prevName) {
		String previousFirstName = getUserData(existingLogin, "account_key_first_name");
		saveAccountName(existingLogin, previousFirstName, previousFirstName, name, prevName);
	}

	/**
	 * Bundles the login and the names and dispatches a ChangeNameEvent; the result comes back
	 * through that event's listener.
	 */
	private void saveAccountName(String existingLogin, String firstName, String previousFirstName, String lastName, String previousLastName ) {
		AccountInfo accountInfo = new AccountInfo();
		accountInfo.setLogin(existingLogin);
		accountInfo.setFirstName(firstName);
		accountInfo.setLastName(lastName);
		accountInfo.setPrevFirstName(previousFirstName);
		accountInfo.setPrevLastName(previousLastName);
		getAccessProcessor().process(new ChangeNameEvent(this, accountInfo));
	}

	/**
	 * With a login from the intent, the list holds only that one profile; otherwise it holds every
	 * profile. The click callbacks open the name dialogs or the photo chooser.
	 */
	private void setupAccountsList(ListView accountList, View addAccountView) {
		final ru.pelraro.utils.ValidatorConfig validators = ValidatorConfigs.from(getLifecycleActivity());
		String login = getLoginFromIntent();
		if (login != null) {
			accountsAdapter = new AccountsAdapter(getLifecycleActivity(),Collections.singletonList(dataManager.findProfile(login)));
		} else {
			accountsAdapter = new AccountsAdapter(getLifecycleActivity(), dataManager.getProfiles());
		}
		accountsAdapter.setItemClickListener(new AccountsAdapter.ItemClickListener() {
			@Override
			public void onFirstNameClick(MailboxProfile profile, String firstName) {
				showNameDialog(R.string.first_name_title, profile, firstName, RequestCode.INPUT_FIRST_NAME, new NameValidator(validators));
			}

			@Override
			public void onLastNameClick(MailboxProfile profile, String lastName) {
				showNameDialog(R.string.last_name_title, profile, lastName, RequestCode.INPUT_LAST_NAME, new SurnameValidator(validators));
			}

			@Override
			public void onAvatarClick(MailboxProfile account) {
				showPhotoChooser(account);
			}
		});
		// The footer is added before the adapter is set, the order older ListView versions
		// require.
		accountList.addFooterView(addAccountView);
		accountList.setAdapter(accountsAdapter);
	}

	private void setUserData(String accountName, String key, String value) {
		Account account = new Account(accountName, "com.my.mail");
		accountManager.setUserData(account, key, value);
	}

	/**
	 * A null name is shown as an empty field. The dialog returns to this fragment under
	 * requestCode, and handleNameInput reads the login, the new name and the previous name from
	 * the result extras.
	 */
	private void showNameDialog(int dialogTitleResId, MailboxProfile profile, String name, RequestCode requestCode, UserDataValidator userDataValidator) {
		NameEditDialog dialog = NameEditDialog.newInstance(dialogTitleResId, profile.getLogin(), name == null ? "" : name, userDataValidator);
		dialog.setTarget(this, requestCode);
		dialog.show(getFragmentManager(), "tag_change_name_dialog");
	}

	private void showTimeoutError(String action) {
		AppReporter.from(getContext()).buildSnackbar().message(R.string.avatar_operation_timeout).host(this).show();
        MailAppDependencies.analytics(getContext()).settingsNameAvatarError(action, getDomain());
	}

	/**
	 * Skipped when the fragment is not attached, since load and save callbacks can arrive after it
	 * has been removed.
	 */
	private void refreshAdapter() {
		if (isAdded()) {
			accountsAdapter.notifyDataSetChanged();
		}
	}

	@Keep
	private String getDomain() {
		return DomainExtractor.extract(profile.getLogin());
	}

	/**
	 * The actions offered depend on the camera features present. The choice returns as
	 * SELECT_AVATAR_SOURCE, and commitAllowingStateLoss lets the dialog be added even after the
	 * state has been saved.
	 */
	private void showPhotoChooser(MailboxProfile account) {
		LOG.d("changeAvatar" + account);
		Fragment selectPhotosFragment = ChoosePhotoSourceDialog.create(R.string.mapp_choose_photo, account, ChoosePhotoActions.getActions(hasCamera(getLifecycleActivity()), hasFrontCamera(getLifecycleActivity())));
		selectPhotosFragment.setTargetFragment(this, RequestCode.SELECT_AVATAR_SOURCE.id());
		getFragmentManager().beginTransaction().add(selectPhotosFragment, "TAG_SELECT_AVATAR_COURCE").commitAllowingStateLoss();
	}

	/**
	 * Analytics are sent only when the tracker finds that a name part actually differs from its
	 * previous value.
	 */
	private void handleNameChanged(AccountInfo accountInfo) {
		refreshAdapter();
		NameChangeTracker nameChangeTracker = new NameChangeTracker();
		String action = nameChangeTracker.getChangeAction(accountInfo);
		if (!nameChangeTracker.isUnchanged()) {
			MailAppDependencies.analytics(getContext()).settingsNameAvatarAction(action);
		}
	}

	/**
	 * Restores the previous stored value only for the name parts that were sent. The snackbar
	 * needs an attached fragment, while the error analytics are always reported.
	 */
	private void handleNameSaveError(AccountInfo accountInfo, String errorText, String domain) {
		if (accountInfo.getFirstName() != null) {
			setUserData(accountInfo.getLogin(), "account_key_first_name", accountInfo.getPrevFirstName());
		}
		if (accountInfo.getLastName() != null) {
			setUserData(accountInfo.getLogin(), "account_key_last_name", accountInfo.getPrevLastName());
		}
		if (isAdded()) {
			Context context = getContext();
			AppReporter.from(context).buildSnackbar().message(R.string.network_error).longDuration().host(this).show();
		}
		MailAppDependencies.analytics(getContext()).settingsNameAvatarError(errorText, domain);
	}

	/**
	 * Each failure maps onto the ChangeAvatarError of the same name, except CONNECTION_ERROR,
	 * which shows the timeout message and reports "ChangeAvatar".
	 */
	@Override
	public void onChangeAvatarResult(ChangeAvatarResult changeAvatarResult) {
		switch (changeAvatarResult) {
			case SUCCESS:
				onAvatarChanged();
				break;
			case NO_IMAGES_SEND:
				showAvatarError(ChangeAvatarError.NO_IMAGES_SEND);
				break;
			case AVATAR_FILE_SIZE_LIMIT_EXCEEDED:
				showAvatarError(ChangeAvatarError.AVATAR_FILE_SIZE_LIMIT_EXCEEDED);
				break;
			case AVATAR_IMAGE_SIZE_LIMIT_EXCEEDED:
				showAvatarError(ChangeAvatarError.AVATAR_IMAGE_SIZE_LIMIT_EXCEEDED);
				break;
			case PHOTO_TOO_SMALL:
				showAvatarError(ChangeAvatarError.PHOTO_TOO_SMALL);
				break;
			case UNKNOWN_FORMAT:
				showAvatarError(ChangeAvatarError.UNKNOWN_FORMAT);
				break;
			case CONNECTION_ERROR:
				showTimeoutError("ChangeAvatar");
				break;
			case UNKNOWN_ERROR:
				showAvatarError(ChangeAvatarError.UNKNOWN_ERROR);
				break;
		}
	}

	/**
	 * An offline check runs before the upload starts; the upload is keyed by the login of the
	 * profile chosen earlier.
	 */
	void sendAvatar(String path) {
		LOG.d("sendAvatar");
		if (!ConnectionChecker.isConnected(getLifecycleActivity())) {
			AppReporter.from(getContext()).buildSnackbar().message(R.string.send_avatar_restore_inet).host(this).show();
			return;
		}
		presenter.sendAvatar(profile.getLogin(), path);
	}

	@Override
	public void setPhotoFilePath(String path) {
		photoFilePath = path;
	}

	public void showAvatarError(ChangeAvatarError profileError) {
		AppReporter.from(getContext()).buildSnackbar().message(profileError.getResId()).host(this).show();
		MailAppDependencies.analytics(getContext()).settingsNameAvatarError(profileError.name(), getDomain());
	}

	/**
	 * Results other than RESULT_OK are ignored for every request code. Each case continues one of
	 * the name or avatar flows started elsewhere in this fragment.
	 */
	@Override
	public void onActivityResult(RequestCode requestCode, int resultCode, Intent intent) {
		LOG.d("onActivityResult requestCode=" + requestCode + " resultCode= "+resultCode);
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case TAKE_PHOTO:
					attachFromPath(photoFilePath);
					break;
				case SELECT_AVATAR_SOURCE:
					onPhotoSourceChosen((ChoosePhotoActions) intent.getSerializableExtra("extra_item_click_action"),
							(MailboxProfile) intent.getSerializableExtra("EXTRA_PROFILE"));
					break;
				case FILE_FROM_GALLERY_BROWSER:
					// The set and the size map arrive as serialized extras and are cast back to
					// their concrete collection types.
					handleGalleryFiles((LinkedHashSet<String>) intent.getSerializableExtra("EXT_FILE_SET"), (HashMap<String, Long>) intent.getSerializableExtra("EXT_FILE_SET_SIZE"));
					break;
				case FILE_FROM_ANOTHER_APP:
					handleSharedAttachments(intent, getLifecycleActivity(), this);
					break;
				case CROP_AVATAR:
					onAvatarCropped(intent.getStringExtra("extra_file_path"));
					break;
				case INPUT_FIRST_NAME:
				case INPUT_LAST_NAME:
					handleNameInput(requestCode, intent);
					break;
			}
		}
	}

	/**
	 * Refreshes the list so the new avatar appears, then reports the change to analytics.
	 */
	public void onAvatarChanged() {
		refreshAdapter();
		MailAppDependencies.analytics(getContext()).settingsNameAvatarAction("AvatarChanged");
	}

	@Override
	public void showSnackbarWithAction(SnackbarParams snackbar, SnackbarParams action) {
		snackbarHandler.showSnackbarWithAction(snackbar, action);
	}

	@Override
	public boolean showSnackbar(SnackbarParams snackbar) {
		return snackbarHandler.showSnackbar(snackbar);
	}

    /**
     * Safe to call repeatedly: after the first dismissal the field is null and later calls do
     * nothing.
     */
    @Override
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    /**
     * Both attach paths lead to the crop screen rather than attaching the file directly.
     */
    @Override
	public void attachFromUri(String fileUri, long size) {
		startAvatarCrop(new UriInputStreamWrapper(fileUri, size));
	}

	/**
	 * The data manager and the account manager are set up before the refresh subscription and
	 * before any name handling uses them. The saved keys match those written in
	 * onSaveInstanceState.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        dataManager = CommonDataManager.getInstance(getContext());
		accountManager = Authenticator.getAccountManager(getLifecycleActivity().getApplicationContext());
		subscribeAccountsRefresh();
		if (savedInstanceState != null) {
			profile = (MailboxProfile) savedInstanceState.getSerializable("state_profile");
			photoFilePath = savedInstanceState.getString("photo_file_path");
		}
	}

	/**
	 * The snackbar handler is bound to the coordinator layout, and the presenter is created last,
	 * after the list and toolbar are ready.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.account_avatar_name_fragment, container, false);
        ViewGroup coordinatorLayout = root.findViewById(R.id.coordinator_layout);
		snackbarHandler = new ru.pelraro.ui.snackbars.CoordinatorSnackbarUpdater(coordinatorLayout, inflater, getContext());
		setupToolbar(root);
		hideKeyboard();
		final ListView accountList = (ListView) root.findViewById(R.id.accounts_list);

		View addAccountView = ChooseAccountActivity.createFooterView(getLifecycleActivity(),getString(R.string.change_avatar_label),0);
		setupAccountsList(accountList, addAccountView);
        MailAppDependencies.analytics(getContext()).settingsNameAvatarView();
		presenter = getPresenterFactory().createAvatarPresenter(this);
		return root;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("state_profile", profile);
		outState.putString("photo_file_path", photoFilePath);
	}

	/**
	 * The first call creates and shows the dialog, whose cancel button stops the upload through
	 * the presenter. Every call then sets max and progress; for example, done=512 and total=2048
	 * shows a quarter.
	 */
	@Override
	public void onSendProgress(long done, long total) {
		if (progressDialog == null) {
			progressDialog = new ProgressIndicatorDialog(getLifecycleActivity(),
					getResources().getText(R.string.mailbox_sending_avatar).toString(), (dialog, which) -> cancelAvatarSend(dialog, which));
			progressDialog.show();
		}
		if (progressDialog != null) {
            progressDialog.setMax((int) total);
            progressDialog.setProgress((int) done);
		}
	}

	/**
	 * Queues the snackbar and always returns true, unlike showSnackbar, which returns the
	 * handler's result.
	 */
	@Override
	public boolean displaySnackbar(SnackbarParams snackbarParams) {
		snackbarHandler.enqueueSnackbar(snackbarParams);
		return true;
	}

	@Override
	public void attachFromPath(String absoluteFilePath) {
		startAvatarCrop(new FileInputStreamWrapper(absoluteFilePath));
	}
}
