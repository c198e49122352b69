/*
 * One site adapter: getUrl builds a result page URL for a key and page, getSearchItem turns that
 * page's HTML into a SearchResult, and the switch that turns the engine on is kept through SPUtil
 * under the class's full name. getSearchItem splits the page into result blocks with the IEngine
 * helpers, reads each block's title and size, and adds one SearchItem per block in page order.
 */
package com.priraro.searchbrowser.engines;

import android.content.Context;

import com.priraro.searchbrowser.common.utils.Debug;
import com.priraro.searchbrowser.common.utils.SPUtil;
import com.priraro.searchbrowser.entity.SearchItem;
import com.priraro.searchbrowser.entity.SearchResult;

import java.net.URLEncoder;

import org.htmlparser.util.NodeList;

public class Engine0 extends IEngine {

    /**
     * URLEncoder.encode turns spaces into '+' and other characters outside letters, digits and
     * '.-*_' into %XX escapes, e.g. 'ubuntu 20' becomes 'ubuntu+20'.
     */
    @Override
    public String getUrl(String key, int page) {
        // Page is the last path segment, e.g. page 2 ends in '/search/<key>/2'.
        return String.format("https://www.cilisou.example/search/%s/%d", URLEncoder.encode(key), page);
    }

    @Override
    public SearchResult getSearchItem(String htmlStr) {
        SearchResult searchResult = new SearchResult();
        try {
            NodeList list = getNodesByAttribute(htmlStr, "class", "item");
            for (int i = 0; i < list.size(); i++) {
                // Each result block is parsed on its own, so its title and size belong to it.
                String itemHtmlStr = list.elementAt(i).toHtml();
                String name = getNodesByAttribute(itemHtmlStr, "class", "title").elementAt(0).toPlainTextString();
                String size = getNodesByAttribute(itemHtmlStr, "class", "size").elementAt(0).toPlainTextString();
                // 40-character btih hash from the block's magnet link, or null.
                searchResult.itemList.add(new SearchItem(getHash(itemHtmlStr), name, trim(size)));
            }
            // Fixed count, not read from the page.
            searchResult.count = 200;
        } catch (Exception e) {
            // The log line is the class name and the exception message run together with no
            // separator.
            Debug.log(getClass().getName() + e.getMessage());
            e.printStackTrace();
            // One malformed result drops the whole page and returns null.
            return null;
        }
        return searchResult;
    }

    @Override
    public String getUrlStr() {
        return "https://www.cilisou.example";
    }

    @Override
    public String getNameStr() {
        return "磁力搜索";
    }

    @Override
    public int getSize() {
        return 10;
    }

    @Override
    public boolean isOpen(Context context) {
        // The key is the full class name, 'com.priraro.searchbrowser.engines.Engine0'; a switch
        // never set reads false, so the engine starts off.
        return SPUtil.getBooleanFromSP(getClass().getName());
    }

    @Override
    public void setIsOpen(Context context, boolean isOpen) {
        SPUtil.updateBoolean(getClass().getName(), isOpen);
    }
}
