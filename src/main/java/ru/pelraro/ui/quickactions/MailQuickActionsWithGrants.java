/*
 * Builds a mail row's quick action buttons from the user's saved choice rather than a fixed set.
 * It walks the settings list in order and checks each action's grant for the mail's folder. It
 * adds an overload that takes the settings; the base class's one-argument create still gives the
 * fixed set.
 */
package ru.pelraro.ui.quickactions;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.access.grants.GrantsChecker;
import ru.pelraro.glasha.domain.enums.GrantsEnum;
import ru.pelraro.logic.content.MailItem;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.fragments.mailbox.MailboxContext;
import ru.pelraro.ui.fragments.view.quickactions.QuickActionsModel;

/**
 * The quick actions of a mail row as the user chose them in the settings, in that order. An
 * action the user has no right for in the mail's folder is shown disabled; archive is left out
 * where the mail cannot be archived. The last button opens the choice of the actions.
 */
public class MailQuickActionsWithGrants extends MailQuickActions {

    public MailQuickActionsWithGrants(CommonDataManager dataManager, QuickActionsFactory factory, MailboxContext mailboxContext) {
        super(dataManager, factory, mailboxContext);
    }

    public List<QuickActionsModel.Action> create(QuickActionsSettings settings, MailItem<?> item) {
        List<QuickActionsModel.Action> actions = new ArrayList<>();
        // No mailbox context means no listeners, so not even the settings button is added.
        if (mailboxContext == null) {
            return actions;
        }
        String id = item.getId().toString();
        long folderId = item.getFolderId();
        // Example: with READ,FLAG,REMOVE for an unread, flagged mail, the row gets mark read,
        // unflag, remove and then the settings button.
        for (QuickActionsSettings.Type type : settings.getActions()) {
            switch (type) {
                case READ:
                    // The grant only sets the enabled flag; the action is listed either way.
                    actions.add(createReadAction(item, id, GrantsChecker.check(folderId, GrantsEnum.MARK_AS_READ)));
                    break;
                case FLAG:
                    // Flag or unflag is picked by the mail's current state; both use the same flag
                    // listener.
                    actions.add(new QuickActionsModel.Action(item.isFlagged() ? factory.getUnflagAction() : factory.getFlagAction(),
                            GrantsChecker.check(folderId, GrantsEnum.MARK_AS_IMPORTANT),
                            mailboxContext.createFlagListener(id, folderId)));
                    break;
                case ARCHIVE:
                    // Unlike the grant checks, a mail that cannot be archived loses the button
                    // altogether, so a chosen ARCHIVE in trash adds nothing.
                    if (canArchive(folderId)) {
                        actions.add(new QuickActionsModel.Action(factory.getArchiveAction(),
                                GrantsChecker.check(folderId, GrantsEnum.MOVE_TO_ARCHIVE),
                                mailboxContext.createArchiveListener(id)));
                    }
                    break;
                case MOVE:
                    actions.add(new QuickActionsModel.Action(factory.getMoveAction(),
                            GrantsChecker.check(folderId, GrantsEnum.MOVE),
                            mailboxContext.createMoveListener(id)));
                    break;
                case REMOVE:
                    actions.add(new QuickActionsModel.Action(factory.getRemoveAction(),
                            GrantsChecker.check(folderId, GrantsEnum.REMOVE),
                            mailboxContext.createDeleteListener(id, folderId)));
                    break;
                default:
                    break;
            }
        }
        // Always added last and built without a grant check, whatever the choice, even an empty
        // one.
        actions.add(new QuickActionsModel.Action(factory.getSettingsAction(), mailboxContext.createBottomSheetListener(id)));
        return actions;
    }
}
