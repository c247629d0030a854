package ru.pelraro.data.cmd.server

import android.content.Context
import android.net.Uri

/**
 * The request of a pong: a GET of the pong URL that a push message named.
 */
class PongRequestDefinition(val context: Context, val uri: Uri)
