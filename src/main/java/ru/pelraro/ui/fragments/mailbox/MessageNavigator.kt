/*
 * Two ways to end a lookup of a mail by its header: open it for reading or report it missing.
 */
package ru.pelraro.ui.fragments.mailbox

import ru.pelraro.logic.header.HeaderInfo

/**
 * Opens a mail found by its header on a read screen, or tells that the mail is not there.
 */
interface MessageNavigator {

    fun showMessageNotFound()

    fun openReadMessage(headerInfo: HeaderInfo)
}
