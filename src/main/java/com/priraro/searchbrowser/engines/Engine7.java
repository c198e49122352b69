/*
 * Scrapes a torrent search site by narrowing the page to its first class="main" node. Every li
 * inside that node is one result, with an h3 title, a magnet hash and a dt size. The size text is
 * squeezed by trim, and a missing main, h3 or dt node makes the whole parse return null.
 */
package com.priraro.searchbrowser.engines;

import android.content.Context;

import com.priraro.searchbrowser.common.utils.Debug;
import com.priraro.searchbrowser.common.utils.SPUtil;
import com.priraro.searchbrowser.entity.SearchItem;
import com.priraro.searchbrowser.entity.SearchResult;

import java.net.URLEncoder;

import org.htmlparser.util.NodeList;

public class Engine7 extends IEngine {

    @Override
    public String getUrl(String key, int page) {
        // For key "abc" and page 2 this gives /list/abc-s1d-2.html.
        return String.format("http://www.btdao5.com/list/%s-s1d-%d.html", URLEncoder.encode(key), page);
    }

    @Override
    public SearchResult getSearchItem(String htmlStr) {
        SearchResult searchResult = new SearchResult();
        try {
            NodeList list = getNodesByAttribute(htmlStr, "class", "main");
            // Only the first main node is kept, so li elements elsewhere on the page are ignored.
            htmlStr = list.elementAt(0).toHtml();
            list = getNodesByTag(htmlStr, "li");
            for (int i = 0; i < list.size(); i++) {
                String liHtmlStr = list.elementAt(i).toHtml();
                String title = getNodesByTag(liHtmlStr, "h3").elementAt(0).toPlainTextString();
                // Yields null if the li has no 40-character magnet hash; the item is still added.
                String hash = getHash(liHtmlStr);
                String size = getNodesByTag(liHtmlStr, "dt").elementAt(0).toPlainTextString();
                // For example, " 1.2 GB\n" becomes "1.2GB".
                size = trim(size);
                SearchItem searchItem = new SearchItem(hash, title, size);
                searchResult.itemList.add(searchItem);
            }
            // Fixed count, not taken from the page.
            searchResult.count = 200;
        } catch (Exception e) {
            Debug.log(getClass().getName() + e.getMessage());
            e.printStackTrace();
            return null;
        }
        return searchResult;
    }

    @Override
    public String getUrlStr() {
        return "http://www.btdao5.com";
    }

    @Override
    public String getNameStr() {
        return "BT岛";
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
