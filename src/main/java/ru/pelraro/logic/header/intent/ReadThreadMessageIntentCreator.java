/*
 * Creates the intent for the thread-message reader action, with the header as a Parcelable extra;
 * HeaderInfoBuilder attaches it through asThreadMessage and withThreadId.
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

public class ReadThreadMessageIntentCreator implements IntentCreator {
    private static final long serialVersionUID = -6549006193793319024L;

    /**
     * The class is stateless, so the parcel is not read.
     */
    public static final Creator<ReadThreadMessageIntentCreator> CREATOR = new Creator<ReadThreadMessageIntentCreator>() {
        @Override
        public ReadThreadMessageIntentCreator createFromParcel(Parcel parcel) {
            return new ReadThreadMessageIntentCreator();
        }

        @Override
        public ReadThreadMessageIntentCreator[] newArray(int i) {
            return new ReadThreadMessageIntentCreator[i];
        }
    };

    @Override
    public Intent createIntent(Context context, HeaderInfo headerInfo) {
        Intent readIntent = Locator.from(context).locate(FilterNavigator.class).createActionIntent(R.string.action_read_thread_message);
        // Replaces all flags on the navigator's intent with the no-animation flag.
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
