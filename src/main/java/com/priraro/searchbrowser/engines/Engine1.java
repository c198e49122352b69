/*
 * Adapter for a site whose results are table rows: getUrl puts the page number after the key,
 * getSearchItem reads each row's cells into a SearchItem, and the on or off switch lives in SPUtil
 * under the class's full name.
 */
package com.priraro.searchbrowser.engines;

import android.content.Context;

import com.priraro.searchbrowser.common.utils.Debug;
import com.priraro.searchbrowser.common.utils.SPUtil;
import com.priraro.searchbrowser.entity.SearchItem;
import com.priraro.searchbrowser.entity.SearchResult;

import java.net.URLEncoder;

import org.htmlparser.util.NodeList;

public class Engine1 extends IEngine {

    /**
     * URLEncoder.encode turns spaces into '+' and other characters outside letters, digits and
     * '.-*_' into %XX escapes, e.g. 'ubuntu 20' becomes 'ubuntu+20'.
     */
    @Override
    public String getUrl(String key, int page) {
        // Page number follows the key, e.g. page 2 gives '<key>_2.html'.
        return String.format("http://www.zhongzisou.example/s/%s_%d.html", URLEncoder.encode(key), page);
    }

    @Override
    public SearchResult getSearchItem(String htmlStr) {
        SearchResult searchResult = new SearchResult();
        try {
            NodeList list = getNodesByAttribute(htmlStr, "class", "res");
            for (int i = 0; i < list.size(); i++) {
                // A result is a table row: the name in its first cell, the size in its second.
                String rowHtmlStr = list.elementAt(i).toHtml();
                // The cells are searched within the row's own HTML, so cells 0 and 1 are this
                // row's.
                NodeList cells = getNodesByTag(rowHtmlStr, "td");
                String name = cells.elementAt(0).toPlainTextString();
                String size = trim(cells.elementAt(1).toPlainTextString());
                searchResult.itemList.add(new SearchItem(getHash(rowHtmlStr), name, size));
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
        return "http://www.zhongzisou.example";
    }

    @Override
    public String getNameStr() {
        return "种子搜索";
    }

    @Override
    public int getSize() {
        return 10;
    }

    @Override
    public boolean isOpen(Context context) {
        // Both methods use the same key, the class's full name, so renaming the class resets the
        // switch to off.
        return SPUtil.getBooleanFromSP(getClass().getName());
    }

    @Override
    public void setIsOpen(Context context, boolean isOpen) {
        SPUtil.updateBoolean(getClass().getName(), isOpen);
    }
}
