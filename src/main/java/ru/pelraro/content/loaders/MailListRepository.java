/*
 * Drives a mail list in two halves. load runs a StoredMailsQuery built from the subclass's
 * condition and threads folder, then hands the rows and a ListState to the listener. loadMore and
 * refresh build LoadMailsParams and run a server or local load command through the delegate.
 * Subclasses supply what is specific: which stored mails match, what the load targets, the id
 * reported on success and the list state. Every entry point first calls getOps, so an
 * AccessibilityException stops it before any command runs, and results arrive in command callbacks
 * rather than on return.
 */
package ru.pelraro.content.loaders;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.cmd.database.query.QueryResult;
import ru.pelraro.data.dao.MailUriMapper;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.logic.cmd.LoadMailsParams;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.HeaderEventError;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.ListState;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.content.sync.SendSyncActionsCommand;
import ru.pelraro.logic.content.impl.ContentServiceDelegate;
import ru.pelraro.logic.sync.MailsLoadCommandFactory;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.model.repository.CacheLoadListener;
import ru.pelraro.model.repository.MailEntityRepository;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

/**
 * A mail list read from the stored mails of an account and loaded from the server through the
 * mail list commands. load() reads the first {@code limit} stored mails of the container;
 * refresh() and loadMore() load a page from the server (stored on the way, then observers of the
 * stored mails are told; a refresh sends the account's stored changes first) or, when the account may only read local mail, read the page locally.
 *
 * @param <ID> what names the list
 */
@LogConfig(logTag = "MailListRepository")
abstract class MailListRepository<ID> implements MailEntityRepository<ID, List<ListItem<?>>> {

    private static final Log LOG = Log.getLog(MailListRepository.class);

    private static final String[] CONTENT_TYPES = {
            MailMessage.CONTENT_TYPE,
            MailUriMapper.itemType(MailMessage.TABLE_NAME),
            MailBoxFolder.CONTENT_TYPE,
            MailUriMapper.itemType(MailBoxFolder.TABLE_NAME)
    };

    private final ContentServiceDelegate mService;
    /**
     * Fixed for the instance; a subclass may widen it for some containers through isLocalOnly.
     */
    private final boolean mLocalOnly;
    private final String mLogin;

    /**
     * @param localOnly the server is never asked (the account works with local mail only)
     * @param login the account whose mail is listed; null for the active account
     */
    MailListRepository(ContentServiceDelegate service, boolean localOnly, String login) {
        mService = service;
        mLocalOnly = localOnly;
        mLogin = login;
    }

    @Override
    public String[] getContentTypes() {
        // Returns a clone, so a caller that changes the array cannot alter the shared static one.
        return CONTENT_TYPES.clone();
    }

    @Override
    public void load(final ContentHolder holder, final ID containerId, boolean allowCache, int limit,
                     final CacheLoadListener listener) throws AccessibilityException {
        // Access is checked first; if the check fails, the query never runs and the listener is
        // never called.
        final MailboxContentOps ops = getOps(holder, containerId);
        // The login comes from the ops, so a repository for a named account reads that account's
        // rows.
        StoredMailsQuery query = new StoredMailsQuery(mService.getContext(),
                new StoredMailsQuery.Params(ops.getProfile().getLogin(), limit, createCondition(ops, containerId),
                getThreadsFolder(ops, containerId)));
        mService.execute(query, command -> {
            Object result = command.getResult();
            // A cancelled command, a result of another type or a failed query is logged and
            // dropped, and in that case the listener is not called at all.
            if (command.isCancelled() || !(result instanceof QueryResult) || ((QueryResult<?, ?>) result).isFailed()) {
                LOG.w("Unable to read stored mails of " + containerId + ": " + result);
                return;
            }
            List<ListItem<?>> items = toItems(((QueryResult<?, ?>) result).getList());
            // The list state is built from the same items, so any figures it takes from the items
            // match what is shown.
            listener.onLoaded(0L, items, createListState(holder, containerId, items));
        });
    }

    /**
     * LoadItemsUseCase passes its page size as {@code limit} and the number of items the list shows
     * as {@code offset}: the page loaded starts after the shown items (at 0 it starts again from the
     * first mail and replaces the stored first page) and holds one page.
     */
    @Override
    public void loadMore(ContentHolder holder, ID containerId, RequestInitiator initiator, int limit, int offset,
                         MailContentService.Handler2<MailContentService.EventListener> handler) throws AccessibilityException {
        MailboxContentOps ops = getOps(holder, containerId);
        // Arguments by position: offset, limit, 0L, whether this replaces the first page (true
        // only at offset 0), false, and the local-only choice. For example, a page size of 50 with
        // 120 items shown loads mails 120 to 169 and keeps the stored first page.
        run(new LoadMailsParams<>(ops, getLoadContainer(ops, containerId), offset, limit, 0L, offset == 0, false,
                isLocalOnly(containerId)), containerId, handler);
    }

    @Override
    public void refresh(ContentHolder holder, ID containerId, RequestInitiator initiator, int limit,
                        MailContentService.Handler2<MailContentService.EventListener> handler) throws AccessibilityException {
        MailboxContentOps ops = getOps(holder, containerId);
        // The same parameters loadMore builds at offset 0: the first page, with the replace flag
        // true.
        LoadMailsParams<?> params = new LoadMailsParams<>(ops, getLoadContainer(ops, containerId), 0, limit, 0L, true, false,
                isLocalOnly(containerId));
        // A local-only refresh has nothing to send, so it loads at once. Otherwise the load starts
        // from the send command's callback, whatever that command's result was.
        if (params.isLocalOnly()) {
            run(params, containerId, handler);
        } else {
            // The stored changes not sent yet go first, so that the reload shows them taken.
            mService.execute(new SendSyncActionsCommand(mService.getContext(), ops), sent -> run(params, containerId, handler));
        }
    }

    ContentServiceDelegate getService() {
        return mService;
    }

    /** Checks access to the list and gives the account it is read for. */
    MailboxContentOps getOps(ContentHolder holder, ID containerId) throws AccessibilityException {
        // Throws before any account is chosen when the service may not be used.
        mService.checkAccess();
        // A fixed login pins the account; null follows whichever account is active at the time of
        // the call.
        return mLogin == null ? mService.getContentOps() : mService.getContentOps(mLogin);
    }

    /** The clauses that pick the list's mails among the account's stored ones. */
    abstract StoredMailsQuery.Condition createCondition(MailboxContentOps ops, ID containerId);

    /** What the server load is asked for: a folder id, or anything else for the current folder. */
    abstract Object getLoadContainer(MailboxContentOps ops, ID containerId);

    /** The id reported to the load's listener on success. */
    abstract long getEventId(ID containerId);

    /**
     * Called from the load callback with the items just read; its result goes to the listener
     * along with them.
     */
    abstract ListState createListState(ContentHolder holder, ID containerId, List<ListItem<?>> items);

    /** The folder whose threads the list shows in place of their mails; null: it lists single mails. */
    Long getThreadsFolder(MailboxContentOps ops, ID containerId) {
        // Null by default; a subclass that shows threads overrides this.
        return null;
    }

    boolean isLocalOnly(ID containerId) {
        // Returns the constructor's flag unchanged; FolderMailsRepository also counts virtual
        // folders as local.
        return mLocalOnly;
    }

    /**
     * Counts unread mails and unread threads and skips any other kind of item. For example, an
     * unread mail, a read mail and an unread thread give 2.
     */
    static int countUnread(List<ListItem<?>> items) {
        int unread = 0;
        for (ListItem<?> item : items) {
            if (item instanceof MailMessage ? ((MailMessage) item).isUnread()
                    : item instanceof MailThreadRepresentation && ((MailThreadRepresentation) item).isUnread()) {
                unread++;
            }
        }
        return unread;
    }

    private void run(final LoadMailsParams<?> params, final ID containerId,
                     final MailContentService.Handler2<MailContentService.EventListener> handler) {
        // Local-only params get the factory's local command and all others its server command;
        // both report through the same callback.
        MailsLoadCommandFactory factory = MailsLoadCommandFactory.from(mService.getContext());
        final Command<Void, Object> command = params.isLocalOnly()
                ? factory.createLocalCommand(params) : factory.createCommand(params);
        mService.execute(command, completed -> {
            final HeaderEventError error = getError(completed);
            if (error == null) {
                // A local read leaves the stored mails as they were, so observers are told only
                // after a server load.
                if (!params.isLocalOnly()) {
                    mService.notifyMailsChanged();
                }
                // The id comes from the subclass, for example the folder id.
                final long id = getEventId(containerId);
                handler.handle(listener -> listener.onSuccess(id));
            } else {
                LOG.w("Load of " + containerId + " failed: " + error);
                // The network state is read when the error is handled and passed along with it.
                final boolean online = mService.isNetworkAvailable();
                handler.handle(listener -> listener.onError(error, online));
            }
        });
    }

    /** Null when the command succeeded. */
    private static HeaderEventError getError(Command<?, ?> command) {
        // Checks run in this order: cancellation wins over any result, then null, then OK, then
        // NOT_EXECUTED, then a QueryResult (a success unless it failed); any other result is
        // ERROR.
        Object result = command.getResult();
        if (command.isCancelled()) {
            return HeaderEventError.CANCELED;
        } else if (result == null) {
            return HeaderEventError.NULL;
        } else if (result instanceof CommandStatus.OK) {
            return null;
        } else if (result instanceof CommandStatus.NOT_EXECUTED) {
            return HeaderEventError.NOT_EXECUTED;
        } else if (result instanceof QueryResult) {
            return ((QueryResult<?, ?>) result).isFailed() ? HeaderEventError.ERROR : null;
        }
        return HeaderEventError.ERROR;
    }

    /** Stored mails are list items: messages, and the threads that stand for some of them. */
    private static List<ListItem<?>> toItems(List<?> messages) {
        List<ListItem<?>> items = new ArrayList<>(messages.size());
        for (Object message : messages) {
            items.add((ListItem<?>) message);
        }
        return items;
    }
}
