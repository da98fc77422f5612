/*
 * Shows a paged list of shops near the current location, filtered by distance, category and sort
 * order and fetched through ApiClient as JSON parsed with Gson. Three option buttons open
 * drop-down lists that share parallel arrays indexed 0 (place), 1 (category) and 2 (sort), with
 * curOptionIndex marking the open one. Picking an entry changes a filter and restarts paging
 * through requestShopListFirstPage. That method calls requestShopList, whose callback goes through
 * onReceiveShopList and then onRequestShopListFinish, which decides whether the loading footer
 * stays. Later pages are fetched by scrolling to the bottom or tapping the footer, and isloading
 * and requestSeq keep only the newest request's reply in effect.
 */
package com.zalmetor.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalmetor.adapter.SearchMoreAdapter;
import com.zalmetor.adapter.ShopAdapter;
import com.zalmetor.android.R;
import com.zalmetor.api.ApiClient;
import com.zalmetor.bean.ShopInfo;
import com.zalmetor.bean.ShopListResult;
import com.zalmetor.common.AppConfig;
import com.zalmetor.common.UIHelper;
import com.zalmetor.coreutils.ViewUtils;
import com.zalmetor.coreutils.exception.HttpException;
import com.zalmetor.coreutils.http.ResponseInfo;
import com.zalmetor.coreutils.http.callback.RequestCallBack;
import com.zalmetor.coreutils.view.annotation.ViewInject;
import com.zalmetor.coreutils.view.annotation.event.OnClick;
import com.zalmetor.coreutils.view.annotation.event.OnItemClick;
import com.zalmetor.coreutils.view.annotation.event.OnScrollStateChanged;
import com.zalmetor.location.AppLocation;
import com.zalmetor.model.Model;
import com.zalmetor.util.AppLog;
import com.zalmetor.util.MyJson;
import com.zalmetor.views.LoadingItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity holding the filter state (distance, category, sort, keyword) and the paging state
 * (curListPage, shopAdapter.isEnd) that every shop list request reads.
 */
@SuppressLint("ResourceAsColor")
public class ShopListActivity extends Activity {

    @ViewInject(R.id.Shoplist_back)
    private ImageView mShoplist_back;

    @ViewInject(R.id.Shoplist_shanghuleixing)
    private LinearLayout mShoplist_shanghuleixing;

    private TextView mShoplist_title_txt;

    private ImageView mSearch_city_img;

    private TextView positionTextView;

    private TextView option_place_btn;

    private TextView option_category_btn;

    private TextView option_sort_btn;

    private ListView topListView;
    private LinearLayout placeListLayout;

    private ListView placeListview;
    private List<Map<String, Object>> placeListModel;

    private ListView mShoplist_twolist1;

    private LinearLayout categoryListLayout;
    private ListView categoryListview;
    private List<Map<String, Object>> categoryListModel;

    private ListView sortListview;
    private MyJson myJson = new MyJson();

    @ViewInject(R.id.ShopListView)
    private PullToRefreshListView pullRefreshShopListView;
    private List<ShopInfo> shopList = new ArrayList<ShopInfo>();

    private ShopAdapter shopAdapter = null;

    private SearchMoreAdapter topAdapter = null;

    private SearchMoreAdapter sortAdapter = null;

    private SearchMoreAdapter twoadapter1 = null;

    private SearchMoreAdapter placeAdapter = null;

    private SearchMoreAdapter categoryAdapter = null;

    /**
     * Page number sent with the next request; it is reset to 1 for a new query and advanced only
     * after a full page arrives.
     */
    private int curListPage = 1;

    /**
     * Category and sort hold ids from Model converted to strings, because ApiClient.getShopList
     * takes them as strings.
     */
    private String category = "";
    private String keyword = "";

    private String sort = "";

    private int distance = 1000;// 默认查询距离1000米

    private boolean flag = true;

    private boolean listBottemFlag = true;

    private boolean toplistview = false;

    /**
     * Index into option_btns, option_listviews and option_listview_layouts of the open drop-down,
     * or -1 when none is open.
     */
    private int curOptionIndex = -1;

    private TextView[] option_btns = null;

    private ListView[] option_listviews = null;

    /**
     * Views whose visibility is toggled for each option; for the sort option this is the list
     * itself, since it has no wrapping layout.
     */
    private View[] option_listview_layouts = null;

    /**
     * Category index taken from the launching intent and shifted up by one in onCreate.
     */
    private int passedCategoryIndex = 0;

    /**
     * True only until the first requestShopListFirstPage call, so the initial load does not
     * trigger the pull-to-refresh header.
     */
    private boolean firstRequestShopList = true;

    /**
     * Tracks whether loadingView is attached as a list footer, so it is never added twice and is
     * only removed when present.
     */
    private boolean loadingViewAdded = false;

    /**
     * Set while a shop list request is in flight. A second page request is refused until the
     * reply arrives; a first-page request supersedes it.
     */
    private boolean isloading = false;

    /** Numbers the shop list requests; only the reply to the latest one is taken. */
    private int requestSeq = 0;

    @OnClick(R.id.public_back_btn)
    private void onBackClick(View v) {
        finish();

    }

    /**
     * Footer row that shows loading progress and retries requestShopList when tapped.
     */
    LoadingItem loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_shoplist);
        ViewUtils.inject(this);

        loadingView = UIHelper.createLoadingView(ShopListActivity.this);

        // The extra is shifted by one before use. For example, an extra of 0 selects
        // Model.SHOPLIST_CATEGORY_ID[1], and the same index later picks the highlighted category
        // row and the button label. A missing extra behaves like 0.
        passedCategoryIndex = getIntent().getIntExtra("categoryIndex", 0);
        passedCategoryIndex = passedCategoryIndex + 1;

        category = Model.SHOPLIST_CATEGORY_ID[passedCategoryIndex] + "";

        sort = Model.SHOPLIST_SORT_ID[0] + "";

        initView();
    }

    /**
     * Collects the views, sets up the three option lists and the shop list adapter, then starts
     * the first request. It has to run after injection, because it uses pullRefreshShopListView
     * and mShoplist_shanghuleixing.
     */
    private void initView() {
        mShoplist_title_txt = (TextView) findViewById(R.id.Shoplist_title_txt);
        mSearch_city_img = (ImageView) findViewById(R.id.Search_city_img);

        positionTextView = (TextView) findViewById(R.id.positionText);

        option_place_btn = (TextView) findViewById(R.id.Shoplist_place_title);
        option_category_btn = (TextView) findViewById(R.id.Shoplist_category_title);
        option_sort_btn = (TextView) findViewById(R.id.Shoplist_title_sort_btn);
        // The order of these arrays (place, category, sort) must match the click indexes used in
        // OptionOnclickListener and the item click handlers.
        option_btns = new TextView[] { option_place_btn, option_category_btn, option_sort_btn };

        topListView = (ListView) findViewById(R.id.Shoplist_toplist);

        placeListLayout = (LinearLayout) findViewById(R.id.Shoplist_mainlist1);
        placeListview = (ListView) findViewById(R.id.Shoplist_placelist);
        mShoplist_twolist1 = (ListView) findViewById(R.id.Shoplist_twolist1);

        categoryListLayout = (LinearLayout) findViewById(R.id.Shoplist_categoryList);
        categoryListview = (ListView) findViewById(R.id.shoplist_categoryListview);

        sortListview = (ListView) findViewById(R.id.Shoplist_sortlist);

        // Any touch on the shop list closes an open option drop-down.
        pullRefreshShopListView.setOnTouchListener(new ShopListTouchListener());

        option_listviews = new ListView[] { placeListview, categoryListview, sortListview };
        option_listview_layouts = new View[] { placeListLayout, categoryListLayout, sortListview };

        OptionOnclickListener mOnclickListener = new OptionOnclickListener();

        mShoplist_shanghuleixing.setOnClickListener(mOnclickListener);
        option_place_btn.setOnClickListener(mOnclickListener);
        option_category_btn.setOnClickListener(mOnclickListener);
        option_sort_btn.setOnClickListener(mOnclickListener);

        // 初始化位置和类别数据
        initPlacesModel();
        initCategoryModel();

        // The place list starts with row 1 highlighted and labelled, while the distance field
        // keeps its own starting value until a place row is picked.
        placeAdapter = new SearchMoreAdapter(this, Model.SHOPLIST_PLACE_DISTANCES,
                R.layout.shop_list2_item);
        placeAdapter.setSelectItem(1);

        option_place_btn.setText(Model.SHOPLIST_PLACE_DISTANCES[1]);

        categoryAdapter = new SearchMoreAdapter(this, Model.SHOPLIST_CATEGORY,
                R.layout.shop_list2_item);
        categoryAdapter.setSelectItem(passedCategoryIndex);
        option_category_btn.setText(Model.SHOPLIST_CATEGORY[passedCategoryIndex]);

        topAdapter = new SearchMoreAdapter(this, Model.SHOPLIST_TOPLIST, R.layout.shop_list2_item);
        sortAdapter = new SearchMoreAdapter(this, Model.SHOPLIST_SORT_LIST,
                R.layout.shop_list2_item);

        topListView.setAdapter(topAdapter);
        placeListview.setAdapter(placeAdapter);
        categoryListview.setAdapter(categoryAdapter);
        sortListview.setAdapter(sortAdapter);

        TopListOnItemclick topListOnItemclick = new TopListOnItemclick();
        PlaceListItemClick onPlaceListItemClick = new PlaceListItemClick();
        CategoryListItemClick onCategoryListClick = new CategoryListItemClick();

        // 把具体的选项的点击事件绑定上去
        topListView.setOnItemClickListener(topListOnItemclick);
        placeListview.setOnItemClickListener(onPlaceListItemClick);
        categoryListview.setOnItemClickListener(onCategoryListClick);
        SortListOnItemclick sortListOnItemClick = new SortListOnItemclick();
        sortListview.setOnItemClickListener(sortListOnItemClick);

        shopAdapter = new ShopAdapter(shopList, this);

        // Tapping the footer retries the current page. After a failed later page, curListPage was
        // not advanced, so the same page is asked for again.
        loadingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestShopList();
            }
        });

        pullRefreshShopListView.setAdapter(shopAdapter);

        // The first page is requested before the refresh listener is attached.
        // firstRequestShopList makes this call skip setRefreshing.
        requestShopListFirstPage();

        // The address is shown only if a location fix is already available when the view is built.
        if (AppLocation.locateSuccess) {
            positionTextView.setText(AppLocation.address);
        }

        pullRefreshShopListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestShopListFirstPage();
            }
        });
    }

    /**
     * 请求商家列表第一页
     */
    private void requestShopListFirstPage() {
        AppLog.log("requestShopListFirstPage");
        // Resetting the page and isEnd lets requestShopList fetch again after the list reached its
        // end. A request still in flight is superseded: its reply is ignored (requestSeq).
        curListPage = 1;
        // Subsequent calls (filter changes) switch the list into its refreshing state, so the pull
        // header shows progress. requestShopList then hides the footer spinner while that state is
        // REFRESHING.
        shopAdapter.isEnd = false;

        if (firstRequestShopList) {
            firstRequestShopList = false;
        } else {
            pullRefreshShopListView.setRefreshing();
        }

        ListView listview = pullRefreshShopListView.getRefreshableView();
        listview.setFooterDividersEnabled(false);
        AppLog.log("requestShopListFirstPage.getFooterViewsCount="
                + listview.getFooterViewsCount());

        PullToRefreshBase.State state = pullRefreshShopListView.getState();
        AppLog.log("pullRefreshShopListView.state=" + state);

        // The footer is attached once, and not during a manual refresh. The adapter is set again
        // after addFooterView because on older Android versions a footer added after setAdapter is
        // not shown.
        if (!loadingViewAdded && state != PullToRefreshBase.State.MANUAL_REFRESHING) {
            listview.addFooterView(loadingView);
            pullRefreshShopListView.setAdapter(shopAdapter);
            loadingViewAdded = true;
        }
        // Clearing the guard lets this first-page request start even while an older request is
        // pending. The older reply is then dropped by the sequence check.
        isloading = false;
        requestShopList();
    }

    /**
     * 请求商家列表结束时的调用
     * 
     * @param success
     */
    private void onRequestShopListFinish(boolean success) {
        // Ends any refresh animation, whether the request succeeded or failed.
        pullRefreshShopListView.onRefreshComplete();

        // On success the footer is removed once the last page is reached, and otherwise reset for
        // the next page. On failure of page 1 it is removed, and on a later page it stays so the
        // user can tap to retry.
        if (success) {
            if (shopAdapter.isEnd) {
                pullRefreshShopListView.getRefreshableView().removeFooterView(loadingView);
                loadingViewAdded = false;
            } else {
                loadingView.reset();
            }
        } else {

            if (curListPage == 1) {
                pullRefreshShopListView.getRefreshableView().removeFooterView(loadingView);
                loadingViewAdded = false;
            } else {
                loadingView.reset();
            }
        }

    }

    /**
     * 请求商家列表
     */
    private void requestShopList() {
        // This blocks requests past the last page and overlapping requests. isloading is cleared
        // in onReceiveShopList and by requestShopListFirstPage.
        if (!shopAdapter.isEnd && !isloading) {
            // While the pull header is refreshing it already shows progress, so the footer spinner
            // is hidden to avoid showing two indicators.
            PullToRefreshBase.State state = pullRefreshShopListView.getState();
            if (state != PullToRefreshBase.State.REFRESHING) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startAnimation();
            } else {
                loadingView.setVisibility(View.GONE);
            }
            isloading = true;
            // Each request captures its own sequence number. For example, if request 3 is still
            // pending when request 4 starts, request 3's reply sees seq 3 against requestSeq 4 and
            // is ignored.
            final int seq = ++requestSeq;

            // The latitude and longitude are read from AppLocation at send time, so they reflect
            // the last known fix.
            ApiClient.getShopList(curListPage, distance, AppLocation.latitude,
                    AppLocation.longitude, category, keyword, sort, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            AppLog.log("getShopList response error=" + msg);
                            // A failure reply from an older request is dropped without touching
                            // isloading, which the newer request now owns.
                            if (seq == requestSeq)
                                onReceiveShopList(false, null);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            AppLog.log("getShopList responseInfo=" + responseInfo.result);
                            if (seq != requestSeq)
                                return;

                            // A malformed body makes Gson throw rather than return null, so only
                            // an empty body reaches the null branch below.
                            Gson gson = new Gson();
                            ShopListResult response = gson.fromJson(responseInfo.result,
                                    ShopListResult.class);

                            // An empty body (parsed to null) or a reply that is not OK is handled
                            // the same way as a network failure.
                            if (response != null && response.isOK()) {
                                onReceiveShopList(true, response.getData());
                            } else {
                                onReceiveShopList(false, null);
                            }
                        }
                    });
        }

    }

    /**
     * 收到商家列表的数据结果
     * 
     * @param success
     * @param shopInfoList
     */
    private void onReceiveShopList(boolean success, List<ShopInfo> shopInfoList) {

        // Both branches clear isloading first, so a scroll or footer tap can start the next
        // request.
        if (!success) {
            isloading = false;
            UIHelper.showNetWorkError();
            onRequestShopListFinish(false);
        } else {
            isloading = false;

            // Footer dividers are turned off while a first page loads and turned back on once data
            // arrives.
            pullRefreshShopListView.getRefreshableView().setFooterDividersEnabled(true);

            // An empty page is a short page: it ends the list, and an empty first page (a choice
            // with no shops) clears the previous results.
            if (shopInfoList != null) {
                if (curListPage == 1) {
                    // Old results are cleared only on a successful first page, so a failed
                    // refresh keeps the previous list.
                    shopList.clear();
                }

                // A full page means more may follow. With a page size of 10, a reply of 10 shops
                // moves curListPage from 1 to 2, while a reply of 7 sets isEnd, which stops
                // further requests until a new first page is requested.
                if (shopInfoList.size() >= AppConfig.SHOPLIST_PAGESIZE) {
                    loadingView.reset();
                    curListPage++;
                } else {
                    shopAdapter.isEnd = true;
                }

                // New shops are appended after the old ones, so page 2 follows page 1 in the same
                // list that onItemClick indexes into.
                for (ShopInfo shopInfo : shopInfoList) {
                    shopList.add(shopInfo);
                }

                listBottemFlag = true;
            }

            // The list is always notified, including when a successful reply carried no data list.
            // In that case nothing changed and isEnd stays as it was, so the footer is reset.
            shopAdapter.notifyDataSetChanged();

            onRequestShopListFinish(true);
        }

    }

    private class CategoryListItemClick2 implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }

    /*
     * 设置顶部类别列表的点击事件
     */
    private class TopListOnItemclick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Choosing a top entry only changes the title and closes the top list. It does not
            // change any filter or trigger a request.
            topAdapter.setSelectItem(position);
            mSearch_city_img.setImageResource(R.drawable.search_city);
            mShoplist_title_txt.setText(Model.SHOPLIST_TOPLIST[position]);
            topListView.setVisibility(View.GONE);
            toplistview = false;
        }

    }

    private class PlaceListItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each filter pick follows the same pattern: highlight the row, close its drop-down,
            // relabel the button, store the new filter value, then reload from page 1.
            placeAdapter.setSelectItem(position);
            placeAdapter.notifyDataSetChanged();
            hideOptionView(0);
            option_place_btn.setText(Model.SHOPLIST_PLACE_DISTANCES[position]);
            // SHOPLIST_PLACE_DISTANCES_VAL must be indexed in parallel with
            // SHOPLIST_PLACE_DISTANCES, so that the label and the distance sent to the server
            // agree.
            distance = Model.SHOPLIST_PLACE_DISTANCES_VAL[position];
            requestShopListFirstPage();
        }

    }

    private class CategoryListItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            categoryAdapter.notifyDataSetChanged();
            categoryAdapter.setSelectItem(position);
            hideOptionView(1);
            option_category_btn.setText(Model.SHOPLIST_CATEGORY[position]);
            // The category id is taken from the same position as the label, so
            // SHOPLIST_CATEGORY_ID and SHOPLIST_CATEGORY must be in the same order.
            category = Model.SHOPLIST_CATEGORY_ID[position] + "";
            requestShopListFirstPage();
        }
    }

    /**
     * @param pos
     *            收缩选项视图
     */
    private void hideOptionView(int pos) {
        // curOptionIndex is reset to -1 whatever pos is, so callers must pass the index of the
        // panel that is actually open.
        curOptionIndex = -1;
        ListView view = option_listviews[pos];
        View option_list_layout = option_listview_layouts[pos];
        TextView recoverBtn = option_btns[pos];
        // setCompoundDrawables draws nothing unless the drawable has bounds, which is why
        // setBounds is called before it here and in showOptionView.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_down_black);
        option_list_layout.setVisibility(View.GONE);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        recoverBtn.setCompoundDrawables(null, null, drawable, null);
    }

    private void showOptionView(int pos) {

        // The option list adapters are all SearchMoreAdapter, so the cast holds.
        curOptionIndex = pos;
        View option_list_layout = option_listview_layouts[pos];
        ListView clickListView = option_listviews[pos];
        TextView clickBtn = option_btns[pos];
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_up_black);
        option_list_layout.setVisibility(View.VISIBLE);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        clickBtn.setCompoundDrawables(null, null, drawable, null);

        // 刷新下数据
        SearchMoreAdapter clickAdapter = (SearchMoreAdapter) clickListView.getAdapter();
        // Notifying the adapter redraws the rows so the current selection highlight shows when the
        // panel opens.
        clickAdapter.notifyDataSetChanged();
    }

    /*
     * 设置顶部选项的点击事件
     */
    private class OptionOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The top-list toggle and the option buttons are handled separately, and opening an
            // option panel always closes the top list first.
            int mID = v.getId();

            if (mID == R.id.Shoplist_back) {
                finish();
            } else if (mID == R.id.Shoplist_shanghuleixing) {
                // 上面一级类目的切换
                if (!toplistview) {
                    mSearch_city_img.setImageResource(R.drawable.title_arrow_up);
                    topListView.setVisibility(View.VISIBLE);
                    topAdapter.notifyDataSetChanged();
                    toplistview = true;
                } else {
                    mSearch_city_img.setImageResource(R.drawable.search_city);
                    topListView.setVisibility(View.GONE);
                    toplistview = false;
                }
            }

            else {
                mSearch_city_img.setImageResource(R.drawable.search_city);
                topListView.setVisibility(View.GONE);
                toplistview = false;

                int clickIndex = 0;// 距离
                if (mID == R.id.Shoplist_title_sort_btn) {
                    clickIndex = 2;
                } else if (mID == R.id.Shoplist_category_title) {
                    clickIndex = 1;
                } else if (mID == R.id.Shoplist_place_title) {
                    clickIndex = 0;
                }

                // Clicking the button of the open panel closes it and opens nothing. For example,
                // with curOptionIndex 2, tapping sort hides panel 2 and leaves the index at -1.
                // Clicking a different button closes the open panel and then opens the new one.
                int lastIndex = curOptionIndex;

                if (lastIndex > -1) {
                    hideOptionView(lastIndex);
                }

                if (clickIndex == lastIndex) {

                } else {
                    showOptionView(clickIndex);
                }
            }
        }
    }

    /**
     * 设置排序的点击事件
     */
    private class SortListOnItemclick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            sortAdapter.setSelectItem(position);
            hideOptionView(2);
            option_sort_btn.setText(Model.SHOPLIST_SORT_LIST[position]);
            sort = Model.SHOPLIST_SORT_ID[position] + "";
            requestShopListFirstPage();
        }
    }

    /**
     * Loads the next page when scrolling stops with the last row in view. getCount includes the
     * footer, so this fires when the loading footer itself is visible. The isEnd and isloading
     * guards in requestShopList keep repeated triggers harmless.
     */
    @OnScrollStateChanged(R.id.ShopListView)
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            requestShopList();
        }
    }

    /**
     * Opens the detail screen for the tapped shop, passing it as a Serializable inside a bundle
     * under "value".
     */
    @OnItemClick(R.id.ShopListView)
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        AppLog.log("onItemClick pos=" + pos + ",id=" + id);

        Intent intent = new Intent(this, ShopDetailsActivity.class);
        Bundle bundle = new Bundle();
        // The index is taken from id rather than pos, which also counts header rows. This relies
        // on ShopAdapter's item ids matching indexes in shopList.
        bundle.putSerializable("ShopInfo", shopList.get((int) id));
        intent.putExtra("value", bundle);
        startActivity(intent);
    }

    /**
     * Builds one map per place name, keyed "txt".
     */
    private void initPlacesModel() {
        placeListModel = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < Model.SHOPLIST_PLACE.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("txt", Model.SHOPLIST_PLACE[i]);
            placeListModel.add(map);
        }

    }

    /**
     * Builds one map per category, pairing "img" and "txt". Model.LISTVIEWIMG must have at least
     * as many entries as SHOPLIST_CATEGORY, or the loop throws an index exception.
     */
    private void initCategoryModel() {
        categoryListModel = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < Model.SHOPLIST_CATEGORY.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("img", Model.LISTVIEWIMG[i]);
            map.put("txt", Model.SHOPLIST_CATEGORY[i]);
            categoryListModel.add(map);
        }
    }

    /**
     * Creates a fresh adapter over the given strings for the second place list and shows it.
     */
    private void initPlaceAdapter(String[] stringarray) {
        twoadapter1 = new SearchMoreAdapter(this, stringarray, R.layout.shop_list2_item);
        mShoplist_twolist1.setAdapter(twoadapter1);
        twoadapter1.notifyDataSetChanged();
    }

    /**
     * Back first closes the top list, then an open option panel, and only then finishes the
     * activity, so one press undoes one layer.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (toplistview) {
                mSearch_city_img.setImageResource(R.drawable.search_city);
                topListView.setVisibility(View.GONE);
                toplistview = false;
            } else if (curOptionIndex > -1) {
                hideOptionView(curOptionIndex);
            } else {
                finish();
            }
        }
        // Returning false lets every other key go on to the default handling.
        return false;
    }

    /**
     * Closes the open option panel on touch. onTouch returns false so the list still receives the
     * touch for scrolling, pulling and item clicks.
     */
    private class ShopListTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (curOptionIndex > -1) {
                hideOptionView(curOptionIndex);
            }
            return false;
        }
    }

}
