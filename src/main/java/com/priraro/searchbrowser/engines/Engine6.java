/*
 * Scrapes a torrent search site where each search-item block holds an item-title link to a detail
 * page. The text after "detail/" up to the first dot is used as the hash. Each block is parsed
 * again on its own, so the title lookup sees only that block. Blocks whose link has no "detail/"
 * path are skipped, and any exception returns null.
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

import org.htmlparser.Node;
import org.htmlparser.util.NodeList;

public class Engine6 extends IEngine {

    @Override
    public SearchResult getSearchItem(String htmlStr) {
        SearchResult searchResult = new SearchResult();
        try {
            NodeList list = getNodesByAttribute(htmlStr, "class", "search-item");
            for (int i = 0; i < list.size(); i++) {
                String htmlStr2 = list.elementAt(i).toHtml();
                // This is the first item-title in the block; a block without one throws, and the
                // whole call then returns null.
                Node node = getNodesByAttribute(htmlStr2, "class", "item-title").elementAt(0);
                String name = node.toPlainTextString();
                // For example, "detail/abc123.html" gives the hash "abc123", because [^.]+ stops
                // at the first dot.
                Pattern p = Pattern.compile("detail/([^\\.]+)");
                Matcher m = p.matcher(node.toHtml());
                if (m.find()) {
                    String hash = m.group(1);
                    SearchItem searchItem = new SearchItem(hash, name, "");
                    searchResult.itemList.add(searchItem);
                }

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
    public String getUrl(String key, int page) {
        // For key "abc" and page 1 this gives /s/abc_rel_1.html.
        return String.format("https://www.cili8.biz/s/%s_rel_%d.html", URLEncoder.encode(key), page);
    }

    @Override
    public String getUrlStr() {
        return "https://www.cili8.biz";
    }

    @Override
    public String getNameStr() {
        return "磁力吧";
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
