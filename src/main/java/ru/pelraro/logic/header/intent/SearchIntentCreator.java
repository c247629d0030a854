/*
 * Creates the intent for the search-result reader action, carrying the search, whether the caller
 * came from the search activity, and the header. Both fields survive parceling: writeToParcel
 * writes the search and then a byte, and CREATOR reads them back in that same order.
 */
package ru.pelraro.logic.header.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.my.mail.R;

import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.navigation.FilterNavigator;
import ru.pelraro.utils.Locator;

public class SearchIntentCreator implements IntentCreator {
    private static final long serialVersionUID = 5160285304459247246L;

    public static final Creator<SearchIntentCreator> CREATOR = new Creator<SearchIntentCreator>() {
        @Override
        public SearchIntentCreator createFromParcel(Parcel parcel) {
            MailboxSearch mailboxSearch = parcel.readParcelable(MailboxSearch.class.getClassLoader());

            // Any byte other than 1 restores as false; writeToParcel writes only 1 or 0.
            boolean fromSearchActivity = parcel.readByte() == 1;

            return new SearchIntentCreator(mailboxSearch,  fromSearchActivity);
        }

        @Override
        public SearchIntentCreator[] newArray(int i) {
            return new SearchIntentCreator[i];
        }
    };

    /**
     * Put in the intent as a Parcelable extra, so the MailboxSearch instance must implement
     * Parcelable.
     */
    private final MailboxSearch mMailboxSearch;

    private final boolean mFromSearchActivity;

    public SearchIntentCreator(MailboxSearch mailboxSearch, boolean fromSearchActivity) {
        mMailboxSearch = mailboxSearch;
        mFromSearchActivity = fromSearchActivity;
    }

    @Override
    public Intent createIntent(Context context, HeaderInfo headerInfo) {
        Intent readIntent = Locator.from(context).locate(FilterNavigator.class).createActionIntent(R.string.action_read_search_message);
        readIntent.putExtra("extra_search", (Parcelable) mMailboxSearch);
        readIntent.putExtra("extra_from_search_activity", mFromSearchActivity);
        // setFlags replaces the flags on the navigator's intent but keeps the extras put just
        // before it.
        readIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        readIntent.putExtra("extra_mail_header_info", (Parcelable) headerInfo);

        return readIntent;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order must match createFromParcel: the search first, then the flag byte.
        parcel.writeParcelable(mMailboxSearch, i);
        parcel.writeByte((byte) (mFromSearchActivity ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
