/*
 * Maps account-settings items from the configuration onto a preference key and a URL string
 * resource for each entry.
 */
package ru.pelraro.ui.fragments.settings;

import android.content.Context;

import com.my.mail.R;

import ru.pelraro.config.Configuration;

public enum AccountSettingsPreference {
	OAUTH("key_oauth", R.string.oauth_url),
	GARAGE("key_garage", R.string.garage_url),
	PASSWORD("key_password", R.string.password_change_url),
	RECOVERY("key_recovery", R.string.recovery_url);
	private String mPreferenceKey;
	private int mUrlRes;

	AccountSettingsPreference(String preferenceKey, int urlRes) {
		mPreferenceKey = preferenceKey;
		mUrlRes = urlRes;
	}

	public String getPreferenceKey() {
		return mPreferenceKey;
	}

	public String getUrl(Context context) {
		return context.getString(mUrlRes);
	}

	/**
	 * Each configuration type maps to the constant of the same name; any type not listed throws
	 * IllegalStateException.
	 */
	static AccountSettingsPreference from(Configuration.AccountSettingsItem accountSettingsItem) {
		switch (accountSettingsItem.getType()) {
		case OAUTH:
			return OAUTH;
		case GARAGE:
			return GARAGE;
		case RECOVERY:
			return RECOVERY;
		case PASSWORD:
			return PASSWORD;
		}
		throw new IllegalStateException("wrong type");
	}
}
