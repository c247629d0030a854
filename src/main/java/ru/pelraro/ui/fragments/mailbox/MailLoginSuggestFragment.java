package ru.pelraro.ui.fragments.mailbox;

import ru.pelraro.auth.LoginSuggestFragment;

/**
 * The mail app's login suggestions, shown below its service chooser: the device's accounts as
 * {@link LoginSuggestFragment} lists them.
 */
public class MailLoginSuggestFragment extends LoginSuggestFragment {
}
