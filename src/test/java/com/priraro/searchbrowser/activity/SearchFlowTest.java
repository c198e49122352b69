/*
 * Runs SearchResultActivity end to end under Robolectric, with SearchSites answering every
 * engine's URL through this JVM's proxy settings. Each test starts the sites, launches the
 * activity with a query, and then polls the main looper until a pager tab's progress bar is gone
 * before it reads the fragment's mData and its bound rows. The helpers share the controller and
 * activity fields that start sets, so tab, row and pull work only after a search. pull sends a
 * down, move and up gesture that makes SmartRefreshLayout call its load-more listener, and pullUp
 * then waits until isLoading is false again.
 */
package com.priraro.searchbrowser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.priraro.searchbrowser.R;
import com.priraro.searchbrowser.adapter.SearchItemViewHolder;
import com.priraro.searchbrowser.common.utils.SPUtil;
import com.priraro.searchbrowser.entity.SearchItem;
import com.priraro.searchbrowser.fragment.SearchResultFragment;
import com.priraro.searchbrowser.vendor.luomi.LuomiAdViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wdtc.cs.b.WDTCInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import stubs.sites.SearchSites;

/**
 * The app as a user runs it, against the stand-in sites.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFlowTest {
    /**
     * Started before each test. Its port becomes the http and https proxy of the whole JVM, so
     * every engine fetch lands on it.
     */
    private SearchSites sites;
    /**
     * Set by start. The lifecycle tests drive pause, stop, recreate and destroy through it, so it
     * always belongs to the latest search.
     */
    private ActivityController<SearchResultActivity> controller;
    /**
     * Must be read again from controller after recreate, because recreation builds a new activity
     * instance.
     */
    private SearchResultActivity activity;

    @Before
    public void startSites() throws Exception {
        sites = SearchSites.startSites();
    }

    @After
    public void stopSites() throws Exception {
        // Closing the server socket ends the serving thread's loop. The proxy properties still
        // name the closed port until the next test's sites set them again.
        sites.close();
    }

    /** Starts the app as its launcher does, with a query; waits for the first tab. */
    private SearchResultFragment search(String query) {
        start(query);
        return tab(0);
    }

    private void start(String query) {
        // The launcher's action and category, plus the "query" extra that carries the search term.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("query", query);
        // setup() runs create, start, postCreate, resume and visible, so the pager exists on
        // return even though its fetches may still be running.
        controller = Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
        activity = controller.get();
    }

    private SearchResultFragment tab(int i) {
        return tab(activity, i);
    }

    /** Waits until the pager's tab i has its first answer. */
    static SearchResultFragment tab(SearchResultActivity activity, int i) {
        // FragmentPagerAdapter tags a fragment "android:switcher:" + container id + ":" + item id.
        // With the default item id equal to the position, this finds tab i without reaching into
        // the adapter.
        Supplier<SearchResultFragment> tab = () -> (SearchResultFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
        // The tab counts as answered only once the fragment exists, has a view, and its
        // result_progressbar is GONE.
        waitFor(() -> tab.get() != null && tab.get().getView() != null
                && tab.get().getView().findViewById(R.id.result_progressbar).getVisibility() == View.GONE);
        return tab.get();
    }

    static void waitFor(BooleanSupplier done) {
        // Polls for up to 10000 ms, sleeping 10 ms between checks. Under Robolectric's paused
        // looper, work posted to the main thread, such as results handed to the UI, runs only when
        // idle() is called.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); SystemClock.sleep(10)) {
            // Fails the test instead of hanging when the condition never holds, for example when a
            // fetch never returns.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs whatever the final step posted, so views are up to date before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(SearchResultFragment tab) {
        List<String> names = new ArrayList<>();
        // mData mixes SearchItem results with WDTCInfo ads, so only the result names are
        // collected.
        for (Object o : tab.mData) {
            if (o instanceof SearchItem) names.add(((SearchItem) o).name);
        }
        return names;
    }

    private static RecyclerView.ViewHolder row(SearchResultFragment tab, int position) {
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        // RecyclerView binds a row only once it is in view. findViewHolderForAdapterPosition
        // returns null for a position with no laid-out view.
        list.scrollToPosition(position);
        // The scroll takes effect at the next layout pass, which idle lets run.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Pulls up at the end of the tab's list and waits for the answer. */
    private static void pullUp(SearchResultFragment tab) {
        SmartRefreshLayout layout = pull(tab);
        waitFor(() -> !layout.isLoading());
    }

    private static SmartRefreshLayout pull(SearchResultFragment tab) {
        SmartRefreshLayout layout = tab.getView().findViewById(R.id.refreshLayout);
        // Scrolls to the last entry so the list can no longer scroll down. The layout checks this
        // before it calls its load-more listener.
        row(tab, tab.mData.size() - 1);
        // All three events share one down time and event time; only their action and y differ.
        long t = SystemClock.uptimeMillis();
        // Down at y 300, then a move to y 100, then up. That gives dy = -200, beyond the touch
        // slop, so the move starts loading while the list is at its end.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        return layout;
    }

    @Test
    public void searchFillsOneTabPerEngineWithPageOne() {
        search("ubuntu");
        FragmentPagerAdapter pages = (FragmentPagerAdapter) activity.mViewPager.getAdapter();
        // The tab that loaded last is selected and named in the title.
        assertEquals("ubuntu - " + pages.getPageTitle(activity.mViewPager.getCurrentItem()), activity.getTitle().toString());
        // One tab for each default engine, named by the two titles checked below.
        assertEquals(2, pages.getCount());
        assertEquals("磁力搜索", pages.getPageTitle(0));
        assertEquals("种子搜索", pages.getPageTitle(1));
        for (int i = 0; i < 2; i++) {
            SearchResultFragment tab = tab(i);
            // Page one fills 10 results in each tab.
            assertEquals(10, names(tab).size());
            assertEquals("ubuntu-22.04.4-desktop-amd64.iso", names(tab).get(0));
            // Row 1 holds the first result, because row 0 is the ad that the fragment puts into
            // the empty list.
            SearchItemViewHolder row = (SearchItemViewHolder) row(tab, 1);
            assertEquals("ubuntu-22.04.4-desktop-amd64.iso", row.name.getText().toString());
            assertEquals("4.7GB", row.size.getText().toString());
        }
    }

    @Test
    public void aTabLeftWhileLoadingOrRecreatedStillGetsItsPage() {
        SearchResultFragment tab = search("ubuntu");
        // Starts the page-two fetch, then stops and restarts the activity before its answer is
        // handled.
        SmartRefreshLayout layout = pull(tab);
        controller.pause().stop().restart().start().resume();
        waitFor(() -> !layout.isLoading());
        // 12 is the 10 results of page one plus the 2 that page two holds. The answer is still
        // added after the restart.
        assertEquals(12, names(tab).size());
        // recreate builds a new activity and new fragments, and each tab shows page one again: 10
        // names, not the 12 held before.
        controller.recreate();
        activity = controller.get();
        for (int i = 0; i < 2; i++) {
            assertEquals(10, names(tab(i)).size());
        }
        // The second tab keeps its engine across recreation.
        assertEquals("种子搜索", tab(1).mEngine.getNameStr());
    }

    @Test
    public void pullingUpLoadsTheNextPagesThenAnAd() throws Exception {
        SearchResultFragment tab = search("ubuntu");
        int loaded = tab.mData.size();
        SmartRefreshLayout layout = pull(tab);
        // The answer goes into the adapter's list on the UI thread only, when its looper runs.
        Thread.sleep(1000);
        assertEquals(loaded, tab.mData.size());
        // Only once the looper runs does the page-two answer reach mData.
        waitFor(() -> !layout.isLoading());
        assertEquals(12, names(tab).size());
        assertEquals("ubuntu-mate-22.04.4-desktop-amd64.iso", names(tab).get(11));
        // Engine0 counts 200 results, 10 a page: pages 3 to 20 are empty, and then only an ad comes.
        for (int page = 3; page <= 20; page++) {
            pullUp(tab);
        }
        int size = tab.mData.size();
        pullUp(tab);
        // Page 21 has no results, so the list grows by exactly one entry: the ad, appended at the
        // end.
        assertEquals(size + 1, tab.mData.size());
        assertTrue(tab.mData.get(size) instanceof WDTCInfo);
    }

    @Test
    public void aFailedFetchClearsTheSpinnerAndKeepsThePage() throws Exception {
        SearchResultFragment tab = search("ubuntu");
        // Copied, because mData is the live list that the pull could change.
        List<Object> loaded = new ArrayList<>(tab.mData);
        // With the server socket closed, the next fetch's connection to the proxy port is refused,
        // so the fetch fails.
        sites.close();
        // That pullUp returns at all shows the footer spinner was cleared after the failure.
        pullUp(tab);
        // The same entries, in the same order, remain.
        assertEquals(loaded, tab.mData);
    }

    @Test
    public void withTheFilterOnKeywordsAreMasked() {
        // Turned on before the search, so the search's results are filtered.
        SPUtil.updateBoolean("switch_filter", true);
        // With the filter on, part of the second result's name comes back masked as **.
        assertEquals("**教育课程ubuntu入门mp4", names(search("ubuntu")).get(1));
    }

    @Test
    public void tappingARowOpensItsMagnetLink() {
        SearchResultFragment tab = search("ubuntu");
        // Row 1 is the first result.
        row(tab, 1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The view intent carries "magnet:?xt=urn:btih:" followed by the row's hash.
        assertEquals("magnet:?xt=urn:btih:A5385FA43A5BC65A703D1FC3E8269939C41FDBB1", intent.getDataString());
    }

    @Test
    public void theStarAddsAndRemovesAFavouriteAndRedrawsTheRow() {
        SearchResultFragment tab = search("ubuntu");
        // Off, on, off: each pass checks the star before clicking it, so two clicks add the
        // favourite and then remove it.
        int[] stars = {android.R.drawable.btn_star_big_off, android.R.drawable.btn_star_big_on, android.R.drawable.btn_star_big_off};
        for (int star : stars) {
            // Fetched again on each pass, since a redraw may rebind the row to another holder.
            SearchItemViewHolder row = (SearchItemViewHolder) row(tab, 1);
            // getCreatedFromResId tells which drawable resource the star's image came from.
            assertEquals(star, shadowOf(row.star.getDrawable()).getCreatedFromResId());
            row.star.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void adsComeByTheFragmentsRulesAndOpenTheirLinks() {
        SearchResultFragment tab = search("ubuntu");
        // The internal ad comes into the empty list, the SDK's banner after the first page.
        assertTrue(tab.mData.get(tab.mData.size() - 1) instanceof WDTCInfo);
        // Row 0 is the ad, bound with its image.
        LuomiAdViewHolder ad = (LuomiAdViewHolder) row(tab, 0);
        assertTrue(ad.adImage.getDrawable() != null);
        ad.itemView.performClick();
        // Clicking the ad opens the detail URL that the ad answer carried.
        assertEquals("https://example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
        // No ad is added while the list holds 1 or 2 items.
        SearchResultFragment left = search("debian");
        assertEquals(2, left.mData.size());
        // A banner that comes after the user left the app is not shown.
        controller.pause().stop().destroy();
        // The ubuntu tab's ad is fed straight into the left fragment, the way a late answer from
        // the SDK would arrive.
        left.loadWdtcAD((WDTCInfo) tab.mData.get(tab.mData.size() - 1));
        assertEquals(2, left.mData.size());
    }

    @Test
    public void scrollingHidesTheActionBarAndALoadedPageShowsIt() {
        SearchResultFragment tab = search("ubuntu");
        assertTrue(activity.getActionBar().isShowing());
        ((RecyclerView) tab.getView().findViewById(R.id.recycler_view)).scrollBy(0, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getActionBar().isShowing());
        // The page that loads shows the action bar again.
        pullUp(tab);
        assertTrue(activity.getActionBar().isShowing());
    }

    @Test
    public void theMenuSwitchesEnginesAndTheFilterForTheNextSearch() {
        search("ubuntu");
        Menu menu = new RoboMenu(activity);
        // onCreateOptionsMenu fills the RoboMenu so its items can be found by title and passed to
        // onOptionsItemSelected.
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Only the btbook engine item and the keyword-filter item are selected, once each.
            if (item.getTitle().equals("btbook") || item.getTitle().equals("Keyword filter")) {
                activity.onOptionsItemSelected(item);
            }
        }
        activity.mSearchEdit.setText("ubuntu");
        // The search key on the edit field starts a new search in the same activity.
        activity.mSearchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The chosen engine becomes a third tab.
        assertEquals("btbook", activity.mViewPager.getAdapter().getPageTitle(2));
        // The filter applies to the new tab's results as well.
        assertEquals("**教育课程ubuntu入门mp4", names(tab(2)).get(1));
    }
}
