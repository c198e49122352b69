/*
 * Built by result tabs and read by SearchResultActivity.onMessageEvent, which uses message and
 * tabIndex.
 */
package com.priraro.searchbrowser.event;

import com.priraro.searchbrowser.entity.SearchItem;

/**
 * A message from a result tab to SearchResultActivity: 72 when its list scrolls, 75 with its
 * tabIndex when it has loaded.
 */
public class SearchItemEvent {
    public int message;
    public SearchItem searchItem;
    public int tabIndex;

    /**
     * Leaves tabIndex at 0, so a 75 built this way selects the first tab.
     */
    public SearchItemEvent(int message, SearchItem searchItem) {
        this.message = message;
        this.searchItem = searchItem;
    }

    public SearchItemEvent(int message, SearchItem searchItem, int tabIndex) {
        this(message, searchItem);
        this.tabIndex = tabIndex;
    }
}
