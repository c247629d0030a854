/*
 * Describes what to load: a serializable container value plus a factory that builds the
 * LoadItemsUseCase typed by that same container from the content service and accessor.
 */
package ru.pelraro.logic.folders.items;

import java.io.Serializable;

import ru.pelraro.logic.content.ContentAccessor;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.usecase.LoadItemsUseCase;

public interface LoadParams<Container extends Serializable> {
    Container getContainer();

    LoadItemsUseCase<Container> createUseCase(MailContentService mailContentService,
                                              ContentAccessor contentAccessor);
}
