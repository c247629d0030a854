/*
 * Drives a mail list that mixes plain messages, threads and meta threads. Each item class is
 * mapped to its own ViewTypeHolder, whose factory creates and styles that class's rows. Taps,
 * avatar taps and long taps all lead to one toggle of the shared selection state. While nothing is
 * selected, a tap instead opens the item through MessageSelectionListener. Quick actions for a row
 * are built from the item's kind, its folder grants and the quick-action settings. An item's class
 * picks its view type, and createItemViewHolderInternal turns that view type back into the same
 * factory.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.access.grants.GrantsChecker;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.glasha.domain.enums.GrantsEnum;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ItemIdVisitor;
import ru.pelraro.logic.content.ItemIdVisitorSource;
import ru.pelraro.logic.content.FolderUtils;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.MailItem;
import ru.pelraro.logic.content.OnMailItemSelectedListener;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.impl.PendingAccessChecker;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.ui.fragments.AdapterViewTypeProvider;
import ru.pelraro.ui.fragments.adapter.selection.ItemSelectionHost;
import ru.pelraro.ui.fragments.adapter.holders.SelectableHolder;
import ru.pelraro.ui.fragments.adapter.selection.holder.ItemViewHolder;
import ru.pelraro.ui.fragments.adapter.mailholders.viewtype.ViewTypeHandle;
import ru.pelraro.ui.fragments.adapter.mailholders.viewtype.factory.ViewTypeFactory;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadActions;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadCallbacks;
import ru.pelraro.ui.fragments.mailbox.MailboxContext;
import ru.pelraro.ui.fragments.mailbox.MailboxFacade;
import ru.pelraro.ui.fragments.mailbox.MessageListHandlerRegistry;
import ru.pelraro.ui.fragments.view.quickactions.QuickActionsModel;
import ru.pelraro.ui.fragments.view.quickactions.QuickActionsResult;
import ru.pelraro.ui.quickactions.MailQuickActions;
import ru.pelraro.ui.quickactions.MailQuickActionsWithGrants;
import ru.pelraro.ui.quickactions.QuickActionsBuilder;
import ru.pelraro.ui.quickactions.QuickActionsFactory;
import ru.pelraro.ui.quickactions.QuickActionsHelper;
import ru.pelraro.util.analytics.AnalyticsLogger;
import ru.pelraro.util.analytics.AnalyticsParams;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.sound.SoundService;
import ru.pelraro.util.sound.SoundType;

/**
 * Common mail list adapter for messages, threads and meta threads
 */
@LogConfig(logTag = "CommonMailListAdapter")
public class CommonMailListAdapter extends BaseMailMessagesAdapter<ItemViewHolder> implements ItemSelectionHost, MetaThreadActions {

    private static final Log LOG3 = Log.getLog(CommonMailListAdapter.class);

    /**
     * Receives open events from dispatchItemAction; it stays null until setSelectionListener is
     * called, and while null a tap on an unselected list does nothing beyond its preparation
     * steps.
     */
    private MessageSelectionListener selectionListener2;
    private final MetaThreadCallbacks metaThreadCallbacks;

    /**
     * Keyed by the exact runtime class of an item, so a subclass of a registered type finds no
     * entry and getViewTypeHolderFor throws.
     */
    private final Map<Class<?>, ViewTypeHolder> viewTypeFactories = new HashMap<>();
    /**
     * Reverse index from a holder's numeric id to the holder, used when RecyclerView asks for a
     * holder by view type only.
     */
    private final SparseArray<ViewTypeHolder> viewTypeFactoriesById = new SparseArray<>();

    /**
     * Handles clicks on list items
     */
    private final SelectionCallback<SelectableHolder<ItemViewHolder, ListItem<?>>> selectionCallback = new SelectionCallback<SelectableHolder<ItemViewHolder, ListItem<?>>>() {
        @Override
        public void onHolderAction(SelectableHolder holder) {
            // While any item is selected a tap toggles selection instead of opening the
            // item; inSelectionMode is set from the selected count before and after the toggle.
            if (getSelectionState().getSelectedCount() > 0) {
                holder.inSelectionMode = getSelectionState().getSelectedCount() > 0;
                onSelectionChanged(holder, OnMailItemSelectedListener.SelectionChangedReason.ITEM_CLICK);
                SoundService.from(getContext())
                        .play(SoundType.selection());
                if (!holder.inSelectionMode) {
                    holder.inSelectionMode = getSelectionState().getSelectedCount() > 0;
                }
            } else {
                // With nothing selected, the tap opens the item: state is prepared, the mailbox
                // timer is started, the listener is told, and the holder is handed to the
                // registry.
                prepareForItemAction();
                MailboxFacade.from(getContext()).getTimer().start();
                dispatchItemAction(holder.item);
                mailboxActions.bindHolder(holder);
            }
        }
    };

    /**
     * Field initializers run before the constructor body, so these listeners already exist when
     * initViewTypes passes them to the factories.
     */
    private final SelectionCallback<SelectableHolder<ItemViewHolder, ListItem<?>>> longSelectionCallback = holder -> onItemLongSelect(holder);

    private final View.OnClickListener avatarClickListener = view -> onAvatarClick(view);

    private final View.OnLongClickListener longClickListener = view -> onItemLongClick(view);

    private final CommonDataManager dataManager;
    private final PendingAccessChecker pendingAccessChecker;
    private final QuickActionsFactory quickActionsFactory;
    private final QuickActionsHelper quickActionsHelper;
    private final MessageListHandlerRegistry mailboxActions;

    private final ItemIdVisitorSource<Long> itemIdVisitor = new ItemIdVisitor();

    public CommonMailListAdapter(Context context, OnMailItemSelectedListener listener, MetaThreadCallbacks metaThreadCallbacks,
                                 AdapterViewTypeProvider viewTypeProvider) {
        this(context,
                listener,
                metaThreadCallbacks,
                viewTypeProvider,
                null);
    }

    public CommonMailListAdapter(Context context,
                                 OnMailItemSelectedListener listener,
                                 MetaThreadCallbacks metaThreadCallbacks,
                                 AdapterViewTypeProvider viewTypeProvider,
                                 MessageListHandlerRegistry mailboxActions) {
        super(context, listener);
        dataManager = CommonDataManager.getInstance(context);
        pendingAccessChecker = new PendingAccessChecker<>(context, dataManager);
        this.metaThreadCallbacks = metaThreadCallbacks;
        quickActionsFactory = new QuickActionsBuilder(context).build();
        // Without a registry from the caller, a new one is made from the context, so
        // mailboxActions is never null after construction.
        this.mailboxActions = (null == mailboxActions) ? new MessageListHandlerRegistry(context) : mailboxActions;
        // Runs after metaThreadCallbacks is assigned because the meta-thread factory is built with
        // it; calling it earlier would pass null.
        initViewTypes(viewTypeProvider);
        quickActionsHelper = new QuickActionsHelper(context);
    }

    @Override
    public boolean isStableIdsEnabled() {
        // Stable ids are served by getItemId through the item id visitor.
        return true;
    }

    protected ItemSelectionHost getSelectionSource() {
        return this;
    }

    protected View.OnClickListener getAvatarClickListener() {
        return avatarClickListener;
    }

    private void onAvatarClick(View view) {
        handleItemClick(view, OnMailItemSelectedListener.SelectionChangedReason.AVATAR_CLICK);
    }

    private boolean onItemLongClick(View view) {
        handleItemClick(view, OnMailItemSelectedListener.SelectionChangedReason.LONG_ITEM_CLICK);
        return true;
    }

    /**
     * Picks the listener method by the item's runtime type; an item of any other type, or a null
     * listener, is silently ignored.
     */
    private void dispatchItemAction(ListItem<?> item) {
        MessageSelectionListener listener = selectionListener2;
        if (listener != null) {
            if (item instanceof MailMessage) {
                listener.onMessageSelected(((MailMessage) item));
            } else if (item instanceof MailThreadRepresentation) {
                listener.onThreadSelected(((MailThreadRepresentation) item));
            } else if (item instanceof MetaThread) {
                listener.onMetaThreadSelected((MetaThread) item);
            }
        }
    }

    /**
     * The view's tag holds the ListItem; its R.id.mail_list tag is another View whose own
     * R.id.mail_list tag holds the row position as an Integer. The selection flips from its
     * current state, and the listener gets the counts from before and after. For example, tapping
     * the avatar of an unselected item with 2 already selected reports 2 then 3.
     */
    private void handleItemClick(View view, OnMailItemSelectedListener.SelectionChangedReason reason) {
        ListItem message = (ListItem) view.getTag();
        int countBefore = getSelectionState().getSelectedCount();
        selectItem(message, !getSelectionState().isSelected(message.getId().toString()), false, reason);
        int countAfter = getSelectionState().getSelectedCount();
        SoundService.from(getContext())
                .play(SoundType.selection());
        getSelectionListener()
                .onSelectedCountChanged(countBefore, countAfter, reason, true);
        notifyItemChanged(((Integer) ((View) view.getTag(R.id.mail_list)).getTag(R.id.mail_list)));
    }

    /**
     * Toggles the selection of the holder's item and refreshes its row
     *
     * @param holder holder whose item selection is toggled
     * @param reason Reason of selection change
     */
    private void onSelectionChanged(SelectableHolder<ItemViewHolder, ?> holder, OnMailItemSelectedListener.SelectionChangedReason reason) {
        int countBefore = getSelectedCount();
        boolean selected = !getSelectionState().isSelected(holder.item.getId().toString());
        selectItem(holder.item, selected, false, reason);
        int countAfter = getSelectedCount();
        getSelectionListener().onSelectedCountChanged(countBefore, countAfter, reason, true);
        // Refreshes only the holder's own row, found by its current adapter position.
        notifyItemChanged(holder.getAdapterPosition());
    }

    /**
     * Plain quick actions without grant settings; used by getQuickActionsForItem for messages and
     * threads.
     */
    List<QuickActionsModel.Action> buildMailActions(MailItem<?> item) {
        return new MailQuickActions(dataManager, quickActionsFactory, getMailboxHandler())
                .create(item);
    }

    /**
     * Variant that also takes the quick-action settings from quickActionsHelper; the builder comes
     * from createQuickActionsBuilder so a subclass can supply its own.
     */
    List<QuickActionsModel.Action> buildMailActionsWithGrants(MailItem<?> item) {
        return createQuickActionsBuilder(dataManager, quickActionsFactory, getMailboxHandler())
                .create(quickActionsHelper.getSettings(), item);
    }

    protected MailQuickActionsWithGrants createQuickActionsBuilder(CommonDataManager dataManager, QuickActionsFactory quickActionsFactory, MailboxContext mailboxContext) {
        return new MailQuickActionsWithGrants(dataManager, quickActionsFactory, mailboxContext);
    }

    /**
     * A remove action is added unless FolderUtils treats the folder as to-myself, and it carries
     * whether the folder grants REMOVE. A read action is added only for unread threads. For
     * example, an unread thread in an ordinary folder yields remove then read, while a read thread
     * in a to-myself folder yields an empty list.
     */
    private List<QuickActionsModel.Action> buildThreadActions(MetaThread item) {
        List<QuickActionsModel.Action> actions = new ArrayList<>();
        if (!FolderUtils.isToMyself(item.getFolderId())) {
            actions.add(buildRemoveAction(item, hasGrant(item.getFolderId(), GrantsEnum.REMOVE)));
        }
        if (item.isUnread()) {
            actions.add(buildReadAction(item));
        }
        return actions;
    }

    private QuickActionsModel.Action buildReadAction(final MetaThread item) {
        return new QuickActionsModel.Action(quickActionsFactory.getMarkReadAction(),
                view -> CommonMailListAdapter.this.onMarkClick(item, view));
    }

    private QuickActionsModel.Action buildRemoveAction(final MetaThread item, final boolean hasGrant) {
        return new QuickActionsModel.Action(quickActionsFactory.getRemoveAction(), hasGrant,
                view -> CommonMailListAdapter.this.onRemoveClick(item, view));
    }

    private boolean hasGrant(long folderId, GrantsEnum grants) {
        return GrantsChecker.check(folderId, grants);
    }

    /**
     * Resolves the factory through the item class at the position, so every create*Holder override
     * throws if that class was never registered.
     */
    private ViewTypeFactory getViewTypeHolderForPosition(int position) {
        return getViewTypeHolderAt(position).getViewTypeFactory();
    }

    @Override
    protected ViewTypeHandle createAvatarHolder(int position) {
        return getViewTypeHolderForPosition(position).avatarType();
    }

    @Override
    protected ViewTypeHandle createAvatarSnippetHolder(int position) {
        return getViewTypeHolderForPosition(position).avatarSnippetType();
    }

    @Override
    protected ViewTypeHandle createSnippetHolder(int position) {
        return getViewTypeHolderForPosition(position).snippetType();
    }

    @Override
    protected boolean isItemSelectable(ListItem<?> item) {
        // Only MailItem instances can be selected; a meta thread, for example, is not selectable
        // by this check.
        return item instanceof MailItem;
    }

    @Override
    protected boolean shouldUseSecondaryLayout(ListItem<?> item) {
        // A message uses the secondary layout only if its folder passes the access check in
        // canOpenMessage; every other item type always uses it.
        if (item instanceof MailMessage) {
            return canOpenMessage((MailItem<?>) item);
        }
        return true;
    }

    @Override
    protected ViewTypeHandle createPlainHolder(int position) {
        return getViewTypeHolderForPosition(position).plainType();
    }

    @Override
    protected ItemViewHolder createItemViewHolderInternal(ViewGroup parent, int viewType) {
        // Reverses getViewTypeIdFor: the offset is removed and the result is divided by 4 with
        // integer division. Any value from id*4+offset to id*4+offset+3 therefore maps back to id.
        // With offset 10, view type 19 gives (19-10)/4 = 2.
        viewType = (viewType - getViewTypeOffset()) / 4;

        ItemViewHolder holder = viewTypeFactoriesById.get(viewType).getViewTypeFactory()
                .createHolder(parent);
        return holder;
    }

    protected ViewTypeHolder getViewTypeHolderAt(int position) {
        return getViewTypeHolderFor(getItem(position).getClass());
    }

    protected ViewTypeHolder getViewTypeHolderFor(Class<?> itemType) {
        ViewTypeHolder hodler = viewTypeFactories.get(itemType);
        if (hodler == null) {
            throw new RuntimeException("Cannot find view type factory for class " + itemType);
        }
        return hodler;
    }

    protected int getViewTypeIdFor(Class<?> itemType) {
        ViewTypeHolder hodler = viewTypeFactories.get(itemType);
        if (hodler == null) {
            throw new RuntimeException("Cannot find view type factory for class " + itemType);
        }
        // Encodes the holder id with room for four variants per item type above the base offset.
        // For example, id 2 with offset 10 gives 18.
        return hodler.getViewTypeId() * 4 + getViewTypeOffset();
    }

    @Override
    public boolean isLoadingMore() {
        return super.isLoadingMore();
    }

    @Override
    public boolean isItemSelected(String item) {
        return getSelectionState().isSelected(item);
    }

    @Override
    public boolean isItemUnselected(String id) {
        // True only when the selection state has no entry at all for the id, which is a different
        // test from isItemSelected returning false.
        return getSelectionState().get(id) == null;
    }

    @Override
    public boolean isItemSelectable2(ListItem<?> item) {
        return getSelectionFilter().accept(item);
    }

    @Override
    public void onMetaThreadSelected(MetaThread thread, boolean isSelected, OnMailItemSelectedListener.SelectionChangedReason reason) {
        // Meta-thread selection always animates, unlike the click paths, which pass false.
        onMailItemSelected(thread, isSelected, true, reason);
    }

    /**
     * Handles a long tap on an item: toggles its selection without animation
     * and notifies the selection listener about the changed count.
     *
     * @param holder holder to show its selection
     */
    private void onItemLongSelect(SelectableHolder<ItemViewHolder, ?> holder) {
        prepareForItemAction();
        onSelectionChanged(holder, OnMailItemSelectedListener.SelectionChangedReason.LONG_ITEM_CLICK);
        SoundService.from(getContext())
                .play(SoundType.selection());
        // Set after the toggle regardless of the resulting count, so a long tap that deselects the
        // last item still leaves the holder marked as in selection mode.
        holder.inSelectionMode = true;
    }

    @Override
    protected BaseMailMessagesAdapter.ItemFilter<ListItem<?>> createItemFilter(HeaderInfo headerInfo) {
        return new CommonItemFilter(headerInfo);
    }

    @Override
    protected int getMailViewType(int position) {
        // The view type comes only from the item class; the layout variant is chosen by the base
        // class through the create*Holder hooks.
        return getViewTypeIdFor(getItem(position).getClass());
    }

    @Override
    public void onMailItemSelected(ListItem<?> item, boolean isSelected, boolean animate, OnMailItemSelectedListener.SelectionChangedReason reason) {
        selectItemInternal(item, isSelected, animate, false, reason);
    }

    public void setSelectionListener(MessageSelectionListener listener) {
        selectionListener2 = listener;
    }

    /**
     * An out-of-range position is reported to analytics with the position and the item count, and
     * the id of the first item is returned instead. With zero items, that second getItem call can
     * also throw.
     */
    @Override
    public long getItemId(int position) {
        try {
            return getItem(position).acceptVisitor(itemIdVisitor);
        } catch (IndexOutOfBoundsException e) {
            Context context = getContext().getApplicationContext();
            String errorMessage = "IndexOutOfBoundsException while getting item id";
            AnalyticsLogger.create(context, "CommonMailListAdapterIndexOutOfBounds")
                    .report(errorMessage,
                            AnalyticsParams.combine(
                                    AnalyticsParams.text("position: " + position),
                                    AnalyticsParams.text("Item count: " + getItemCount()),
                                    AnalyticsParams.fromContext(context)
                            )
                    );
            return getItem(0).acceptVisitor(itemIdVisitor);
        }
    }

    @Override
    public QuickActionsResult getQuickActionsForItem(int position, QuickActionsModel.ModelProvider cloudModelProvider) {
        ListItem<?> item = getItem(position);
        if (item instanceof MailItem) {
            return new QuickActionsModel.ActionList(buildMailActions((MailItem<?>) item), cloudModelProvider);
        } else if (item instanceof MetaThread) {
            return new QuickActionsModel.ActionList(buildThreadActions((MetaThread) item), cloudModelProvider);
        } else {
            return new QuickActionsModel.ActionList(Collections.emptyList(), cloudModelProvider);
        }
    }

    @Override
    public QuickActionsResult getMailQuickActions(int position, QuickActionsModel.ModelProvider cloudModelProvider) {
        ListItem<?> item = getItem(position);
        if (item instanceof MailItem) {
            return new QuickActionsModel.ActionList(buildMailActionsWithGrants((MailItem<?>) item), cloudModelProvider);
        } else {
            return new QuickActionsModel.ActionList(Collections.emptyList(), cloudModelProvider);
        }
    }

    /**
     * True unless performChecks throws AccessibilityException; only the pending-access part of the
     * checker runs, for the item's folder.
     */
    private boolean canOpenMessage(MailItem<?> item) {
        try {
            pendingAccessChecker.withPendingAccessCheck(item.getFolderId())
                    .withoutAuthorizedAccessCheck()
                    .withoutPinAccessCheck()
                    .performChecks();
            return true;
        } catch (AccessibilityException e) {
            return false;
        }
    }

    /**
     * Creates three holders, which take consecutive ids from the shared counter. Each holder is
     * registered twice, once by item class for getViewType and once by id for holder creation;
     * both maps must be filled for a type to work.
     */
    private void initViewTypes(AdapterViewTypeProvider viewTypeProvider) {
        ViewTypeHolder mailMessage = ViewTypeHolder.create(viewTypeProvider.createMessageFactory(getSelectionSource(),
                getAvatarClickListener(), longClickListener, selectionCallback, longSelectionCallback));
        ViewTypeHolder mailThreadHolder = ViewTypeHolder.create(viewTypeProvider.createThreadFactory(getSelectionSource(),
                getAvatarClickListener(), longClickListener, selectionCallback, longSelectionCallback));
        // The meta-thread factory gets this adapter as selection host and as action target, plus
        // the meta-thread callbacks, rather than the click listeners the other two get.
        ViewTypeHolder messageThreadHolder = ViewTypeHolder.create(viewTypeProvider.createMetaThreadFactory(this, metaThreadCallbacks, this));
        viewTypeFactories.put(MailMessage.class, mailMessage);
        viewTypeFactories.put(MailThreadRepresentation.class, mailThreadHolder);
        viewTypeFactories.put(MetaThread.class, messageThreadHolder);
        viewTypeFactoriesById.put(mailMessage.getViewTypeId(), mailMessage);
        viewTypeFactoriesById.put(mailThreadHolder.getViewTypeId(), mailThreadHolder);
        viewTypeFactoriesById.put(messageThreadHolder.getViewTypeId(), messageThreadHolder);
    }

    /**
     * Both meta-thread actions do nothing when the adapter was built without callbacks.
     */
    private void onRemoveClick(MetaThread item, View view) {
        if (metaThreadCallbacks != null) {
            metaThreadCallbacks.onRemoveRequested(item);
        }
    }

    private void onMarkClick(MetaThread item, View view) {
        if (metaThreadCallbacks != null) {
            metaThreadCallbacks.onMarkReadRequested(item);
        }
    }

    /**
     * Receives an item to open when it is tapped while nothing is selected.
     */
    public interface MessageSelectionListener {

        void onMessageSelected(MailMessage message);

        void onThreadSelected(MailThreadRepresentation thread);

        void onMetaThreadSelected(MetaThread metaThread);
    }

    /**
     * Pairs a row factory with a numeric id that getViewTypeIdFor encodes into RecyclerView view
     * types.
     */
    public static class ViewTypeHolder {

        /**
         * Static, so ids keep growing across all adapters in the process. The first adapter gets
         * 0, 1 and 2, the next gets 3, 4 and 5, so ids never repeat between adapters.
         */
        private static int counter = 0;

        private final int viewTypeId;
        private final ViewTypeFactory viewTypeFactory;

        private ViewTypeHolder(int viewTypeId, ViewTypeFactory factory) {
            this.viewTypeId = viewTypeId;
            viewTypeFactory = factory;
        }

        static ViewTypeHolder create(ViewTypeFactory factory) {
            return new ViewTypeHolder(counter++, factory);
        }

        int getViewTypeId() {
            return viewTypeId;
        }

        ViewTypeFactory getViewTypeFactory() {
            return viewTypeFactory;
        }
    }
}
