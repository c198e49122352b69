/*
 * Defines what each search site must supply: URLs, parsing into a SearchResult, a name, a home
 * URL, a size and a stored switch. It also gives shared static helpers for finding nodes by
 * attribute or tag, pulling out magnets and hashes, and stripping whitespace. Subclasses call
 * these helpers from getSearchItem, and on failure each engine there returns either its partial
 * results or null.
 */
package com.priraro.searchbrowser.engines;

import android.content.Context;

import com.priraro.searchbrowser.common.utils.Debug;
import com.priraro.searchbrowser.entity.SearchResult;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlparser.Parser;
import org.htmlparser.filters.HasAttributeFilter;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;

/**
 * Base for a search site: builds page URLs, parses result pages and keeps a per-class on/off
 * switch. Serializable, so a tab's fragment keeps its engine in its arguments.
 */
public abstract class IEngine implements Serializable {
    /**
     * These are the values for mCheckingStatus; nothing in this class changes that field after it
     * starts at STATUS_INIT.
     */
    public static final int STATUS_INIT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAIL = 3;

    /**
     * This field is not transient, so its value is kept when an engine is serialized.
     */
    public int mCheckingStatus = STATUS_INIT;

    /**
     * Takes the raw page HTML; the engines here return null or partial results when parsing fails,
     * so callers must handle both.
     */
    public abstract SearchResult getSearchItem(String htmlStr);

    /**
     * Engine4 treats page 1 as the first page.
     */
    public abstract String getUrl(String key, int page);

    public abstract String getUrlStr();

    public abstract String getNameStr();

    public abstract int getSize();

    public abstract boolean isOpen(Context context);

    public abstract void setIsOpen(Context context, boolean isOpen);

    /**
     * Removes every space, CR, LF, tab and '&nbsp;' anywhere in the string, e.g. " 1.2 GB\n"
     * becomes "1.2GB".
     */
    public static String trim(String str) {
        return str.replaceAll(" ", "").replaceAll("\r", "").replaceAll("\n", "")
                .replaceAll("\t", "").replaceAll("&nbsp;", "");
    }

    /**
     * Returns the text from "magnet" up to, but not including, the next double quote, so
     * href="magnet:?xt=urn:btih:AB&dn=x" gives magnet:?xt=urn:btih:AB&dn=x; returns null if there
     * is none.
     */
    public static String getMagnet(String content) {
        Pattern pPattern = Pattern.compile("magnet[^\"]+");
        Matcher m = pPattern.matcher(content);
        if (m.find()) {
            return m.group();
        } else {
            return null;
        }
    }

    /**
     * Only a hash of exactly 40 word characters after the magnet prefix is returned, the same as
     * getHash2 and HtmlParserUtil.getHash.
     */
    public static String getHash(String htmlStr) {
        Pattern pPattern = Pattern.compile("magnet:\\?xt=urn:btih:(\\w{40})");
        Matcher m = pPattern.matcher(htmlStr);
        if (m.find()) {
            return m.group(1);
        } else {
            return null;
        }
    }

    public static String getHash2(String content) {
        Pattern pPattern = Pattern.compile("magnet:\\?xt=urn:btih:(\\w{40})");
        Matcher m = pPattern.matcher(content);
        if (m.find()) {
            return m.group(1);
        } else {
            return null;
        }
    }

    /**
     * Returns every element with this tag name anywhere in html, or null after logging a
     * ParserException.
     */
    public static NodeList getNodesByTag(String html, String tag) {
        try {
            Parser parser = new Parser(html);
            TagNameFilter filter = new TagNameFilter(tag);
            return parser.extractAllNodesThatMatch(filter);
        } catch (ParserException e) {
            Debug.log("getNodesByTag error" + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 通过属性查找节点
     */
    public static NodeList getNodesByAttribute(String str, String attribute, String attStr) {
        // HasAttributeFilter compares the whole attribute value, so class="a b" is not found by
        // looking for "a".
        try {
            Parser parser = new Parser(str);
            HasAttributeFilter hasAttributeFilter = new HasAttributeFilter(attribute, attStr);
            return parser.extractAllNodesThatMatch(hasAttributeFilter);
        } catch (ParserException e) {
            Debug.log("getNodesByAttribute error" + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes each node's HTML text from result by literal replace, which drops every matching
     * occurrence, not only the node's own position; a null list leaves result unchanged.
     */
    public static String removeNodeList(String result, NodeList nodeList) {
        if (nodeList == null) {
            return result;
        }
        for (int i = 0; i < nodeList.size(); i++) {
            result = result.replace(nodeList.elementAt(i).toHtml(), "");
        }
        return result;
    }

    /**
     * indexOf is case-sensitive, so "<HTML" is not found; when the tag is missing, -1 makes
     * substring throw StringIndexOutOfBoundsException.
     */
    public static String getHtml(String html) {
        return html.substring(html.indexOf("<html"));
    }
}
