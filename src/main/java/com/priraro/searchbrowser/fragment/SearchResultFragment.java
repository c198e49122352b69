/*
 * Shows one search engine's results for a query as a paged list with ads mixed in. Engine, query
 * and tab index come from the arguments in onCreate. The first onCreateView builds the list and
 * load-more footer and fetches page 1; later calls reuse the same view. Each page is fetched and
 * parsed on an IO thread, and names are optionally masked against a keyword list. The results are
 * then appended to mData on the main thread, followed by at most one ad. EventBus brings refresh
 * requests in and sends scroll and page-loaded notices out, registered only between onStart and
 * onStop.
 */
package com.priraro.searchbrowser.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.priraro.searchbrowser.R;
import com.priraro.searchbrowser.activity.SearchResultActivity;
import com.priraro.searchbrowser.adapter.SearchResultAdapter;
import com.priraro.searchbrowser.common.net.retrofit.ApiFactory;
import com.priraro.searchbrowser.common.net.retrofit.RetrofitHttp;
import com.priraro.searchbrowser.common.utils.Debug;
import com.priraro.searchbrowser.common.utils.KeywordFilter;
import com.priraro.searchbrowser.common.utils.SPUtil;
import com.priraro.searchbrowser.config.AppConfig;
import com.priraro.searchbrowser.engines.IEngine;
import com.priraro.searchbrowser.entity.SearchItem;
import com.priraro.searchbrowser.entity.SearchResult;
import com.priraro.searchbrowser.event.MessageEvent;
import com.priraro.searchbrowser.event.ResultReflushEvent;
import com.priraro.searchbrowser.event.SearchItemEvent;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.umeng.analytics.MobclickAgent;
import com.wdtc.cs.b.WDTCInfo;
import com.wdtc.cs.b.WDTCType;
import com.wdtc.cs.b.mian.NativeBack;
import com.wdtc.cs.b.mian.WDTCNative;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultFragment extends Fragment {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.fragment_container)
    FrameLayout mFragmentContainer;
    @BindView(R.id.result_progressbar)
    RelativeLayout mResultProgressbar;
    public IEngine mEngine;
    public int mTabIndex;
    /**
     * Taken from the arguments in onCreate and handed to the adapter; refresh events are matched
     * against this, while mTabIndex is what the page-loaded event carries.
     */
    private int mFragmentIndex;
    public String mQueryStr = null;
    /**
     * initRecyclerView replaces this with a fresh list that it passes to the adapter; results and
     * ads added later go into that list, followed by notifyDataSetChanged.
     */
    public List<Object> mData = new ArrayList<>();
    public List<SearchItem> mDataFavorite = new ArrayList<>();
    /**
     * Stays -1 until the first page arrives, so before that the load-more check 1 < -1 fails and a
     * pull only appends an ad.
     */
    private int mPageCount = -1;
    /**
     * Last page requested, 1-based; load-more pre-increments it before querying, and onError steps
     * it back.
     */
    private int mCurrentPage = 1;
    Unbinder unbinder;
    private View rootView;
    // 滚动超过该距离时隐藏toolbar
    private static final int SCROLL_OFFSET = 4;
    /**
     * Every subscription that doQuery starts is added here, and all of them are disposed in
     * onDestroy.
     */
    private ArrayList<Disposable> disposables = new ArrayList<>();
    /**
     * The ads to rotate through, replaced as a whole by loadInternalAD or loadWdtcAD, whichever
     * delivers last.
     */
    private List mAdList = new ArrayList<>();
    public static final int AD_COUNT = 10;
    /**
     * Position of the next ad in mAdList; loadAD wraps it back to 0 once it reaches the list size.
     */
    private int mAdIndex = 0;
    /**
     * Set in the native ad success callback and then passed on to loadWdtcAD.
     */
    private WDTCInfo mWDTCInfo;

    /**
     * Used by loadInternalAD to read the activity's ad list and to run work on the UI thread.
     */
    private SearchResultActivity mSearchResultActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 封装获得位置信息
        Bundle arguments = getArguments();
        mFragmentIndex = arguments.getInt("index", -1);
        // The system recreates a fragment from its arguments alone, without init.
        mTabIndex = mFragmentIndex;
        // The cast back holds because newInstance stored this same engine with putSerializable.
        mEngine = (IEngine) arguments.getSerializable("engine");
        mQueryStr = arguments.getString("query");
        // 获得SearchResultActivity，便于交互
        mSearchResultActivity = (SearchResultActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates, binds and starts the page-1 query; later calls reuse rootView,
        // so the list and its data survive without a new query.
        if ( rootView == null ) {
            rootView = inflater.inflate(R.layout.fragment_result, container, false);
            unbinder = ButterKnife.bind(this, rootView);

            // The adapter must exist before loadInternalAD and the query callbacks run, since both
            // call it.
            initRecyclerView();
            loadInternalAD();
            if (AppConfig.isWDTCMagnetResultEnable()) {
                initNativeExpressAD();
            }
            initData();
        } else {
            // A cached view may still hang on its old container, and a view can have only one
            // parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // Binding again replaces the Unbinder, so onDestroy releases only this latest binding.
            unbinder = ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refresh events posted while the fragment is stopped are not delivered, since it is
        // registered only while started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing runs from resume to pause, keyed by the class's simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels in-flight queries on destroy, not on stop: the reused view never queries again.
        // A cancelled query never reaches onComplete, so its results are not announced.
        for (Disposable disposable : disposables) {
            disposable.dispose();
        }
        unbinder.unbind();
    }

    public static SearchResultFragment newInstance(IEngine engine, String queryStr, int tabIndex, List<SearchItem> favorites) {
        SearchResultFragment fragment = new SearchResultFragment();
        // Engine, query and favourites are set as plain fields. Engine, query and tab index also go
        // into the arguments Bundle, so a recreated fragment has them.
        fragment.init(engine, queryStr, tabIndex, favorites);

        Bundle args = new Bundle();
        args.putInt("index", tabIndex);
        args.putSerializable("engine", engine);
        args.putString("query", queryStr);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sets fields only; if the system recreates the fragment, onCreate overwrites engine, query
     * and tab index from the Bundle, and favourites fall back to the empty default list.
     */
    public void init(IEngine engine, String queryStr, int tabIndex, List<SearchItem> favorites) {
        mEngine = engine;
        mQueryStr = queryStr;
        mTabIndex = tabIndex;
        mDataFavorite = favorites;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResultReflushEvent event) {
        // Only the fragment whose index equals the event's message reacts: it redraws the list and
        // stops every loading indicator.
        if (event.message == mFragmentIndex) {
            adapter.notifyDataSetChanged();
            if (mRefreshLayout.isRefreshing()) mRefreshLayout.finishRefresh();
            if (mRefreshLayout.isLoading()) mRefreshLayout.finishLoadmore();
            mResultProgressbar.setVisibility(View.GONE);
        }
    }

    private SearchResultAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // Any list put into mData before this point is dropped; the adapter only ever gets this
        // new one.
        mData = new ArrayList<>();
        adapter = new SearchResultAdapter(mData, mFragmentIndex, mDataFavorite, mQueryStr);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);

        //header、footer
        mRefreshLayout.setRefreshHeader(new MaterialHeader(getActivity()).setShowBezierWave(true));
        mRefreshLayout.setRefreshFooter(new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));

        // 禁用下拉刷新，只保留加载更多
        mRefreshLayout.setEnableRefresh(false);

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With 10 pages, pulls fetch page 2 through page 10; once mCurrentPage reaches
                // mPageCount, each further pull only appends an ad.
                if ( mCurrentPage < mPageCount ) {
                    doQuery(++mCurrentPage);
                } else {
                    // 没有更多结果时加载广告
                    loadAD();
                    // Nothing is queried on this path, so the footer must be finished by hand or
                    // the load-more spinner keeps running.
                    adapter.notifyDataSetChanged();
                    if (mRefreshLayout.isRefreshing()) mRefreshLayout.finishRefresh();
                    if (mRefreshLayout.isLoading()) mRefreshLayout.finishLoadmore();
                    mResultProgressbar.setVisibility(View.GONE);
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A move of more than 4 pixels on either axis posts event code 72 with no item;
                // smaller moves on both axes post nothing.
                if ( Math.abs(dy) > SCROLL_OFFSET || Math.abs(dx) > SCROLL_OFFSET ) {
                    EventBus.getDefault().post(new SearchItemEvent(72, null));
                }
            }
        });

    }

    private void initData() {
        // Starts from page 1, so the first load-more then asks for page 2.
        mCurrentPage = 1;
        doQuery(mCurrentPage);
    }

    private void doQuery(int page) {
        // The engine builds the URL from query and page, and the same engine later parses the
        // String body of the response.
        String url = mEngine.getUrl(mQueryStr, page);
        ApiFactory.getInstance().getService().queryEngine(RetrofitHttp.USER_AGENT, url)
                .map(new Function<String, SearchResult>() {
                    @Override
                    public SearchResult apply(@NonNull String s) throws Exception {
                        //子线程解析数据
                        SearchResult searchResult = mEngine.getSearchItem(s);

                        // 关键字过滤
                        if (SPUtil.getBooleanFromSP("switch_filter")) {
                            // The setting is read again for each page on the IO thread, so
                            // toggling it affects only pages fetched afterwards.
                            for (SearchItem searchItem : searchResult.itemList) {
                                // Each name is normalised by toDBC and stringFilter, and that
                                // normalised form replaces the name even when no keyword matches.
                                String oldStr = KeywordFilter.stringFilter(KeywordFilter.toDBC(searchItem.name));
                                for (String filter : KeywordFilter.keywords) {
                                    if (oldStr.contains(filter)) {
                                        String newFilter = "";
                                        // The mask has one asterisk per character, so a keyword of
                                        // 3 characters becomes three asterisks.
                                        for (int j = 0; j < filter.length(); ++j) {
                                            newFilter += "*";
                                        }
                                        // replaceAll takes the keyword as a regular expression
                                        // pattern, not as literal text.
                                        oldStr = oldStr.replaceAll(filter, newFilter);
                                    }
                                }
                                searchItem.name = oldStr;
                            }
                        }
                        return searchResult;
                    }
                })
                .subscribeOn(Schedulers.io())
                // The list is the adapter's: it changes on the UI thread only.
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<SearchResult>() {
                    @Override
                    public void accept(SearchResult searchResult) throws Exception {
                        // Results are appended, never replaced, so the list grows page by page
                        // across load-more pulls.
                        mData.addAll(searchResult.itemList);
                        // Rounded up, so a last partial page counts: a count of 95 with a page size
                        // of 10 gives 10 pages.
                        mPageCount = (searchResult.count + mEngine.getSize() - 1) / mEngine.getSize();
                        // 加载广告
                        loadAD();
                    }
                })
                .subscribe(new Observer<SearchResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Kept so onDestroy can dispose the subscription.
                        disposables.add(d);
                    }

                    // Does nothing, because doOnNext has already handled each result before it
                    // gets here.
                    @Override
                    public void onNext(@NonNull SearchResult searchResult) {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On failure, the loading indicators are cleared. Data already added stays
                        // and the failed page is asked for again on the next pull.
                        mCurrentPage = page - 1;
                        if (mRefreshLayout.isRefreshing()) mRefreshLayout.finishRefresh();
                        if (mRefreshLayout.isLoading()) mRefreshLayout.finishLoadmore();
                        if (mResultProgressbar.getVisibility() == View.VISIBLE)
                            mResultProgressbar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        // Only a query that completes redraws the list and posts the page-loaded
                        // event; one ending in onError does neither.
                        adapter.notifyDataSetChanged();
                        if (mRefreshLayout.isRefreshing()) mRefreshLayout.finishRefresh();
                        if (mRefreshLayout.isLoading()) mRefreshLayout.finishLoadmore();
                        if (mResultProgressbar.getVisibility() == View.VISIBLE)
                            mResultProgressbar.setVisibility(View.GONE);
                        // 通知 SearchResultFragments 选中该页，并更新标题
                        EventBus.getDefault().post(
                                new SearchItemEvent(75, null, mTabIndex));
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

    private void initNativeExpressAD() {
        // Reached only when AppConfig enables this ad type, as checked in onCreateView.
        initWdtcAD();
    }

    /**
     * Requests one banner-type ad from the native ad SDK; on success the ad goes to loadWdtcAD,
     * and on error the message is only logged.
     */
    private void initWdtcAD() {
        // 微多添加条
        WDTCNative wdtcNative = new WDTCNative(getActivity(), "" + WDTCType.banner, new NativeBack() {
            @Override
            public void success(WDTCInfo info) {
                Log.i("adtag", "AdFragment ---- initWdtcAD ---- getAdDetail : " + info.getAdDetail() + ", getAdDetailURL : " + info.getAdDetailURL() + ", getAdid : " + info.getAdid() + ", getAdMaterialURL : " + info.getAdMaterialURL() + ", getExtend : " + info.getExtend());
                mWDTCInfo = info;
                loadWdtcAD(mWDTCInfo);
            }

            @Override
            public void error(String s) {
                // A failure leaves mAdList as it was, for example still holding internal ads.
                Log.i("adtag", "AdFragment ---- initWdtcAD ---- getBanner ---- s : " + s);
            }
        }, 2);

    }

    // 加载内部广告
    public void loadInternalAD() {
        // Does nothing at all when internal ads are disabled in AppConfig.
        if (AppConfig.isInternalADMagnetResultEnable() == false) return;
        if (mSearchResultActivity != null) {
            // Runs on the UI thread because it changes mAdList, the adapter and mData, which the
            // list reads.
            mSearchResultActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List adList = mSearchResultActivity.getInternalADList();
                    Debug.log("SearchResultFragment ---- loadInternalAD ---- adList != null : " + (adList != null));
                    // A null or empty list from the activity leaves the current ads in place.
                    if (adList != null && adList.size() > 0) {
                        Debug.log("SearchResultFragment ---- loadInternalAD ---- adList.size() : " + adList.size());
                        mAdList.clear();
                        mAdList.addAll(adList);
                        adapter.setAdList(adList);
                        // Appends one ad right away if the data size allows it, then redraws.
                        loadAD();
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    // 加载广告
    public void loadWdtcAD(WDTCInfo wdtcInfo) {
        // An ad that comes after the fragment left its activity has no list to go into.
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The same ad is repeated AD_COUNT (10) times, so the rotation in loadAD keeps
                // returning this one ad.
                List list = new ArrayList();
                for (int i = 0; i < AD_COUNT; ++i) {
                    list.add(wdtcInfo);
                }
                mAdList.clear();
                mAdList.addAll(list);
                adapter.setAdList(list);
                loadAD();
                adapter.notifyDataSetChanged();
            }
        });
    }

    // 加载广告
    private void loadAD() {
        // Appends at most one ad per call, taken in turn; with ads a, b, c and mAdIndex at 3, the
        // index wraps to 0 and a is added.
        if (mAdList != null && mAdList.size() > 0) {
            if (mAdIndex >= mAdList.size()) mAdIndex = 0;
            // With one or two results no ad is added, while an empty list or three or more gets
            // one; in the skip case the index may still wrap but does not advance.
            if (mData.size() > 0 && mData.size() < 3) return;
            mData.add(mAdList.get(mAdIndex));
            ++mAdIndex;
        }
    }

}
