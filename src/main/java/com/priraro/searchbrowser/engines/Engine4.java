/*
 * Scrapes a torrent search site whose titles are written by inline script as URL-encoded text.
 * getSearchItem pairs the i-th item-title node with the i-th item-bar node, cuts the magnet hash
 * out of the bar by string offsets, and decodes the title with decodeName. The first page and
 * later pages use different URL shapes. Exceptions are printed and the items collected so far are
 * returned.
 */
package com.priraro.searchbrowser.engines;

import android.content.Context;
import android.util.Log;

import com.priraro.searchbrowser.common.utils.SPUtil;
import com.priraro.searchbrowser.entity.SearchItem;
import com.priraro.searchbrowser.entity.SearchResult;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlparser.Node;
import org.htmlparser.util.NodeList;

public class Engine4 extends IEngine {
    public static final int version = 20;
    public static final String url = "https://btbookk.com/sou/";
    public static final String key = "/";
    public static final int size = 10;

    @Override
    public String getUrl(String key, int page) {
        // The first page has no page suffix: key "x" gives url + "x.html", and page 2 gives url +
        // "x/default-2.html".
        if (page == 1)
            return url + URLEncoder.encode(key) + ".html";
        else
            return url + URLEncoder.encode(key) + "/default-" + page + ".html";
    }

    @Override
    public SearchResult getSearchItem(String htmlStr) {
        Log.d("ts", htmlStr);
        SearchResult searchResult = new SearchResult();
        try {
            NodeList list = getNodesByAttribute(htmlStr, "class", "item-title");
            NodeList list2 = getNodesByAttribute(htmlStr, "class", "item-bar");
            // Titles and bars are matched by index, so list2 needs at least as many nodes as list,
            // in the same order.
            for (int i = 0; i < list.size(); i++) {
                Node node = list.elementAt(i);
                String hash = getDownloadHash(list2.elementAt(i).toHtml());
                String name = node.toPlainTextString().trim();
                // Literal spaces and newlines go before decoding, so spaces in the final name can
                // only come from escapes such as %20.
                name = name.replaceAll("\n", "").replaceAll(" ", "").replaceAll("<b>", "").replaceAll("</b>", "");
                // Bold tags are removed again because decoding can turn escaped markup back into
                // <b> and </b>.
                name = decodeName(name).replaceAll("<b>", "").replaceAll("</b>", "");
                SearchItem item = new SearchItem(hash, name, "");
                searchResult.itemList.add(item);
            }
            searchResult.count = 200;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchResult;
    }

    /**
     * Returns group 1 of the first regex match in content, or null when nothing matches.
     */
    private static String getFirstStr(String content, String regex) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        if (m.find()) {
            return m.group(1);
        } else
            return null;
    }

    /**
     * The hash is the text between the magnet prefix and the first "\" class=\"download\""; if
     * that closing marker is missing, end is -1 and substring throws, so null is returned.
     */
    private static String getDownloadHash(String html) {
        try {
            final String head = "href=\"magnet:?xt=urn:btih:";
            int start = html.indexOf(head);
            int end = html.indexOf("\" class=\"download\"");
            return html.substring(start + head.length(), end);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Example: document.write(decodeURIComponent("A%20"+"B")); loses its wrapper, '+' and quotes
     * to become A%20B, which decodes to "A B". URLDecoder.decode(String) uses the platform default
     * charset.
     */
    private static String decodeName(String name) {
        name = name.replace("document.write(decodeURIComponent(", "")
                .replace("));", "").replaceAll("\\+", "")
                .replaceAll("\"", "");
        return URLDecoder.decode(name);
    }

    @Override
    public String getUrlStr() {
        return "https://btbookk.com";
    }

    @Override
    public String getNameStr() {
        return "btbook";
    }

    @Override
    public int getSize() {
        return size;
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
