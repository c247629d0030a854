/*
 * Tests RequestArbiter by running a small echo command on it and watching where and how the result
 * arrives. The first test expects a successful result to reach a main-thread observer once and be
 * stored on the command. It also expects the command to have run on a thread whose name starts
 * with the NETWORK executor prefix, and a thrown exception to reach the observer as an error. The
 * second test stops the arbiter, shows that a new command stays pending and active, then
 * reconfigures the arbiter and expects the held command to finish.
 */
package ru.pelraro.arbiter

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.pelraro.mailbox.cmd.CodeExecutor
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandCallbacks
import ru.pelraro.mailbox.cmd.CommandRunContext
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.ObserveTargets
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RequestArbiterTest {

    /**
     * Returns its constructor text as an OK status, or throws when fail is set. It records the
     * name of the thread that ran it, so tests can see which executor was picked.
     */
    private class EchoCommand(text: String, private val fail: Boolean = false) : Command<String, CommandStatus<*>>(text) {
        var thread: String? = null

        override fun selectCodeExecutor(runContext: CommandRunContext): CodeExecutor = runContext.getExecutor("NETWORK")

        override fun onExecute(runContext: CommandRunContext): CommandStatus<*> {
            thread = Thread.currentThread().name
            if (fail) throw IllegalStateException("boom")
            return CommandStatus.OK(params)
        }
    }

    private class Recorder : CommandCallbacks.CommandCallback<CommandStatus<*>> {
        val events = mutableListOf<String>()
        var status: CommandStatus<*>? = null
        /**
         * Records whether delivery happened on the main looper's thread, so a test can tell
         * whether the observe target was honoured.
         */
        override fun onDone(result: CommandStatus<*>) { status = result; events += "done on ${Thread.currentThread() == Looper.getMainLooper().thread}" }
        override fun onCancelled() { events += "cancelled" }
        override fun onError(e: Exception?) { events += "error ${e?.message}" }
    }

    /** Waits for the command, then runs the main looper until the observer has heard of it. */
    private fun <T> await(callbacks: CommandCallbacks<T>, recorder: Recorder) {
        // A failing command makes getOrThrow throw; runCatching swallows that so the error is
        // checked through the recorder instead.
        runCatching { callbacks.getOrThrow(5, TimeUnit.SECONDS) }
        val deadline = System.currentTimeMillis() + 5000
        do {
            // Thread.sleep returns Unit, so the comparison is always true and only adds a 10 ms
            // pause between idles; the loop ends once an event is recorded or after five seconds.
            shadowOf(Looper.getMainLooper()).idle()
        } while (recorder.events.isEmpty() && System.currentTimeMillis() < deadline && Thread.sleep(10) == Unit)
    }

    @Test
    fun statusAndFailureReachObserverOnMainThread() {
        val arbiter = RequestArbiter()
        val command = EchoCommand("hello")
        val recorder = Recorder()
        val callbacks = command.execute(arbiter).observe(ObserveTargets.mainThread(), recorder)
        await(callbacks, recorder)

        assertEquals(listOf("done on true"), recorder.events)
        assertTrue(recorder.status is CommandStatus.OK<*>)
        assertEquals("hello", recorder.status!!.data)
        assertEquals(recorder.status, command.result)
        assertTrue(command.thread!!.startsWith("arbiter-NETWORK"))
        assertFalse(arbiter.hasActiveRequests())

        val failing = Recorder()
        await(EchoCommand("x", fail = true).execute(arbiter).observe(ObserveTargets.mainThread(), failing), failing)
        assertEquals(listOf("error boom"), failing.events)
    }

    @Test
    fun stoppedArbiterHoldsCommandsUntilRestart() {
        val arbiter = RequestArbiter()
        val stopped = StopArbiterCommand(arbiter, 1, TimeUnit.SECONDS).execute(DbRunContext()).getOrThrow()
        assertTrue(stopped)

        val recorder = Recorder()
        val callbacks = EchoCommand("later").execute(arbiter).observe(ObserveTargets.immediate(), recorder)
        // The pause gives a running arbiter time to take the command, so its still being not done
        // shows it is held.
        Thread.sleep(100)
        assertFalse(callbacks.isDone())
        assertTrue(arbiter.hasActiveRequests())

        ArbiterConfigurator(arbiter).configure()
        await(callbacks, recorder)
        assertEquals("later", recorder.status!!.data)
        assertFalse(arbiter.hasActiveRequests())
    }
}
