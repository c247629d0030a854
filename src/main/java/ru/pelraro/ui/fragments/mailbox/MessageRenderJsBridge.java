/*
 * Builds the inline scripts and style rules for the letter's web view from the palette. Every
 * colour passes through color() and comes out as a six digit hex string. background() puts the
 * fixed dark colour in place of the palette's own whenever the theme is dark.
 */
package ru.pelraro.ui.fragments.mailbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ru.pelraro.config.DarkoshaConfig;
import ru.pelraro.logic.content.DataManager;

/**
 * The scripts and styles that a letter's HTML is rendered with: the palette's colours are given
 * to the page as {@code window.mailPalette}, links take the palette's link colour, and in the dark
 * theme the page takes a dark background and light text of its own; when "darkosha" (re-colouring of the letter for
 * the dark theme) is on, the letter's own colours are replaced as well.
 */
public final class MessageRenderJsBridge {

    /**
     * Used as the text colour in the page's palette object and in the dark theme style rule.
     */
    private static final int DARK_TEXT_COLOR = 0xE0E0E0;
    private static final int DARK_BACKGROUND_COLOR = 0x121212;

    private MessageRenderJsBridge() {
    }

    /**
     * Bundles what getPreparedScripts needs besides the palette. Only darkoshaConfig is read here,
     * and a null one leaves the darkosha script out.
     */
    public static final class Params {
        private final DataManager dataManager;
        private final DarkoshaConfig darkoshaConfig;

        public Params(DataManager dataManager, DarkoshaConfig darkoshaConfig) {
            this.dataManager = dataManager;
            this.darkoshaConfig = darkoshaConfig;
        }

        public DataManager getDataManager() {
            return dataManager;
        }

        public DarkoshaConfig getDarkoshaConfig() {
            return darkoshaConfig;
        }
    }

    private static String color(int argb) {
        // The alpha byte is masked off and the rest is padded to six upper case hex digits in the
        // root locale, so 0xFF336699 gives "#336699" and 0xFF gives "#0000FF".
        return String.format(Locale.ROOT, "#%06X", argb & 0xFFFFFF);
    }

    private static String background(MailPalette palette) {
        return color(palette.isDarkTheme() ? DARK_BACKGROUND_COLOR : palette.getBackgroundColor());
    }

    /**
     * The inline scripts (JavaScript source, without the script tags).
     */
    public static List<String> getPreparedScripts(MailPalette palette, Params params) {
        List<String> scripts = new ArrayList<>();
        scripts.add("window.mailPalette={dark:" + palette.isDarkTheme()
                + ",background:'" + background(palette)
                + "',link:'" + color(palette.getLinkColor())
                + "',text:'" + color(DARK_TEXT_COLOR) + "'};");
        // The darkosha script is added only when the theme is dark and a non-null config is
        // enabled; a light theme never gets it.
        if (palette.isDarkTheme() && params.getDarkoshaConfig() != null && params.getDarkoshaConfig().isEnabled()) {
            // It waits for DOMContentLoaded so the body exists. Then it clears every element's
            // background and gives links the palette's link colour and all other elements its text
            // colour.
            scripts.add("document.addEventListener('DOMContentLoaded',function(){"
                    + "var p=window.mailPalette;"
                    + "var all=document.body.getElementsByTagName('*');"
                    + "for(var i=0;i<all.length;i++){var e=all[i];"
                    + "e.style.backgroundColor='transparent';"
                    + "e.style.color=(e.tagName==='A')?p.link:p.text;}"
                    + "document.body.style.backgroundColor=p.background;"
                    + "document.body.style.color=p.text;});");
        }
        return scripts;
    }

    /**
     * The styles (CSS, without the style tags).
     */
    public static List<String> getPreparedStyles(MailPalette palette) {
        List<String> styles = new ArrayList<>();
        styles.add("a{color:" + color(palette.getLinkColor()) + ";}");
        if (palette.isDarkTheme()) {
            styles.add("html,body{background-color:" + background(palette)
                    + ";color:" + color(DARK_TEXT_COLOR) + ";}");
        }
        return styles;
    }

    /**
     * The asset files whose scripts are added after the inline ones. This build ships none, so
     * the HTML is prepared at once.
     */
    public static List<String> getAssetsNamesWithScripts() {
        return Collections.emptyList();
    }
}
