/*
 * A plain holder filled by the engines' parsers and shown by SearchResultAdapter; it has no
 * equals, so two items match only if they are the same object.
 */
package com.priraro.searchbrowser.entity;

/**
 * One search result: the magnet hash, the name and the size text of a torrent.
 */
public class SearchItem {
    public String hash;
    public String name;
    public String size;

    public SearchItem() {
    }

    public SearchItem(String hash, String name, String size) {
        this.hash = hash;
        this.name = name;
        this.size = size;
    }
}
