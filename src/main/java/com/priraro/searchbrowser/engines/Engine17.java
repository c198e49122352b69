/*
 * Adapter for a site whose results are dl blocks with detail links: getUrl puts the page in the
 * file name, and getSearchItem takes each block's dt as name and dd as size and pulls the hash
 * from the link with a regex. SPUtil keeps the switch under the class's full name.
 */
package com.priraro.searchbrowser.engines;

import android.content.Context;

import com.priraro.searchbrowser.common.utils.Debug;
import com.priraro.searchbrowser.common.utils.SPUtil;
import com.priraro.searchbrowser.entity.SearchItem;
import com.priraro.searchbrowser.entity.SearchResult;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlparser.util.NodeList;

public class Engine17 extends IEngine {

    /**
     * URLEncoder.encode turns spaces into '+' and other characters outside letters, digits and
     * '.-*_' into %XX escapes, e.g. 'ubuntu 20' becomes 'ubuntu+20'.
     */
    @Override
    public String getUrl(String key, int page) {
        // Page is the file name, e.g. page 2 ends in '/list/<key>/2.html'.
        return String.format("http://www.cililianjie.example/list/%s/%d.html", URLEncoder.encode(key), page);
    }

    @Override
    public SearchResult getSearchItem(String htmlStr) {
        SearchResult searchResult = new SearchResult();
        try {
            NodeList list = getNodesByAttribute(htmlStr, "class", "result");
            for (int i = 0; i < list.size(); i++) {
                // A result is a dl: the linked name in its dt, the size in its dd.
                String dlHtmlStr = list.elementAt(i).toHtml();
                String name = getNodesByTag(dlHtmlStr, "dt").elementAt(0).toPlainTextString();
                String size = trim(getNodesByTag(dlHtmlStr, "dd").elementAt(0).toPlainTextString());
                // Hash is the 40 word characters after '/detail/' in the link, or null.
                Matcher m = Pattern.compile("/detail/(\\w{40})").matcher(dlHtmlStr);
                // The name is cut with String.trim, the size with IEngine's trim.
                searchResult.itemList.add(new SearchItem(m.find() ? m.group(1) : null, name.trim(), size));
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
        return "http://www.cililianjie.example";
    }

    @Override
    public String getNameStr() {
        return "磁力链接";
    }

    @Override
    public int getSize() {
        return 10;
    }

    @Override
    public boolean isOpen(Context context) {
        // The key is the full class name, 'com.priraro.searchbrowser.engines.Engine17'; a switch
        // never set reads false, so the engine starts off.
        return SPUtil.getBooleanFromSP(getClass().getName());
    }

    @Override
    public void setIsOpen(Context context, boolean isOpen) {
        SPUtil.updateBoolean(getClass().getName(), isOpen);
    }
}
