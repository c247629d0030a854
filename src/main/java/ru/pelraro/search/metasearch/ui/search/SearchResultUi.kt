/*
 * Defines a closed set of search result item kinds: five subclasses, each holding no state and
 * nesting its own enum of variants, so code that handles results can match on the subclass and
 * then on the variant.
 */
package ru.pelraro.search.metasearch.ui.search

import androidx.annotation.StringRes
import ru.pelraro.search.resources.VerticalLabels

sealed class SearchResultUi {

    class MailFilters : SearchResultUi() {
        enum class Type {
            ALL, TO, FROM, SUBJECT, MORE
        }
    }

    class Verticals : SearchResultUi() {
        /**
         * Each entry stores a string resource id from VerticalLabels rather than text, so the
         * label has to be resolved through Android resources before it is shown.
         */
        enum class VerticalType(@StringRes val label: Int) {
            ALL(VerticalLabels.all),
            CONTACTS(VerticalLabels.contacts),
            MAIL(VerticalLabels.mail),
            CLOUD(VerticalLabels.cloud),
            SITES(VerticalLabels.sites)
        }

    }

    class HeaderResult: SearchResultUi() {
        enum class Type {
            CONTACTS, MAIL, SITES, CLOUD
        }
    }

    class Contact: SearchResultUi() {
        enum class Type {
            CONTACT_SUGGEST, EMAILS_FROM_SUGGEST, RESULT
        }
    }

    class SearchButton: SearchResultUi() {
        enum class Type {
            MORE_LETTERS, ALL_SUGGEST
        }
    }
}
