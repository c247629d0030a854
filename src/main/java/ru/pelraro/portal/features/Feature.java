package ru.pelraro.portal.features;

/**
 * A feature of the portal that a screen can offer (the attachment gallery shows one through
 * AttachGalleryPresenter.AttachGalleryViewCallbacks.showFeature).
 */
public interface Feature {
}
