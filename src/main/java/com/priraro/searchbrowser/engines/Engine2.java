/*
 * Scrapes one torrent search site into a SearchResult. getUrl builds the query URL for a page, and
 * getSearchItem reads the page, pairing title nodes with bar nodes by position to make name and
 * info-hash items. Two Parser instances are built over the same HTML, one per class filter. The
 * on/off switch is a boolean in shared preferences keyed by the fully qualified class name.
 */
package com.priraro.searchbrowser.engines;

import android.content.Context;

import com.priraro.searchbrowser.common.utils.SPUtil;
import com.priraro.searchbrowser.entity.SearchItem;
import com.priraro.searchbrowser.entity.SearchResult;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlparser.Parser;
import org.htmlparser.filters.HasAttributeFilter;
import org.htmlparser.util.NodeList;

public class Engine2 extends IEngine {
    public static final int version = 22;
    public static final String url = "http://www.btany.com/search/";
    public static final String key = "/";
    public static final int size = 10;

    @Override
    public String getUrl(String key, int page) {
        // URLEncoder.encode(String) uses the platform default charset; for key "abc" and page 2
        // the result is url + "abc-first-asc-2".
        return url + URLEncoder.encode(key) + "-first-asc-" + page;
    }

    @Override
    public SearchResult getSearchItem(String htmlStr) {
        SearchResult searchResult = new SearchResult();
        try {
            Parser parser = new Parser(htmlStr);
            Parser parser2 = new Parser(htmlStr);
            HasAttributeFilter hasAttributeFilter = new HasAttributeFilter("class", "item-title");
            HasAttributeFilter hasAttributeFilter2 = new HasAttributeFilter("class", "item-bar");
            NodeList list = parser.extractAllNodesThatMatch(hasAttributeFilter);
            NodeList list2 = parser2.extractAllNodesThatMatch(hasAttributeFilter2);
            // The i-th title is paired with the i-th bar, so both lists must come in the same
            // order and list2 must hold at least as many nodes as list.
            for (int i = 0; i < list.size(); i++) {
                String name = list.elementAt(i).toPlainTextString();
                int start = name.indexOf("*/@");
                if (start != -1)
                    name = name.substring(start + 3);
                // The hash is the text after "urn:btih:" up to the next double quote in the bar's
                // HTML, or null if there is none.
                String hash = getFirstStr(list2.elementAt(i).toHtml(), "urn:btih:([^\"]+)");
                SearchItem item = new SearchItem(hash, name.trim(), "");
                searchResult.itemList.add(item);
            }
            // count is a fixed 200 and is not read from the page.
            searchResult.count = 200;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchResult;
    }

    /**
     * Returns group 1 of the first match, or null; the pattern is compiled on every call.
     */
    private static String getFirstStr(String content, String regex) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        if (m.find()) {
            return m.group(1);
        } else
            return null;
    }

    @Override
    public String getUrlStr() {
        return "http://www.btany.com";
    }

    @Override
    public String getNameStr() {
        return "BT蚂蚁";
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public boolean isOpen(Context context) {
        return SPUtil.getBooleanFromSP(getClass().getName());
    }

    @Override
    public void setIsOpen(Context context, boolean isOpen) {
        SPUtil.updateBoolean(getClass().getName(), isOpen);
    }
}
