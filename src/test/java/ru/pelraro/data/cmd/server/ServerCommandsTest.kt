/*
 * Runs server commands against a local HttpServer, whose address is written into the API URL
 * preference. The server records every request and answers from a map keyed by path. The first
 * test checks how params are split between query, form body and Authorization header, and how JSON
 * answers become command results. The second registers the OkHttp service provider, uploads a file
 * as multipart and checks that progress reaches the full body size.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelraro.config.PrefsConfigurationRepository
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.ExecutorCodeExecutor
import ru.pelraro.network.NetworkServiceProvider
import ru.pelraro.network.service.OkHttpServiceProvider
import ru.pelraro.utils.Locator
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

/** Server commands send the request their params describe to the configured server and read its answer. */
@RunWith(RobolectricTestRunner::class)
class ServerCommandsTest {

    /**
     * One recorded request: its method, path, still-encoded raw query, full body and Authorization
     * header.
     */
    private class Seen(val method: String, val path: String, val query: String?, val body: ByteArray, val auth: String?)

    private val context: Context = RuntimeEnvironment.getApplication()
    private val runContext = CommandRunContext { ExecutorCodeExecutor { it.run() } }
    private val seen = mutableListOf<Seen>()
    private val answers = mutableMapOf<String, String>()
    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port; the chosen one is read back from
        // server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            seen += Seen(exchange.requestMethod, exchange.requestURI.path, exchange.requestURI.rawQuery,
                    exchange.requestBody.readBytes(), exchange.requestHeaders.getFirst("Authorization"))
            // Paths with no answer set get an empty JSON object.
            val answer = (answers[exchange.requestURI.path] ?: "{}").toByteArray()
            // The exact length is sent, so the client reads a fixed-length body.
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        // commit rather than apply, so the URL is stored before any command reads it.
        context.getSharedPreferences(PrefsConfigurationRepository.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(PrefsConfigurationRepository.KEY_MAIL_API_URL, "http://127.0.0.1:${server.address.port}/").commit()
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Decodes an urlencoded string into a map, e.g. name=Bills+%26+receipts gives name to "Bills &
     * receipts". Every pair must contain exactly one '=', and on duplicate keys associate keeps
     * the last.
     */
    private fun form(bytes: ByteArray) = String(bytes).split("&").associate {
        val (key, value) = it.split("=")
        key to URLDecoder.decode(value, "UTF-8")
    }

    @Test
    fun paramsBecomeQueryAndFormAndAnswersBecomeResults() {
        answers["/api/v1/folders/create"] = """{"id": 42}"""
        answers["/api/v1/payments/check"] = """{"status": "paid", "amount": "150.00"}"""

        // The ampersand in the name shows the form body is encoded rather than split at it.
        val created = CreateFolder(context, CreateFolder.Params("Bills & receipts", "a@mail.ru", "tok"))
                .execute(runContext).getOrThrow()
        val payment = PaymentCheckCommand(context, PaymentCheckCommand.Params("2026-12-12", "/bills", "m7", "a@mail.ru"))
                .execute(runContext).getOrThrow()

        assertEquals(42L, (created as CommandStatus.OK<*>).data)
        val post = seen[0]
        assertEquals("POST", post.method)
        assertEquals("/api/v1/folders/create", post.path)
        // The account goes in the query and the folder name in the POST body; the token becomes a
        // Bearer header.
        assertEquals("email=a%40mail.ru", post.query)
        assertEquals(mapOf("name" to "Bills & receipts"), form(post.body))
        assertEquals("Bearer tok", post.auth)

        val result = (payment as CommandStatus.OK<*>).data as PaymentCheckCommand.Result
        assertEquals("paid", result.status)
        assertEquals("150.00", result.amount)
        val get = seen[1]
        assertEquals("GET", get.method)
        assertEquals("/api/v1/payments/check", get.path)
        assertEquals(mapOf("email" to "a@mail.ru", "date" to "2026-12-12", "destination" to "/bills", "id" to "m7"),
                form(get.query!!.toByteArray()))
    }

    @Test
    fun avatarIsUploadedAsMultipartThroughOkHttpServiceWithProgress() {
        Locator.from(context).register(NetworkServiceProvider::class.java, OkHttpServiceProvider())
        // 5000 bytes that count 0 to 255 over and over, so every byte value appears in the upload.
        val avatar = File.createTempFile("avatar", ".jpg").apply { writeBytes(ByteArray(5000) { it.toByte() }) }
        val progress = mutableListOf<ChangeAvatarCommand.Progress>()

        val status = ChangeAvatarCommand(context, ChangeAvatarCommand.Params(avatar.path, "a@mail.ru", "tok")) { progress += it }
                .execute(runContext).getOrThrow()

        assertTrue(status is CommandStatus.OK<*>)
        val upload = seen.single()
        assertEquals("POST", upload.method)
        assertEquals("/api/v1/user/avatar", upload.path)
        assertEquals("Bearer tok", upload.auth)
        // ISO-8859-1 maps each byte to one char, so the raw file bytes can be searched as text
        // inside the multipart body.
        val body = String(upload.body, Charsets.ISO_8859_1)
        assertTrue(body.contains("name=\"avatar\"; filename=\"${avatar.name}\""))
        assertTrue(body.contains(String(avatar.readBytes(), Charsets.ISO_8859_1)))
        // The last progress report covers the whole request body, multipart headers included, not
        // just the file's 5000 bytes.
        assertEquals(upload.body.size.toLong(), progress.last().progress)
        assertEquals(upload.body.size.toLong(), progress.last().total)
    }
}
