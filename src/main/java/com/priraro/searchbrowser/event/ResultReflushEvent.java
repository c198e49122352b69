/*
 * SearchResultAdapter posts it when a star is tapped.
 */
package com.priraro.searchbrowser.event;

/**
 * Asks the result tab whose index is message to redraw its list.
 */
public class ResultReflushEvent {
    /**
     * A tab index, not a message code.
     */
    public int message;

    public ResultReflushEvent(int message) {
        this.message = message;
    }
}
