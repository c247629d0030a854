/*
 * Pairs an IntentCreator with a source header and forwards all intent building to that creator.
 * Parceling writes the creator and then the source header, and CREATOR reads them back in the same
 * order.
 */
package ru.pelraro.logic.header.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import ru.pelraro.logic.header.HeaderInfo;

/**
 * Opens a copied header with another creator (a thread message, a search result). The header
 * it was copied from travels with it.
 */
public class IntentCreatorWrapper implements IntentCreator {
    /**
     * Fixed id for Java serialization of the wrapper when it travels inside a serialized header.
     */
    private static final long serialVersionUID = 3519285733410967201L;

    public static final Creator<IntentCreatorWrapper> CREATOR = new Creator<IntentCreatorWrapper>() {
        @Override
        public IntentCreatorWrapper createFromParcel(Parcel parcel) {
            // Reads in the order writeToParcel writes: the creator first, then the source header.
            IntentCreator creator = parcel.readParcelable(IntentCreator.class.getClassLoader());
            HeaderInfo source = parcel.readParcelable(HeaderInfo.class.getClassLoader());
            return new IntentCreatorWrapper(creator, source);
        }

        @Override
        public IntentCreatorWrapper[] newArray(int i) {
            return new IntentCreatorWrapper[i];
        }
    };

    private final IntentCreator mCreator;

    private final HeaderInfo mSource;

    public IntentCreatorWrapper(IntentCreator creator, HeaderInfo source) {
        mCreator = creator;
        mSource = source;
    }

    @Override
    public Intent createIntent(Context context, HeaderInfo headerInfo) {
        // Forwards the header being opened, not mSource, so the intent is built from the copied
        // header's own fields.
        return mCreator.createIntent(context, headerInfo);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The source header carries an IntentCreator of its own, so parceling nests: that creator
        // is written inside the source.
        parcel.writeParcelable(mCreator, i);
        parcel.writeParcelable(mSource, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
