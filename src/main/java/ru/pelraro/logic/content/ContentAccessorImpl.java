/*
 * Checks the service's access first and runs the action with the stored holder only if that check
 * passes. Any AccessibilityException, whether from the check or from the action, is caught and
 * logged at debug level and never rethrown.
 */
package ru.pelraro.logic.content;

import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

/**
 * Runs content actions with one fixed holder once the data manager grants access to the active
 * account's content; a refused action does not run.
 */
@LogConfig(logLevel = Level.D, logTag = "ContentAccessorImpl")
public class ContentAccessorImpl implements ContentAccessor {

    private static final Log LOG = Log.getLog(ContentAccessorImpl.class);

    private final ContentHolder holder;
    private final BaseContentService service;

    /** The data manager's own accessor: no screen is told of a refusal. */
    public ContentAccessorImpl(BaseContentService service) {
        // This holder has neither a callback nor a context, so ContentHolder's denial methods do
        // nothing for it.
        this(new ContentHolder(null, null), service);
    }

    public ContentAccessorImpl(ContentHolder holder, BaseContentService service) {
        this.holder = holder;
        this.service = service;
    }

    @Override
    public void access(ContentAccessAction action) {
        try {
            service.checkAccess();
            action.access(holder);
        } catch (AccessibilityException e) {
            LOG.d("Content access refused: " + e.getMessage());
        }
    }
}
