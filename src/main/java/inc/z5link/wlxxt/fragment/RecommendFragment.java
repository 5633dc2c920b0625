/*
 * Shows a paged list of logistics records fetched from a server, with a swipeable image banner
 * added as the list's header. onCreateView finds the list and banner views, then onActivityCreated
 * sends the first-page request, builds the banner images and dots, and attaches the banner.
 * Pull-to-refresh and load-more set CURRENT_PAGE and DATA_LOAD_TYPE, then send a delayed request.
 * onSuccess and onError read those two fields to merge results into the shared data list or undo
 * the page step. Row taps open a detail screen for the record at the tapped position less the
 * header count.
 */
package inc.z5link.wlxxt.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.activity.CheHuoDetailActivity;
import inc.z5link.wlxxt.activity.TGPicEecommendActivity;
import inc.z5link.wlxxt.base.MainBaseFragment;
import inc.z5link.wlxxt.frame.BisCmdConstants;
import inc.z5link.wlxxt.frame.BisIndentity;
import inc.z5link.wlxxt.model.RspLogisticInfo;
import inc.z5link.wlxxt.utils.LoginConstants;
import inc.z5link.wlxxt.utils.ScreenSizeUtil;
import inc.z5link.wlxxt.widget.ChildViewPage;
import inc.z5link.wlxxt.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import cymenex.FrameworkController;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.utils.ToastUtils;

public class RecommendFragment extends MainBaseFragment implements ViewPager.OnPageChangeListener,IResponseListener,SingleLayoutListView.OnRefreshListener,SingleLayoutListView.OnLoadMoreListener,AdapterView.OnItemClickListener,View.OnClickListener{
    /**
     * Index of the banner page on screen, kept in step with the pager by onPageSelected.
     */
    private int currentItem;
    /**
     * Banner drawables; this array's length sets how many pages and dots are built.
     */
    private int[] imageId={
            R.mipmap.banner_0_02
    };
    private LinearLayout ll;
    /**
     * Dot indicators, taken from the first children of ll, one per banner image.
     */
    private ImageView [] points;
    private String[] imageUrl;
    private ChildViewPage viewPager;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private List<ImageView> views;
    private View pageLayout;
    /**
     * Header count subtracted from a row position to index into data.
     */
    private int headCount=0;
    SingleLayoutListView listView;
    CheOrHuoFgAdapter recommendFgAdapter;
    /**
     * Row list the adapter reads; onSuccess replaces or extends it.
     */
    private List<RspLogisticInfo> data;
    /**
     * 1-based page sent as currentPage; load-more adds one, refresh resets it to 1, and a failed
     * load-more takes one back.
     */
    private int CURRENT_PAGE = 1;
    private int PAGE_SIZE = 5;
    private int DATA_LOAD_TYPE = 1;//1:第一页加载 2:加载 3:刷新
    /**
     * Cleared by the first successful response; until then loadDataFromServer shows progress and
     * requests page 1.
     */
    private boolean isFristDisplay=true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.recommend_fragment,container,false);
        initViewAndListener(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sends the first request with DATA_LOAD_TYPE still 1, so its result replaces the list.
        loadDataFromServer();
        initData();
        initViewPager();
        initPoint();
        // Not selectable, so a tap beside the banner is no row tap; only rows reach onItemClick.
        listView.addHeaderView(pageLayout, null, false);
        // Read after the banner is added, so the count includes it.
        headCount = listView.getHeaderViewsCount();
        // When a kept adapter already holds rows, data is pointed at its list and it is reattached
        // to the new list view, so rows show without waiting for the server.
        if (null != recommendFgAdapter && recommendFgAdapter.getCount() != 0) {
            data = recommendFgAdapter.getData();
            listView.setAdapter(recommendFgAdapter);
        }
    }

    @Override
    public void loadDataFromServer() {
        // Skipped after any success, so a re-created view shows the kept adapter instead of a
        // spinner.
        if (isFristDisplay){
            showLoadingProgressDialog();
            sendRequest();
        }
    }

    private void initData() {
        data = new ArrayList<>();
        views=new ArrayList<>();
        currentItem=0;
        imageLoader=ImageLoader.getInstance();
        initImagerLoader();
        // With the one id in imageId this yields a single URL, and one banner page.
        imageUrl=new String[imageId.length];
        for (int i=0;i<imageId.length;i++){
            imageUrl[i]="drawable://"+imageId[i];
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Without login the tap only shows a toast and nothing opens.
        if (!LoginConstants.isLogined()){
            ToastUtils.showShort("请先登录！");
        }else {
            //根据点击传值 查看信息
            RspLogisticInfo info= data.get(i - headCount);
            Bundle bundle=new Bundle();
            // The whole record goes to the detail screen as a Parcelable under the key
            // "RspLogisticInfo".
            bundle.putParcelable("RspLogisticInfo",info);
            Intent intent=new Intent();
            intent.putExtras(bundle);
            intent.setClass(getActivity(), CheHuoDetailActivity.class);startActivity(intent);
        }
    }

    /**
     * Builds a logistics list query from fixed filter values plus the current page and page size;
     * the response returns to onSuccess or onError through this listener.
     */
    private void sendRequest(){
        MRequest mRequest = new MRequest();
        mRequest.indentify = BisIndentity.INDENTITY_LOGISTIC_GET;
        HashMap<String,Object> params = new HashMap<>();
        params.put("pubKind","0");
        params.put("pubFrom","");
        params.put("pubTo","");
        params.put("pubState","0");
        params.put("currentPage",CURRENT_PAGE);
        params.put("pageSize",PAGE_SIZE);
        mRequest.object = params;
        // Tells the framework to parse the result into an ArrayList of RspLogisticInfo, which
        // onSuccess casts back.
        mRequest.objParams = new TypeToken<ArrayList<RspLogisticInfo>>(){}.getType();
        FrameworkController.getInstance().executeCommand(this, mRequest, BisCmdConstants.LOGISTIC_GET_CMD_ID);
    }


    @Override
    public void onSuccess(MResponse mResponse) {
        isFristDisplay=false;
        closeLoadingProgressDialog();
        List<RspLogisticInfo> tmpData =  (ArrayList<RspLogisticInfo>)mResponse.result;
        // A null or empty result leaves data as it was, so an empty refresh keeps the old rows.
        if(null != tmpData && tmpData.size()>0) {
            // Load-more appends; first load and refresh replace. With PAGE_SIZE 5, page 1 gives 5
            // rows, page 2 brings it to 10, and a refresh drops back to page 1's 5.
            if(DATA_LOAD_TYPE == 2){
                data.addAll(tmpData);
            }else {
                data.clear();
                data.addAll(tmpData);
            }
        }
        // Ends only the indicator matching the request that just finished.
        switch (DATA_LOAD_TYPE) {
            case 1:
                closeLoadingProgressDialog();
                break;
            case 2:
                listView.onLoadMoreComplete();
                break;
            case 3:
                listView.onRefreshComplete();
                break;
        }
        // Runs on every success, even when no rows were added.
        refreshData();
    }

    private void refreshData(){
        // The first success for a list view creates the adapter on the shared data list; later
        // successes only hand it the list again.
        if(null == recommendFgAdapter || null == listView.getAdapter()) {
            recommendFgAdapter = new CheOrHuoFgAdapter(data,getActivity());
            listView.setAdapter(recommendFgAdapter);
            recommendFgAdapter.notifyDataSetChanged();
        }else {
            recommendFgAdapter.changeData(data);
        }
    }

    @Override
    public void onError(MResponse mResponse) {
        // The failing request's type is not checked here, so both list indicators are stopped.
        closeLoadingProgressDialog();
        listView.onLoadMoreComplete();
        listView.onRefreshComplete();
        // A failed load-more asks for the same page again next time.
        if (DATA_LOAD_TYPE == 2) {
            CURRENT_PAGE--;
        }
        ToastUtils.showShort(mResponse.rspMessage);
    }

    @Override
    public void onLoadMore() {
        loadDataType(2);
    }

    @Override
    public void onRefresh() {
        loadDataType(3);
    }
    /**
     * Sets the page and type before the delayed send, so onSuccess and onError read the type of
     * that request. Example: load-more with CURRENT_PAGE 2 asks for page 3.
     */
    private void loadDataType(int type){
        switch (type) {
            case 2://加载
                CURRENT_PAGE++;
                break;
            case 3://刷新
                CURRENT_PAGE = 1;
                break;
        }
        DATA_LOAD_TYPE = type;
        // Each call starts a new Timer, whose background thread sends the request 2000 ms later
        // and then ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendRequest();
                timer.cancel();
            }
        }, 2000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts Umeng page timing, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("RecommendFragment");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RecommendFragment");
    }

    private void initViewPager(){
        // Banner header height is a quarter of screen height, e.g. 1920 px gives 480 px;
        // AbsListView params are used because the layout becomes a list header.
        pageLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,ScreenSizeUtil.getScreenHeight(getActivity())/4));

        for (int i=0;i<imageUrl.length;i++){
            ImageView imageView=new ImageView(getActivity());
            final String url=imageUrl[i];
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage(url, imageView, options);
            // The index tag lets onClick pick which screen a banner opens.
            imageView.setTag(i);
            imageView.setClickable(true);
            imageView.setOnClickListener(this);
            views.add(imageView);
        }
        viewPager.setAdapter(new MyViewPagerAdapter(views));
        viewPager.setCurrentItem(currentItem);
        viewPager.setOnPageChangeListener(this);
    }
    @Override
    public void onClick(View v) {
        // Only the banner at index 0 opens a screen; other indices fall through and do nothing.
        int pos = (int)v.getTag();
        switch (pos) {
            case 0:
            startActivity(new Intent(getActivity(),TGPicEecommendActivity.class));
            break;
        }
    }

    /**
     * ll must hold at least one child per banner image; those children are shown and used as dots.
     */
    private void initPoint(){
        points=new ImageView[imageUrl.length];
        for (int i=0;i<imageUrl.length;i++){
            points[i]=(ImageView)ll.getChildAt(i);
            points[i].setVisibility(View.VISIBLE);
            points[i].setTag(i);
        }
        setDotSelected(currentItem);
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A swipe moves the highlighted dot and records the new page.
        setDotSelected(position);
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setCurrentItem(int i) {
        currentItem=i;
        viewPager.setCurrentItem(currentItem);
    }
    /**
     * The selected dot gets banner_dot and every other dot gets banner_small_dot.
     */
    private void setDotSelected(int pos){
        for (int i=0;i<imageUrl.length;i++){
            if (i==pos){
                points[i].setImageResource(R.mipmap.banner_dot);
            }else {
                points[i].setImageResource(R.mipmap.banner_small_dot);
            }
        }
    }
    /**
     * Pages are the prebuilt image views themselves, so instantiateItem returns the view as its
     * key and isViewFromObject compares by identity.
     */
    class MyViewPagerAdapter extends PagerAdapter {

        private List<ImageView> views;

        public MyViewPagerAdapter(List<ImageView> views) {
            this.views=views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view for this position to the container, and returns it as the
            // page key.
            container.addView(views.get(position),0);
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view only from the container; it stays in the list for reuse when the
            // page returns.
            container.removeView(views.get(position));
        }
    }

    private  void initViewAndListener(View view){
        listView = (SingleLayoutListView) view.findViewById(R.id.recommend_fragment_listview);
        listView.setCanLoadMore(true);
        listView.setCanRefresh(true);
        listView.setOnLoadListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // Inflated without a parent; initViewPager gives it its size once it is known to be a list
        // header.
        pageLayout= getActivity().getLayoutInflater().inflate(R.layout.recommend_fragment_viewpage,null);
        viewPager=(ChildViewPage)pageLayout.findViewById(R.id.recommend_viewpage);
        ll= (LinearLayout) pageLayout.findViewById(R.id.ll);
    }

    /**
     * Sets the display options used for the banner images and configures the shared ImageLoader
     * singleton; must run before initViewPager calls displayImage.
     */
    private void initImagerLoader() {
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.showImageForEmptyUri(R.mipmap.pic_loading_empty);//设置图片Uri为空或是错误的时候显示的图片
        b.showImageOnFail(R.mipmap.pic_loading_error);//设置图片加载或解码过程中发生错误显示的图片
        b.showImageOnLoading(R.drawable.pic_loading_bckg);//设置图片在加载期间显示的图片
        // resetViewBeforeLoading clears the view before each load, and the loaded image is also
        // cached on disk.
        b = b.resetViewBeforeLoading(true).cacheOnDisc(true);//设置下载的图片是否缓存在磁盘中
        b = b.imageScaleType(ImageScaleType.EXACTLY);// 设置图片的缩放方式
        options = b.bitmapConfig(Bitmap.Config.RGB_565).build();// 设置图片的解码类型
        // Default options for display calls that pass none: memory and disk caching.
        DisplayImageOptions op = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        // 可以将ImageLoaderConfiguration的配置信息放到外部
        ImageLoaderConfiguration configs = new ImageLoaderConfiguration.Builder(getActivity())
                .defaultDisplayImageOptions(op).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                // 设置加载任务队列的处理顺序（LIFO）;
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Applies the configuration to the singleton returned by ImageLoader.getInstance().
        imageLoader.init(configs);
    }

}
