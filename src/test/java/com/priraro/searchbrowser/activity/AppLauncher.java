/*
 * Runs the whole app in one Robolectric test: start SearchSites, switch on the engines named by
 * the engines property, launch SearchResultActivity with the query property, print every tab's
 * rows, then draw the window into a PNG. Engines are switched on before the activity starts
 * because its first search runs in onCreate.
 */
package com.priraro.searchbrowser.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.priraro.searchbrowser.engines.IEngine;
import com.priraro.searchbrowser.entity.SearchItem;
import com.priraro.searchbrowser.fragment.SearchResultFragment;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.sites.SearchSites;

/**
 * Starts the app under Robolectric as its launcher does, against the stand-in sites, with the query
 * and the switched-on engines of the command line: mvn -B test -Dtest=AppLauncher -Dquery=ubuntu
 * -Dengines=Engine4,Engine20. Prints each tab's title and rows once it has loaded, and writes the
 * window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        // Started before the activity, whose onCreate already sends the first search.
        SearchSites sites = SearchSites.startSites();
        // The empty default splits into one empty name, and blank names are skipped, so no engine
        // is switched on; engines not named keep their stored switch.
        for (String engine : System.getProperty("engines", "").split(",")) {
            if (!engine.isEmpty()) {
                ((IEngine) Class.forName("com.priraro.searchbrowser.engines." + engine).newInstance())
                        .setIsOpen(RuntimeEnvironment.getApplication(), true);
            }
        }
        // With no query property the extra is empty, search returns at once and the pager has no
        // adapter, hence the null check below.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("query", System.getProperty("query", ""));
        // setup drives the activity through create, start and resume and makes it visible.
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        for (int i = 0; activity.mViewPager.getAdapter() != null && i < activity.mViewPager.getAdapter().getCount(); i++) {
            SearchResultFragment tab = SearchFlowTest.tab(activity, i);
            System.out.println("[" + activity.mViewPager.getAdapter().getPageTitle(i) + "]");
            for (Object row : tab.mData) {
                // Any row that is not a SearchItem prints as '(ad)'.
                System.out.println(row instanceof SearchItem ? "  " + ((SearchItem) row).name + "  " + ((SearchItem) row).size : "  (ad)");
            }
        }
        // Lets the pager's scroll to the selected tab finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory, which under mvn is the project
        // root.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        sites.close();
    }
}
