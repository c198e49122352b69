/*
 * Adapter for a site whose page getSearchItem first cuts to start at '<html', then reads each
 * 'magnet-item' block's name and size into a SearchItem. getUrl joins key and page with a dash,
 * and the switch lives in SPUtil under the class's full name.
 */
package com.priraro.searchbrowser.engines;

import android.content.Context;

import com.priraro.searchbrowser.common.utils.Debug;
import com.priraro.searchbrowser.common.utils.SPUtil;
import com.priraro.searchbrowser.entity.SearchItem;
import com.priraro.searchbrowser.entity.SearchResult;

import java.net.URLEncoder;

import org.htmlparser.util.NodeList;

public class Engine18 extends IEngine {

    /**
     * URLEncoder.encode turns spaces into '+' and other characters outside letters, digits and
     * '.-*_' into %XX escapes, e.g. 'ubuntu 20' becomes 'ubuntu+20'.
     */
    @Override
    public String getUrl(String key, int page) {
        // Page number follows the key, e.g. page 2 gives '<key>-2.html'.
        return String.format("https://www.zhongziku.example/so/%s-%d.html", URLEncoder.encode(key), page);
    }

    @Override
    public SearchResult getSearchItem(String htmlStr) {
        SearchResult searchResult = new SearchResult();
        try {
            // Parsing starts at '<html'. A page without it throws, and the method returns null.
            htmlStr = getHtml(htmlStr);
            NodeList list = getNodesByAttribute(htmlStr, "class", "magnet-item");
            for (int i = 0; i < list.size(); i++) {
                String itemHtmlStr = list.elementAt(i).toHtml();
                String name = getNodesByAttribute(itemHtmlStr, "class", "name").elementAt(0).toPlainTextString();
                String size = getNodesByAttribute(itemHtmlStr, "class", "size").elementAt(0).toPlainTextString();
                // Name and size both pass through trim.
                searchResult.itemList.add(new SearchItem(getHash(itemHtmlStr), trim(name), trim(size)));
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
        return "https://www.zhongziku.example";
    }

    @Override
    public String getNameStr() {
        return "种子库";
    }

    @Override
    public int getSize() {
        return 10;
    }

    @Override
    public boolean isOpen(Context context) {
        // The key is the full class name, 'com.priraro.searchbrowser.engines.Engine18'; a switch
        // never set reads false, so the engine starts off.
        return SPUtil.getBooleanFromSP(getClass().getName());
    }

    @Override
    public void setIsOpen(Context context, boolean isOpen) {
        SPUtil.updateBoolean(getClass().getName(), isOpen);
    }
}
