/*
 * Creates a reader intent identical to the one from ReadCommonMessageIntentCreator: the
 * common-message action, flags replaced by the no-animation flag, and the header as a Parcelable
 * extra. It holds no state.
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

public class ReadMessageIntentCreator implements IntentCreator {
    private static final long serialVersionUID = -2905308945585304756L;

    /**
     * Restoring reads nothing, which matches writeToParcel writing nothing, so both must stay
     * empty or change together.
     */
    public static final Creator<ReadMessageIntentCreator> CREATOR = new Creator<ReadMessageIntentCreator>() {
        @Override
        public ReadMessageIntentCreator createFromParcel(Parcel parcel) {
            return new ReadMessageIntentCreator();
        }

        @Override
        public ReadMessageIntentCreator[] newArray(int i) {
            return new ReadMessageIntentCreator[i];
        }
    };

    @Override
    public Intent createIntent(Context context, HeaderInfo headerInfo) {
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
