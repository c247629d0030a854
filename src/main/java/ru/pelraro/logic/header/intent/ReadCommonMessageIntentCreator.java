/*
 * Creates the intent that opens a single mail in the common reader, passing the header as a
 * Parcelable extra. The class holds no state, so parceling writes and reads nothing.
 */
package ru.pelraro.logic.header.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.my.mail.R;

import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.navigation.FilterNavigator;
import ru.pelraro.utils.Locator;

public class ReadCommonMessageIntentCreator implements IntentCreator {
    private static final long serialVersionUID = -4454242358654015342L;

    /**
     * Restoring needs no data because writeToParcel writes none; each read returns a new instance.
     */
    public static final Creator<ReadCommonMessageIntentCreator> CREATOR = new Creator<ReadCommonMessageIntentCreator>() {
        @Override
        public ReadCommonMessageIntentCreator createFromParcel(Parcel parcel) {
            return new ReadCommonMessageIntentCreator();
        }

        @Override
        public ReadCommonMessageIntentCreator[] newArray(int i) {
            return new ReadCommonMessageIntentCreator[i];
        }
    };

    @Override
    public Intent createIntent(Context context, HeaderInfo headerInfo) {
        // setFlags replaces any flags the navigator's intent already had with the no-animation
        // flag alone. The header is cast to Parcelable for the extra, so the HeaderInfo passed in
        // must implement it.
        Intent readIntent = Locator.from(context).locate(FilterNavigator.class).createActionIntent(R.string.action_read_common_message);
        readIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        readIntent.putExtra("extra_mail_header_info", (Parcelable) headerInfo);

        return readIntent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
