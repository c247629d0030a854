/*
 * Filters mailbox profiles by matching each profile's normalized login against a regular
 * expression; a null pattern lets every profile through.
 */
package ru.pelraro.ui.auth;

import java.util.regex.Pattern;

import org.apache.commons.collections4.Predicate;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.LoginNormalizer;

public class LoginPatternPredicate implements Predicate<MailboxProfile> {

	private Pattern pattern;

	public LoginPatternPredicate(Pattern pattern) {
		this.pattern = pattern;
	}

	@Override
	public boolean evaluate(MailboxProfile object) {
		// matches() needs the whole normalized login to fit the pattern, not just part of it.
		return pattern == null || pattern.matcher(LoginNormalizer.normalize(object.getLogin())).matches();
	}
}
