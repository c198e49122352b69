/*
 * Adapter for a site that lists results as li elements, with key and page as query parameters:
 * getSearchItem reads each li's h3 and first span into a SearchItem, and the switch is kept in
 * SPUtil under the class's full name.
 */
package com.priraro.searchbrowser.engines;

import android.content.Context;

import com.priraro.searchbrowser.common.utils.Debug;
import com.priraro.searchbrowser.common.utils.SPUtil;
import com.priraro.searchbrowser.entity.SearchItem;
import com.priraro.searchbrowser.entity.SearchResult;

import java.net.URLEncoder;

import org.htmlparser.util.NodeList;

public class Engine10 extends IEngine {

    /**
     * URLEncoder.encode turns spaces into '+' and other characters outside letters, digits and
     * '.-*_' into %XX escapes, e.g. 'ubuntu 20' becomes 'ubuntu+20'.
     */
    @Override
    public String getUrl(String key, int page) {
        // Key and page are query parameters, e.g. page 2 ends in '&p=2'.
        return String.format("https://www.btsou.example/search?q=%s&p=%d", URLEncoder.encode(key), page);
    }

    @Override
    public SearchResult getSearchItem(String htmlStr) {
        SearchResult searchResult = new SearchResult();
        try {
            // getNodesByTag over the whole page collects every li, so an li lacking an h3 or a
            // span throws and the page comes back null.
            NodeList list = getNodesByTag(htmlStr, "li");
            for (int i = 0; i < list.size(); i++) {
                // Every li is a result holding an h3 title, a span size and a magnet link.
                String liHtmlStr = list.elementAt(i).toHtml();
                String title = getNodesByTag(liHtmlStr, "h3").elementAt(0).toPlainTextString();
                String size = trim(getNodesByTag(liHtmlStr, "span").elementAt(0).toPlainTextString());
                // The title keeps the h3's plain text untrimmed, only the size goes through trim,
                // and the hash comes from getHash2 rather than getHash.
                searchResult.itemList.add(new SearchItem(getHash2(liHtmlStr), title, size));
            }
            // Fixed count, not read from the page.
            searchResult.count = 200;
        } catch (Exception e) {
            Debug.log(getClass().getName() + e.getMessage());
            e.printStackTrace();
            // One malformed result drops the whole page and returns null.
            return null;
        }
        return searchResult;
    }

    @Override
    public String getUrlStr() {
        return "https://www.btsou.example";
    }

    @Override
    public String getNameStr() {
        return "BT搜索";
    }

    @Override
    public int getSize() {
        return 10;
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
