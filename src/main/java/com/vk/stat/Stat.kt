/*
 * Collects statistics events into a database-backed store and sends them in batches through a
 * configured sender. `save` filters each event, stamps its time and queues it on a single action
 * thread, where it is turned into stored data using the product or benchmark navigation state;
 * important events also queue a one-time send. The send daemon's recurring tasks and `flush` call
 * `sendEvents`, which checks preconditions on the action thread and then hands sending to a
 * separate send thread. That thread restores a batch, sends it and passes removal back to the
 * action thread, waiting up to 10 seconds. `initialize` must run first: until `settings` is set,
 * `save` and `sendEvents` return at once, and storage and the daemon stay null.
 */
package com.vk.stat

import android.content.Context
import android.os.Looper
import android.util.Log

import com.vk.stat.model.ProductStatEvent
import com.vk.stat.model.StatEvent
import com.vk.stat.model.builders.BenchmarkEventBuilder
import com.vk.stat.model.builders.ClickEventBuilder
import com.vk.stat.model.builders.NavigationEventBuilder
import com.vk.stat.model.builders.RegistrationEventBuilder
import com.vk.stat.model.builders.SakNavigationDashboardEventBuilder
import com.vk.stat.model.builders.TypeDevNullEventBuilder
import com.vk.stat.model.builders.ViewEventBuilder
import com.vk.stat.model.builders.VkBridgeEventBuilder
import com.vk.stat.scheme.SchemeStat
import com.vk.stat.send.EmptyEventSender
import com.vk.stat.send.EventSender
import com.vk.stat.senddaemon.OneTimeTask
import com.vk.stat.senddaemon.RealSendDaemon
import com.vk.stat.senddaemon.RecurringSendTask
import com.vk.stat.senddaemon.SendDaemon
import com.vk.stat.storage.DatabaseStorage
import com.vk.stat.storage.Storage
import com.vk.stat.storage.state.EventStateStorage
import com.vk.stat.strategy.ObsoleteEventsStrategy
import com.vk.stat.time.DefaultTimeProvider
import com.vk.stat.time.TimeProvider
import com.vk.stat.utils.EventFilter
import com.vk.stat.utils.EventGenerator
import com.vk.stat.utils.EventState

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference

@Suppress("UNUSED")
object Stat {

    const val TAG = "Stat"

    /**
     * Read only inside `initialize`, so it must be set before that call to have any effect;
     * `unitTestStats = true` selects an empty send daemon.
     */
    private var testSettings: TestSettings? = null
    /**
     * A non-null value is what `isEnable` checks, and it is assigned only after storage is in
     * place, so an enabled engine always has storage.
     */
    internal var settings: Settings? = null

    /**
     * Хранилище состояния событий
     */
    private var eventStateStorage: EventStateStorage? = null

    /**
     * Хранилище событий
     */
    private var storage: Storage? = null

    /**
     * Passed to the event generator for every event, and read on the action thread.
     */
    private var navigationListener: NavigationListener? = null

    /**
     * Stays null until `initialize`, so `flush` and important-event scheduling do nothing before
     * then.
     */
    private var sendDaemon: SendDaemon? = null

    /**
     * Created on first use with whatever `threadPoolFactory` holds at that moment; sending runs
     * here so a slow network call does not hold up the action thread.
     */
    private val sendExecutor: ExecutorService by lazy { threadPoolFactory.invoke("VKStatsSendThread") }

    /**
     * Thread that performs all monitoring actions such as:
     * - Serialization / deserialization
     * - Navigation state tracking
     * - Adding tasks to [sendDaemon]
     */
    private val actionThread: ExecutorService by lazy { threadPoolFactory.invoke("VKStatsActionThread") }

    /**
     * Each executor has one named thread, so tasks run in the order they were submitted; for
     * example, a queued state restore finishes before a later save reads the state.
     */
    private val DEFAULT_SINGLE_THREAD_POOL_FACTORY: (threadName: String) -> ExecutorService = { threadName ->
        Executors.newSingleThreadExecutor { r -> Thread(r, threadName) }
    }

    /**
     * Written by callers and read on the action thread, hence volatile.
     */
    @Volatile
    private var netSendingDisabled = false

    /**
     * Генератор событий коллектора
     */
    private val eventGenerator = EventGenerator()

    /**
     * Replaced in `initialize`, but this only affects executors not yet created, since both are
     * lazy.
     */
    private var threadPoolFactory: (threadName: String) -> ExecutorService = DEFAULT_SINGLE_THREAD_POOL_FACTORY

    @Volatile
    private var eventFilter: EventFilter = EventFilter()

    /**
     * Besides its contents, the reference itself is swapped by `restoreState`, which is why the
     * field is also volatile.
     */
    @Volatile
    internal var state = AtomicReference(EventState())

    @Volatile
    internal var stateBenchmark = AtomicReference(EventState())

    fun setEventFilter(filter: EventFilter) {
        eventFilter = filter
    }

    fun setNavigationListener(navigationListener: NavigationListener) {
        this.navigationListener = navigationListener
    }

    /**
     * True only once `initialize` has assigned `settings`.
     */
    fun isEnable(): Boolean = settings != null

    fun isImageNetworkEventsAvailable(): Boolean = eventFilter.isImageNetworkEventsAvailable()

    fun isNetworkEventsAvailable(): Boolean = eventFilter.isNetworkEventsAvailable()

    fun isAudioNetworkEventsAvailable(): Boolean = eventFilter.isAudioNetworkEventsAvailable()

    /**
     * Before `initialize`, each call returns a fresh default provider.
     */
    fun timeProvider(): TimeProvider = settings?.timeProvider ?: DefaultTimeProvider()

    fun deviceInfo(): SchemeStat.DeviceInfoItem? = settings?.deviceInfoProvider?.invoke()

    fun viewEventBuilder(): ViewEventBuilder = ViewEventBuilder()

    fun navigationEventBuilder(): NavigationEventBuilder = NavigationEventBuilder()

    fun clickEventBuilder(): ClickEventBuilder = ClickEventBuilder()

    fun benchmarkEventBuilder(): BenchmarkEventBuilder = BenchmarkEventBuilder()

    fun vkBridgeBuilder(): VkBridgeEventBuilder = VkBridgeEventBuilder()

    fun sakNavigationDashboardEventBuilder(): SakNavigationDashboardEventBuilder = SakNavigationDashboardEventBuilder()

    fun registrationEventBuilder(): RegistrationEventBuilder = RegistrationEventBuilder()

    fun devNullBuilder(): TypeDevNullEventBuilder = TypeDevNullEventBuilder()

    /**
     * While disabled, `processStoredEvents` returns before touching storage, so stored events are
     * neither sent nor removed.
     */
    fun netSendingEnabled(enabled: Boolean) {
        netSendingDisabled = !enabled
    }

    /**
     * Product and benchmark states are restored in separate try blocks, so a failure in one still
     * lets the other load; a failed restore falls back to an empty state.
     */
    internal fun restoreState() {
        actionThread.submit {
            try {
                state = AtomicReference(eventStateStorage?.restoreState(product = true) ?: EventState())
            } catch (t: Throwable) {
                Log.w(TAG, t)
                state = AtomicReference(EventState())
            }
            try {
                stateBenchmark = AtomicReference(
                    eventStateStorage?.restoreState(product = false) ?: EventState()
                )
            } catch (t: Throwable) {
                Log.w(TAG, t)
                stateBenchmark = AtomicReference(EventState())
            }
        }
    }

    /**
     * Runs on the action thread, so it snapshots the states only after every event generation
     * queued before it.
     */
    internal fun saveState() {
        actionThread.submit {
            try {
                eventStateStorage?.saveState(state.get(), product = true)
            } catch (t: Throwable) {
                Log.w(Stat::class.java.simpleName, t)
            }
            try {
                eventStateStorage?.saveState(stateBenchmark.get(), product = false)
            } catch (t: Throwable) {
                Log.w(TAG, t)
            }
        }
    }

    /**
     * The order matters: storage first, then the thread factory, then `settings`, then the daemon,
     * which is started at the end.
     */
    fun initialize(
        context: Context,
        settings: Settings
    ) {
        Log.i(TAG, "initialize stat engine")

        val dbStorage = DatabaseStorage(
            context = context,
            obsoleteEventsStrategyProvider = settings.obsoleteEventsStrategyProvider,
            debugLogEnabledProvider = settings.debugLogEnabledProvider
        )

        storage = dbStorage
        eventStateStorage = dbStorage

        // Set before `restoreState` first touches `actionThread`, so that thread is built by the
        // configured factory unless something created it earlier.
        threadPoolFactory = settings.singleThreadPoolFactory

        this.settings = settings

        sendDaemon = if (testSettings?.unitTestStats == true) {
            Stat.restoreState()
            SendDaemon.EmptySendDaemon()
        } else {
            Stat.restoreState()
            // Two recurring tasks, one per event kind. For example, with non-debug settings,
            // product events are sent every 120000 ms and benchmark events every 45000 ms.
            RealSendDaemon(
                tasks = listOf(
                    RecurringSendTask(
                        initialTimeDelayMs = false,
                        delayBetweenExecutionMs = settings.sendProductDelayMs,
                        action = { isForced -> sendEvents(isForced = isForced, product = true) }
                    ),
                    RecurringSendTask(
                        initialTimeDelayMs = false,
                        delayBetweenExecutionMs = settings.sendBenchmarkDelayMs,
                        action = { isForced -> sendEvents(isForced = isForced, product = false) }
                    )
                )
            )
        }
        startSendDaemon()
    }

    /**
     * Queues one task with zero delay that sends both kinds; before `initialize` there is no
     * daemon, so nothing is queued.
     */
    fun flush() {
        Log.i(TAG, "flush all stored events!")
        sendDaemon?.addTask(
            OneTimeTask(
                initialTimeDelayMs = false,
                0L,
                action = { isForced ->
                    sendEvents(isForced = isForced, product = true)
                    sendEvents(isForced = isForced, product = false)
                }
            )
        )
    }

    /**
     * Also invoked when a removal times out, wiping both the filter and every stored event.
     */
    fun clear() {
        eventFilter.clear()
        storage?.clear()
    }

    @JvmStatic
    fun startSendDaemon() {
        Log.i(TAG, "startSendDaemon")
        // A null daemon gives null, which is not equal to false, so the daemon starts only when it
        // exists, the engine is enabled and it is not yet running; repeated calls do nothing.
        if (isEnable() && sendDaemon?.isStarted() == false) {
            sendDaemon?.start()
        }
    }

    fun setTestSettings(testSettings: TestSettings) {
        this.testSettings = testSettings
    }

    /**
     * Функция для передачи событий в коллектор
     *
     * @param event событие
     * @param important флаг "важное событие", если передан, то произведет запуск синхронизации
     * @param saveState сохраняет состояние навигации
     * @param delayedTimestamp актуальное время, если событие сохраняется с задержкой
     */
    internal fun save(
        event: StatEvent,
        important: Boolean,
        saveState: Boolean = false,
        delayedTimestamp: Long? = null
    ) {
        if (!isEnable()) return

        // Negates the logged-in provider; with no provider available, the event is treated as
        // logged out.
        val isLoggedout = settings?.loggedInStateProvider?.invoke()?.not() ?: true
        val isAvailable = eventFilter.isAvailable(event, isLoggedOut = isLoggedout)
        if (!isAvailable) return

        val isProduct = event is ProductStatEvent
        // A supplied `delayedTimestamp` takes precedence over the current time, so late-saved
        // events keep the time they happened.
        val currentTime = if (delayedTimestamp == null) {
            settings!!.timeProvider.currentTimeMs()
        } else {
            delayedTimestamp
        }

        // The state object is read when the task runs on actionThread, after any queued restore
        // has replaced it.
        val handledExecutor = actionThread
            .submit {
                generateAndSaveEvent(
                    currentTimestamp = currentTime,
                    event = event,
                    state = if (isProduct) state.get() else stateBenchmark.get(),
                    important = important,
                    product = isProduct
                )
            }

        // The caller blocks for up to 2000 ms until the event is stored. On the main thread this
        // is first reported through `logOrFailProvider`, but the wait still happens; a timeout or
        // error is ignored and the task stays queued.
        if (event.storeImmediately) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                settings?.logOrFailProvider?.invoke(IllegalStateException("You are on main thread"))
            }
            try {
                handledExecutor.get(2000, TimeUnit.MILLISECONDS)
            } catch (ignored: Throwable) {
            }
        }

        // Queued after the generation task, so the state is saved only once that event has been
        // processed.
        if (saveState) {
            saveState()
        }
    }

    /**
     * Генерация и сохранение события
     */
    private fun generateAndSaveEvent(
        currentTimestamp: Long,
        event: StatEvent,
        state: EventState,
        important: Boolean,
        product: Boolean
    ) {
        // An empty result means the event produced nothing to store, so neither storage nor
        // sending is touched.
        val item = eventGenerator.generateEvent(currentTimestamp, event, state, navigationListener)
        if (item.isEmpty()) return

        storage?.save(importantEvent = important, product = product, data = item)

        if (product || !eventFilter.isNetworkEventsAvailable()) {
            Log.i(TAG, "save data=$item length=${(item.length / 1024)} kB")
        }
        // Whatever the event's kind, the one-time task sends only product events, with the
        // initial-delay flag set.
        if (important) {
            sendDaemon?.addTask(
                OneTimeTask(
                    initialTimeDelayMs = true,
                    0L,
                    action = { isForced -> sendEvents(isForced = isForced, product = true) }
                )
            )
        }
    }

    /**
     * Отправка событий в коллектор
     */
    private fun sendEvents(
        isForced: Boolean, product: Boolean
    ) {
        if (!isEnable()) return

        // Moving to the action thread keeps storage checks in order with pending saves and
        // removals.
        actionThread.submit {
            processStoredEvents(product, isForced)
        }
    }

    /**
     * Проверяет, можно ли отправлять события, и запускает их отправку
     *
     * @param product флаг что вызов от продакт событий
     */
    private fun processStoredEvents(product: Boolean, isForced: Boolean) {
        try {
            if (storage == null) return // initialize not called
            if (netSendingDisabled) return
            // When the filter forbids sending product events, they are deleted from storage
            // instead of being sent.
            if (product && eventFilter.disallowProductEventsSend()) {
                storage?.removeAll(product = product, isForced = isForced)
                return
            }
            submitSendStoredEvents(product = product, isForced = isForced)
        } catch (ex: Throwable) {
            Log.e(TAG, "restore events error=$ex")
        }
    }

    private fun submitSendStoredEvents(product: Boolean, isForced: Boolean) {
        sendExecutor.execute {
            sendStoredEvents(product = product, isForced = isForced)
        }
    }

    /**
     * Отправляет не отправленнные запросы из бд
     * Выполняется на потоке отправки
     */
    private fun sendStoredEvents(product: Boolean, isForced: Boolean) {
        try {
            val events = storage?.restore(product = product, isForced = isForced) ?: return
            // Even with no data, the batch is still passed to removal so any indexes it carries
            // are cleared.
            if (events.data.isNullOrEmpty()) {
                removeStoredEvents(isForced = isForced, product = product, data = events)
                return
            }
            // If sending fails, only the batch's obsolete indexes are passed for removal, not the
            // indexes of the events that were sent.
            if (!settings!!.eventSender.send(events.data)) {
                removeStoredEvents(
                    isForced = isForced, product = product, data = Storage.StorageData(obsoleteIndexes = events.obsoleteIndexes)
                )
                return
            }

            removeStoredEvents(isForced = isForced, product = product, data = events)
            // When network events are available, benchmark sends skip the log line, as
            // `generateAndSaveEvent` does for saves.
            if (!product && eventFilter.isNetworkEventsAvailable()) {
                return
            }
            Log.i(
                TAG,
                "send events=${events.indexes?.size}, " + "DATA=${events.data.joinToString(",")}"
            )
        } catch (e: Throwable) {
            Log.e(TAG, "Send events error=$e")
        }
    }

    /**
     * Waits up to 10000 ms. A timeout clears the filter and all storage; other exceptions pass to
     * the caller's catch.
     */
    private fun removeStoredEvents(isForced: Boolean, product: Boolean, data: Storage.StorageData) {
        try {
            actionThread.submit {
                removeStoredData(isForced = isForced, product = product, data = data)
            }.get(10000, TimeUnit.MILLISECONDS)
        } catch (e: TimeoutException) {
            clear()
        }
    }

    private fun removeStoredData(isForced: Boolean, product: Boolean, data: Storage.StorageData) {
        storage?.remove(product = product, isForced = isForced, storageData = data)
    }

    /**
     * Handed to the event generator on each event.
     */
    interface NavigationListener {
        fun onInvalidTimestamp(startNav: SchemeStat.EventProductMain)
    }

    /**
     * Only `unitTestStats` is read here.
     */
    data class TestSettings(
        val unitTestStats: Boolean = false,
        val unitTestUiTracking: Boolean = false
    )

    /**
     * Providers are invoked on each use, so login state, debug logging and the obsolete-events
     * strategy may change at runtime.
     */
    class Settings(
        val isDebug: Boolean = false,
        val loggedInStateProvider: () -> Boolean = { false },
        val deviceInfoProvider: (() -> SchemeStat.DeviceInfoItem)? = null,
        val eventSender: EventSender = EmptyEventSender(),
        val timeProvider: TimeProvider = DefaultTimeProvider(),
        val debugLogEnabledProvider: () -> Boolean = { false },
        val singleThreadPoolFactory: (threadName: String) -> ExecutorService = DEFAULT_SINGLE_THREAD_POOL_FACTORY,
        val logOrFailProvider: ((Throwable) -> Unit)? = null,
        val obsoleteEventsStrategyProvider: () -> ObsoleteEventsStrategy = { ObsoleteEventsStrategy.DEFAULT }
    ) {
        // For example, `isDebug = false` gives 120 × 1000 = 120000 ms; debug gives 10000 ms.
        var sendProductDelayMs: Long = TimeUnit.SECONDS.toMillis(if (isDebug) 10L else 120L)
        var sendBenchmarkDelayMs: Long = TimeUnit.SECONDS.toMillis(if (isDebug) 8L else 45L)

        // Sets both intervals to 1000 ms. Recurring tasks copy these values when `initialize`
        // builds them, so this must be called before `initialize` to take effect.
        fun sendImmediate() {
            sendProductDelayMs = TimeUnit.SECONDS.toMillis(1L)
            sendBenchmarkDelayMs = TimeUnit.SECONDS.toMillis(1L)
        }
    }
}
