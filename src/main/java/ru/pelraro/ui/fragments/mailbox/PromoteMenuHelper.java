/*
 * A screen whose menu items can be promoted hands out a MenuAnchor through MenuHost, and
 * ToolbarMenuAnchor is the anchor backed by a toolbar, which it holds for its lifetime.
 */
package ru.pelraro.ui.fragments.mailbox;

import androidx.appcompat.widget.Toolbar;

/** Where a screen's promoted menu items show: under which view their hint points. */
public class PromoteMenuHelper {

    /** A screen whose menu items can be promoted. */
    public interface MenuHost {

        MenuAnchor getMenuAnchor();
    }

    /** The view that holds the screen's menu. */
    public interface MenuAnchor {
    }

    /** The menu of a toolbar. */
    public static class ToolbarMenuAnchor implements MenuAnchor {

        private final Toolbar toolbar;

        public ToolbarMenuAnchor(Toolbar toolbar) {
            this.toolbar = toolbar;
        }
    }
}
