/*
 * Carries a host account's login, gender, optional birthdate, transport, account type and domain.
 * transportType is the only mutable field, and isImap reads its current value.
 */
package ru.pelraro.portal.app.adapter.auth.account.info

data class HostAccountInfo(
    val login: String,
    val gender: Gender,
    val birthdate: Birthdate?,
    var transportType: TransportType,
    val accountType: AccountType,
    val domain: Domain
) {
    enum class TransportType {
        HTTP,
        IMAP,
    }

    enum class AccountType {
        REGULAR,
        PDD,
        BIZ,
        SOCIAL,
        EXTERNAL,
        UNKNOWN,
    }

    enum class Domain {
        MAIL,
        YANDEX,
        GMAIL,
        OUTLOOK,
        YAHOO,
        OTHER,
        UNKNOWN,
    }

    fun isImap(): Boolean {
        // Identity comparison works because each enum constant is a single instance.
        return transportType === HostAccountInfo.TransportType.IMAP
    }
}
