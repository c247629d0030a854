package ru.pelraro.features.sections;

/**
 * A source of section items (folders, apps) for the section lists.
 */
public interface SectionSource {
}
