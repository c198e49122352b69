/*
 * Shows one tab per search engine for a query and keeps the tabs, the action bar and the menu in
 * step. onCreate binds the views, registers with EventBus, fills mSwitchableEngines for the menu
 * and runs search on the Intent's query, and the search box's editor action runs it again. search
 * drops the old fragments, refills mFragments and gives the ViewPager a new adapter over that
 * list. Tabs report back through SearchItemEvent, and all of them share the one mFavorites list.
 */
package com.priraro.searchbrowser.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priraro.searchbrowser.R;
import com.priraro.searchbrowser.common.utils.SPUtil;
import com.priraro.searchbrowser.engines.EngineConfig;
import com.priraro.searchbrowser.engines.IEngine;
import com.priraro.searchbrowser.entity.SearchItem;
import com.priraro.searchbrowser.event.SearchItemEvent;
import com.priraro.searchbrowser.fragment.SearchResultFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Searches every engine that EngineConfig adds for the query of the Intent's "query" extra or of
 * the search box, one tab each. The options menu switches the engines and the keyword filter for
 * the next search.
 */
public class SearchResultActivity extends FragmentActivity {
    public static final String QUERY = "query";
    @BindView(R.id.search_edit)
    EditText mSearchEdit;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    /**
     * The last non-empty query, read by addFragment while tabs are made and by the title in
     * onMessageEvent.
     */
    private String mQuery;
    /**
     * Tabs in pager order: a fragment's index in this list is both its pager position and the
     * index it was created with.
     */
    private final List<SearchResultFragment> mFragments = new ArrayList<>();
    /**
     * One list for all tabs and all searches, since search never clears it, so a star set in one
     * tab shows in another once that tab redraws.
     */
    private final List<SearchItem> mFavorites = new ArrayList<>();
    private final ArrayList<IEngine> mSwitchableEngines = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        ButterKnife.bind(this);
        // Registered before the first search so that events from the new tabs reach
        // onMessageEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        EngineConfig.add(mSwitchableEngines);
        // Any editor action starts a search, whatever its actionId, and returning true consumes
        // it.
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search(v.getText().toString().trim());
                return true;
            }
        });
        // A missing extra is a null string, which the EditText shows as empty, so the search below
        // returns at once and no tabs are made.
        mSearchEdit.setText(getIntent().getStringExtra(QUERY));
        search(mSearchEdit.getText().toString().trim());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces the tabs with one per engine for the new query. An empty query does nothing.
     */
    private void search(String query) {
        // An empty query leaves the current tabs and mQuery as they are.
        if (query.isEmpty()) return;
        mQuery = query;
        // The pager finds a tab's fragment by its position, so the old search's must be gone.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : mFragments) {
            transaction.remove(fragment);
        }
        // Committed at once, so the old fragments are gone before the new adapter adds its own;
        // allowing state loss lets it run even after the state was saved.
        transaction.commitNowAllowingStateLoss();
        mFragments.clear();
        // mFragments is empty here, so only what addFragment appends during this call becomes a
        // tab.
        EngineConfig.add(this);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mFragments.get(position).mEngine.getNameStr();
            }
        });
        // A tab's fragment stops, and drops its query, when the pager detaches it: keep every tab.
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }

    /**
     * The new fragment gets its position as index, e.g. the third engine added gets 2; mQuery must
     * already be set, which search does first.
     */
    public void addFragment(IEngine engine) {
        mFragments.add(SearchResultFragment.newInstance(engine, mQuery, mFragments.size(), mFavorites));
    }

    public List getInternalADList() {
        return Arrays.asList(getResources().getStringArray(R.array.internal_ad));
    }

    /**
     * Delivered on the main thread, since it touches the action bar and the pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchItemEvent event) {
        if (event.message == 72) {
            getActionBar().hide();
        } else if (event.message == 75) {
            // The title is in the action bar that scrolling hid.
            getActionBar().show();
            mViewPager.setCurrentItem(event.tabIndex);
            // tabIndex must be a valid position, e.g. query 'ubuntu' on the tab at 1 gives 'ubuntu
            // - ' followed by that tab's engine name.
            setTitle(mQuery + " - " + mFragments.get(event.tabIndex).mEngine.getNameStr());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < mSwitchableEngines.size(); i++) {
            IEngine engine = mSwitchableEngines.get(i);
            // Item id i stands for the engine at index i of mSwitchableEngines, checked by its
            // stored switch.
            menu.add(Menu.NONE, i, Menu.NONE, engine.getNameStr()).setCheckable(true).setChecked(engine.isOpen(this));
        }
        // The filter takes the id right after the engines, e.g. with five engines ids 0 to 4 are
        // engines and 5 is the filter.
        menu.add(Menu.NONE, mSwitchableEngines.size(), Menu.NONE, R.string.keyword_filter).setCheckable(true)
                .setChecked(SPUtil.getBooleanFromSP("switch_filter"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Android leaves a checkable item's state to the app, so it is flipped here before being
        // saved.
        item.setChecked(!item.isChecked());
        if (item.getItemId() < mSwitchableEngines.size()) {
            mSwitchableEngines.get(item.getItemId()).setIsOpen(this, item.isChecked());
        } else {
            SPUtil.updateBoolean("switch_filter", item.isChecked());
        }
        return true;
    }
}
