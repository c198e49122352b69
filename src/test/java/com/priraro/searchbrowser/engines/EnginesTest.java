/*
 * Checks every engine against the pages that SearchSites renders, calling SearchSites.page
 * directly with no socket or proxy involved. Each engine must build the expected URL for the key
 * "a b" on page 2. It must also parse its rendered ubuntu page 1 into the first getSize() matching
 * rows of stubs/sites.tsv. Further tests check that some engines reject a whole page holding a
 * malformed result, and they check the shared IEngine and KeywordFilter helpers.
 */
package com.priraro.searchbrowser.engines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.priraro.searchbrowser.common.utils.KeywordFilter;
import com.priraro.searchbrowser.entity.SearchItem;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.sites.SearchSites;

@RunWith(RobolectricTestRunner.class)
public class EnginesTest {
    /** Each of SearchSites.ENGINES' URL for the key "a b" and page 2. */
    private static final String[] URLS = {
            "https://www.cilisou.example/search/a+b/2",
            "http://www.zhongzisou.example/s/a+b_2.html",
            "http://www.btany.com/search/a+b-first-asc-2",
            "https://btbookk.com/sou/a+b/default-2.html",
            "https://m.zhongziso.com/list/a+b/2",
            "https://www.cili8.biz/s/a+b_rel_2.html",
            "http://www.btdao5.com/list/a+b-s1d-2.html",
            "https://www.cili-home.com/word/a+b_2.html",
            "https://www.btsou.example/search?q=a+b&p=2",
            "http://www.cililianjie.example/list/a+b/2.html",
            "https://www.zhongziku.example/so/a+b-2.html",
            "http://oabt004.com/index/index/k/a+b/p/2"};
    /** Engines whose sites show no size in their result lists. */
    private static final List<String> NO_SIZE = Arrays.asList("Engine2", "Engine4", "Engine5", "Engine6", "Engine20");

    @Test
    public void eachEngineBuildsItsUrlAndParsesItsSitesPage() throws Exception {
        List<String> data = Files.readAllLines(Paths.get("stubs/sites.tsv"));
        for (int e = 0; e < SearchSites.ENGINES.length; e++) {
            IEngine engine = SearchSites.ENGINES[e];
            String name = engine.getClass().getSimpleName();
            // URLS follows the order of ENGINES, so index e pairs an engine with its URL. The
            // space in "a b" becomes + in every URL.
            assertEquals(name, URLS[e], engine.getUrl("a b", 2));
            List<SearchItem> items = engine.getSearchItem(SearchSites.page(engine.getUrl("ubuntu", 1))).itemList;
            // The rows of the file that contain ubuntu, in file order, capped at one page of
            // getSize() rows.
            List<String> expected = data.stream().filter(l -> l.contains("ubuntu")).limit(engine.getSize()).toList();
            assertEquals(name, expected.size(), items.size());
            for (int i = 0; i < items.size(); i++) {
                String[] item = expected.get(i).split("\t");
                assertEquals(name, item[0], items.get(i).hash);
                assertEquals(name, item[1], items.get(i).name);
                // For NO_SIZE engines, an item's size is compared with itself, so only the hash
                // and name are checked.
                assertEquals(name, NO_SIZE.contains(name) ? items.get(i).size : item[2], items.get(i).size);
            }
        }
        // Engine4 writes page 1 with no page part. SearchSites.page probes page 1 separately for
        // this case.
        assertEquals("https://btbookk.com/sou/a+b.html", new Engine4().getUrl("a b", 1));
    }

    @Test
    public void enginesThatDropAPageWithAMalformedResultGiveNull() {
        // Each page holds one result missing the link or a field that the engine reads, and the
        // whole page yields null rather than a shorter list.
        assertNull(new Engine0().getSearchItem("<div class=\"item\"><a class=\"title\">a</a></div>"));
        assertNull(new Engine1().getSearchItem("<table><tr class=\"res\"><td>a</td></tr></table>"));
        assertNull(new Engine6().getSearchItem("<div class=\"search-item\">a</div>"));
        assertNull(new Engine7().getSearchItem("<div class=\"main\"><ul><li><h3>a</h3></li></ul></div>"));
        assertNull(new Engine9().getSearchItem("<html><div class=\"r\"><a class=\"link\">a</a></div>"));
        assertNull(new Engine10().getSearchItem("<ul><li><h3>a</h3></li></ul>"));
        assertNull(new Engine17().getSearchItem("<dl class=\"result\"><dt>a</dt></dl>"));
        assertNull(new Engine18().getSearchItem("<p class=\"magnet-item\"></p>"));
        assertNull(new Engine20().getSearchItem("<div data-disk=\"\"></div>"));
    }

    @Test
    public void sharedHelpers() {
        // trim removes spaces, &nbsp;, line breaks and tabs anywhere in the string, so "
        // 1.2&nbsp;G B\r\n\t" becomes 1.2GB.
        assertEquals("1.2GB", IEngine.trim(" 1.2&nbsp;G B\r\n\t"));
        String hash = "0123456789abcdef0123456789abcdef01234567";
        // getHash takes the 40 hex characters after btih: and stops before the &.
        assertEquals(hash, IEngine.getHash("<a href=\"magnet:?xt=urn:btih:" + hash + "&dn=x\">"));
        // A 32-character base32 hash yields null.
        assertNull(IEngine.getHash("magnet:?xt=urn:btih:ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"));
        // getHtml drops everything before <html>, and it throws when the string has no <html> at
        // all.
        assertEquals("<html>a", IEngine.getHtml("junk<html>a"));
        assertThrows(StringIndexOutOfBoundsException.class, () -> IEngine.getHtml("<body>"));
        // toDBC turns the full-width letters, digit and space into ASCII; stringFilter then drops
        // the brackets, hyphen and !, which leaves "AB 1ab".
        assertEquals("AB 1ab", KeywordFilter.stringFilter(KeywordFilter.toDBC("ＡＢ　１【a】-b！")));
    }
}
