package com.belrezo.wizard;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * The data model of a {@link Wizard}: its pages in the order they were registered, the page
 * currently shown, and from these which of the Back, Next and Finish buttons are enabled.
 * The first page registered is the current one until another is chosen.
 **/
public class WizardModel {

    /** Page ids, in registration order; this is the order Next and Back walk. */
    private final List<String> pageIds = new ArrayList<String>();

    /** Page components, at the same index as their id. */
    private final List<Component> pages = new ArrayList<Component>();

    /** Index of the current page, -1 while no page is registered. */
    private int current = -1;

    /**
     * Adds a page after the pages already registered.
     *
     * @param id the page's id, used to choose it as the current page.
     * @param page the component shown for the page.
     **/
    public void registerPage(String id, Component page) {
        pageIds.add(id);
        pages.add(page);
        if (current < 0) {
            current = 0;
        }
    }

    /**
     * Chooses the page shown.
     *
     * @param id the id the page was registered with.
     * @throws IllegalArgumentException if no page has that id.
     **/
    public void setCurrentPage(String id) {
        int i = pageIds.indexOf(id);
        if (i < 0) {
            throw new IllegalArgumentException("No wizard page registered as " + id);
        }
        current = i;
    }

    /** @return the id of the page shown, null while no page is registered. */
    public String getCurrentPageId() {
        return current < 0 ? null : pageIds.get(current);
    }

    /** Moves to the next page, if there is one. */
    public void next() {
        if (isNextEnabled()) {
            current++;
        }
    }

    /** Moves to the previous page, if there is one. */
    public void back() {
        if (isBackEnabled()) {
            current--;
        }
    }

    /** @return true when a page comes before the current one. */
    public boolean isBackEnabled() {
        return current > 0;
    }

    /** @return true when a page comes after the current one. */
    public boolean isNextEnabled() {
        return current >= 0 && current < pages.size() - 1;
    }

    /** @return true on the last page. */
    public boolean isFinishEnabled() {
        return current >= 0 && current == pages.size() - 1;
    }
}
