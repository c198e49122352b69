/*
 * The parsers return one of these per page, or null on failure; itemList starts empty.
 */
package com.priraro.searchbrowser.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One parsed result page: its items and the number of results the site has in all.
 */
public class SearchResult {
    public List<SearchItem> itemList = new ArrayList<>();
    public int count;
}
