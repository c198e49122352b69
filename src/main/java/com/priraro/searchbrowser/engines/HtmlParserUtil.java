/*
 * Static HTML helpers built on htmlparser. One returns the nodes whose attribute has a given
 * value, and the other pulls a magnet info-hash out of markup. They behave the same as IEngine's
 * getNodesByAttribute and getHash.
 */
package com.priraro.searchbrowser.engines;

import com.priraro.searchbrowser.common.utils.Debug;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlparser.Parser;
import org.htmlparser.filters.HasAttributeFilter;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;

public class HtmlParserUtil {
    /**
     * 通过属性查找节点
     */
    public static NodeList getNodesByAttribute(String str, String attribute, String attStr) {
        // A ParserException is logged and turned into null, so callers that index into the result
        // then fail with a NullPointerException.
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
     * Returns the exactly 40 word characters after magnet:?xt=urn:btih:, or null; a 32-character
     * hash does not match.
     */
    public static String getHash(String htmlStr){
        Pattern pPattern = Pattern.compile("magnet:\\?xt=urn:btih:(\\w{40})");
        Matcher m = pPattern.matcher(htmlStr);
        if (m.find()) {
            return m.group(1);
        } else {
            return null;
        }
    }
}
