/*
 * Creates the intent for the thread view action from a stored thread representation; the
 * HeaderInfo argument is not put into the intent. The representation is the only parceled state,
 * written out and read back with its own class loader.
 */
package ru.pelraro.logic.header.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.my.mail.R;

import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.navigation.FilterNavigator;
import ru.pelraro.utils.Locator;

public class ViewThreadIntentCreator implements IntentCreator {

    public static final Creator<ViewThreadIntentCreator> CREATOR = new Creator<ViewThreadIntentCreator>() {
        @Override
        public ViewThreadIntentCreator createFromParcel(Parcel parcel) {
            // Reads the value written by writeToParcel, passing the MailThreadRepresentation class
            // loader so the parceled representation can be instantiated.
            MailThreadRepresentation representation = parcel.readParcelable(MailThreadRepresentation.class.getClassLoader());

            return new ViewThreadIntentCreator(representation);
        }

        @Override
        public ViewThreadIntentCreator[] newArray(int i) {
            return new ViewThreadIntentCreator[i];
        }
    };

    private final MailThreadRepresentation mRepresentation;

    public ViewThreadIntentCreator(MailThreadRepresentation representation) {
        mRepresentation = representation;
    }

    @Override
    public Intent createIntent(Context context, HeaderInfo headerInfo) {
        // No flags are set here, so the flags of the navigator's intent stay as they are.
        Intent readIntent = Locator.from(context).locate(FilterNavigator.class).createActionIntent(R.string.action_view_thread);
        readIntent.putExtra("thread_representation", (Parcelable) mRepresentation);

        return readIntent;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(mRepresentation, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
