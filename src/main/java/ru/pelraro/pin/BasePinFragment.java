/*
 * Base of every PIN step: it inflates a shared layout, watches the field and hands each full PIN
 * to the subclass, which checks or stores it through pinController. Subclasses call setPinLength
 * and setTitle once the view exists. showFragment requires the host activity to implement
 * PinResultListener, otherwise the cast fails.
 */
package ru.pelraro.pin;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.mail.R;

import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.pin.lock.PinPresenter;
import ru.pelraro.pin.lock.PinPresenterImpl;

/**
 * One step of the PIN screen: a title, a line for an error and the PIN field. Once as many digits
 * as the step's PIN length are typed, the field is cleared and the PIN goes to
 * {@link #onPinEntered(PinCode)}. A step hands on to the next one through the hosting
 * {@link PinResultListener}.
 */
public abstract class BasePinFragment extends Fragment {

    /**
     * Built in onCreate, so it is null until then; each step gets its own presenter over the
     * shared CommonDataManager instance.
     */
    protected PinPresenter pinController;

    private TextView titleView;
    private TextView errorView;
    private EditText pinView;
    /**
     * Zero until setPinLength is called; the watcher ignores input while it is zero.
     */
    private int pinLength;

    private final TextWatcher pinWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This tests at least, not exactly, so a paste that runs past the length is still
            // handed on whole: with length 4, pasting 12345 yields the PIN 12345.
            if (pinLength > 0 && s.length() >= pinLength) {
                String pin = s.toString();
                // The text is copied before clearing so the field is empty for the next try; clear
                // fires this watcher again with length 0, which is below pinLength and does
                // nothing.
                s.clear();
                onPinEntered(new PinCode(pin));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pinController = new PinPresenterImpl(new DataManagerPinChecker(CommonDataManager.getInstance(requireContext())));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pin_fragment, container, false);
        titleView = view.findViewById(R.id.pin_title);
        errorView = view.findViewById(R.id.pin_error);
        pinView = view.findViewById(R.id.pin_input);
        // The view setters below use these fields, so calling them before onCreateView throws a
        // NullPointerException.
        pinView.addTextChangedListener(pinWatcher);
        return view;
    }

    protected void setTitle(int titleResId) {
        titleView.setText(titleResId);
    }

    protected void setPinLength(int length) {
        pinLength = length;
    }

    protected void showError(int errorResId) {
        errorView.setText(errorResId);
        errorView.setVisibility(View.VISIBLE);
    }

    protected void setInputEnabled(boolean enabled) {
        pinView.setEnabled(enabled);
    }

    /** Goes on to the next step of the screen. */
    protected void showFragment(BasePinFragment fragment) {
        ((PinResultListener) requireActivity()).onResult(fragment);
    }

    /** The PIN screen is done: it closes with RESULT_OK. */
    protected void closeScreen() {
        Activity activity = getActivity();
        // A detached fragment has no activity, in which case nothing is closed.
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    public abstract void onPinEntered(PinCode pinCode);

    public abstract String getFragmentTag();
}
