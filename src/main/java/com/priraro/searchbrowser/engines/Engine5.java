/*
 * Scrapes the mobile result list of a torrent search site. Each node whose class attribute is
 * exactly the three-class string is one entry: its name comes from its text and its hash from an
 * info- link. Entries without a 40-character hash are skipped, and any exception returns null.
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

public class Engine5 extends IEngine {
    @Override
    public SearchResult getSearchItem(String htmlStr) {
        SearchResult searchResult = new SearchResult();
        try {
            // HasAttributeFilter compares the whole value, so the class must match character for
            // character, including the two spaces after "title".
            NodeList list = getNodesByAttribute(htmlStr, "class", "list-group-item title  list-group-item-success");
            for (int i = 0; i < list.size(); i++) {
                Node node = list.elementAt(i);
                String name = node.toPlainTextString();
                // Only the literal "&nbsp;" entity is removed; other whitespace stays in the name.
                name = name.replaceAll("&nbsp;", "");
                // The pattern requires exactly 40 word characters after "info-" and is compiled
                // again for each entry.
                Pattern p = Pattern.compile("info-(\\w{40})");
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
            Debug.log("engine5 error" + e.getMessage());
            e.printStackTrace();
            return null;
        }
        return searchResult;
    }

    @Override
    public String getUrl(String key, int page) {
        // For key "abc" and page 2 this gives .../list/abc/2 on the mobile host, while getUrlStr
        // returns the www host.
        return String.format("https://m.zhongziso.com/list/%s/%d", URLEncoder.encode(key), page);
    }

    @Override
    public String getUrlStr() {
        return "http://www.zhongziso.com";
    }

    @Override
    public String getNameStr() {
        return "zhongziso";
    }

    @Override
    public int getSize() {
        // Returns 15, where the other engines here return 9 or 10.
        return 15;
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
