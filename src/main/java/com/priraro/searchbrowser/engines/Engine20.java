/*
 * Scrapes a torrent search site whose result entries carry a data-disk attribute. Each entry
 * becomes a SearchItem with a magnet hash and a name. The page is first cut to start at its
 * "<html" tag, and any exception yields null rather than a partial result.
 */
package com.priraro.searchbrowser.engines;

import android.content.Context;

import com.priraro.searchbrowser.common.utils.Debug;
import com.priraro.searchbrowser.common.utils.SPUtil;
import com.priraro.searchbrowser.entity.SearchItem;
import com.priraro.searchbrowser.entity.SearchResult;

import java.net.URLEncoder;

import org.htmlparser.util.NodeList;

public class Engine20 extends IEngine {

    @Override
    public SearchResult getSearchItem(String htmlStr) {
        SearchResult searchResult = new SearchResult();
        try {
            // If there is no "<html", indexOf gives -1 and substring throws, so the catch returns
            // null.
            htmlStr = getHtml(htmlStr);
            NodeList list = HtmlParserUtil.getNodesByAttribute(htmlStr, "data-disk", "");
            for (int i = 0; i < list.size(); i++) {
                SearchItem item = new SearchItem();
                // This is the 40 word characters after magnet:?xt=urn:btih: in the entry, or null
                // if there are none.
                item.hash = HtmlParserUtil.getHash(list.elementAt(i).toHtml());
                // The name is read from this item's own node.
                item.name = HtmlParserUtil.getNodesByAttribute(list.elementAt(i).toHtml(), "class", "name").elementAt(0).getFirstChild().toPlainTextString();
                searchResult.itemList.add(item);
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
        // Spaces are encoded as '+', so key "a b" with page 3 gives .../k/a+b/p/3.
        return String.format("http://oabt004.com/index/index/k/%s/p/%d", URLEncoder.encode(key), page);
    }

    @Override
    public String getUrlStr() {
        return "http://oabt004.com";
    }

    @Override
    public String getNameStr() {
        return "磁力站";
    }

    @Override
    public boolean isOpen(Context context) {
        // The switch is stored under this class's fully qualified name, so renaming the class
        // starts it from a fresh key.
        return SPUtil.getBooleanFromSP(getClass().getName());
    }

    @Override
    public void setIsOpen(Context context, boolean isOpen) {
        SPUtil.updateBoolean(getClass().getName(), isOpen);
    }

    @Override
    public int getSize() {
        return 10;
    }
}
