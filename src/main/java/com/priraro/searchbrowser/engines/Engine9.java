/*
 * Scrapes a torrent search site. After the page is cut to its "<html" tag, each class="r" block
 * gives a title from its link node, a hash from the /read/ path, and a size from its first
 * prop_val node. A block without a /read/ link still yields an item, with a null hash. A missing
 * link or prop_val node makes the whole call return null.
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

public class Engine9 extends IEngine {

    @Override
    public String getUrl(String key, int page) {
        // For key "abc" and page 2 this gives /word/abc_2.html.
        return String.format("https://www.cili-home.com/word/%s_%d.html", URLEncoder.encode(key), page );
    }

    @Override
    public SearchResult getSearchItem(String htmlStr) {
        SearchResult searchResult = new SearchResult();
        try {
            // Throws if there is no "<html"; the catch then returns null.
            String htmlStr2 = getHtml(htmlStr);
            NodeList list = getNodesByAttribute(htmlStr2, "class", "r");
            for (int i = 0; i < list.size(); i++) {
                String iHtmlStr = list.elementAt(i).toHtml();
                Node node = getNodesByAttribute(iHtmlStr, "class", "link").elementAt(0);
                String title = node.toPlainTextString();
                title = trim(title);
                String hash = null;
                // For example, href="/read/abc123" gives "abc123"; the leading quote means only
                // links whose value starts with /read/ match.
                Pattern p = Pattern.compile("\"/read/(\\w+)");
                Matcher m = p.matcher(node.toHtml());
                if(m.find()) {
                    hash = m.group(1);
                }
                // Only the first prop_val node in the block is read, and its text is used as the
                // size.
                String size = getNodesByAttribute(iHtmlStr, "class", "prop_val").elementAt(0).toPlainTextString();
                size = trim(size);
                SearchItem searchItem = new SearchItem(hash, title, size);
                searchResult.itemList.add(searchItem);
            }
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
        return "https://www.cili-home.com";
    }

    @Override
    public String getNameStr() {
        return "磁力之家";
    }

    @Override
    public int getSize() {
        // Returns 9, where most engines here return 10.
        return 9;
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
