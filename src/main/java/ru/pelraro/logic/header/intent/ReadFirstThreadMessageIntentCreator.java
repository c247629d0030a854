/*
 * Creates the intent for the action that reads the first message of a thread, with the header as a
 * Parcelable extra. The class is stateless, so parceling carries no data.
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

public class ReadFirstThreadMessageIntentCreator implements IntentCreator {
    private static final long serialVersionUID = 4684842148483778487L;

    public static final Creator<ReadFirstThreadMessageIntentCreator> CREATOR = new Creator<ReadFirstThreadMessageIntentCreator>() {
        // Nothing is read back, which matches the empty writeToParcel.
        @Override
        public ReadFirstThreadMessageIntentCreator createFromParcel(Parcel parcel) {
            return new ReadFirstThreadMessageIntentCreator();
        }

        @Override
        public ReadFirstThreadMessageIntentCreator[] newArray(int i) {
            return new ReadFirstThreadMessageIntentCreator[i];
        }
    };

    @Override
    public Intent createIntent(Context context, HeaderInfo headerInfo) {
        // Unlike the other reader creators, this one keeps the flags of the navigator's intent
        // because setFlags is not called.
        Intent readIntent = Locator.from(context).locate(FilterNavigator.class).createActionIntent(R.string.action_read_first_thread_message);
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
