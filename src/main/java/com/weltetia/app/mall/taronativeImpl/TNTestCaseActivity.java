/*
 * Fetches test-case card data over HTTP and shows it either as a list of card containers or in a
 * single frame layout, as chosen by the tnType intent extra. onCreate builds the chosen layout,
 * then queues a GET request with function id tnDemoInfos, the host from Configuration and the
 * param extra, and hands the result to a DemoInfoListener bound to this activity. The adapter
 * binds each row's tnConfig and tnData to a card container created from one shared page container
 * and passes this activity as the LoadCallback. Those callbacks, like the UI mode, text scale and
 * TalriTia listeners, only log.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.common.corepage.PlaygroundDataOperator;
import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.TNPageContainer;
import com.jd.silk.api.TNPageContainerConfig;
import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.api.interfaces.LoadCallback;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.jd.taronative.jdtnlib.R;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.common.utils.text.OnTextScaleModeChangeListener;
import com.weltetia.common.utils.text.TextScaleModeHelper;
import com.weltetia.common.widget.TempTitle;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.sdk.talritia.util.JDTalriTiaUtils;
import com.weltetia.sdk.talritia.util.OnTalriTiaChangeListener;
import com.weltetia.sdk.perfmonitor.PerfMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TNTestCaseActivity extends BaseActivity
    implements DeepDarkChangeManager.OnUIModeChangeListener,
    OnTextScaleModeChangeListener,
    OnTalriTiaChangeListener,
    LoadCallback {

    /**
     * Created only on the path where tnType is not "2"; it stays null otherwise.
     */
    public TNTestCaseFrameLayout frameLayout;
    public static final int DEFAULT_FLAG = 0x0;

    public ITNCardContainer cardContainer;

    /**
     * Keeps the card container for one row and the tnConfig it was built from, so a row of the
     * same config reuses it instead of building a new one.
     */
    public static final class CardViewHolder  extends RecyclerView.ViewHolder{

        public ITNCardContainer cardContainer;
        public String tnConfig;

        public CardViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Rows come from dataArray, and each entry must hold a data object with both a tnConfig and a
     * tnData object to show a card.
     */
    public static final class TNCardAdapter extends  RecyclerView.Adapter<CardViewHolder>{

        /**
         * Starts empty, so the list shows no rows until this array is replaced or filled.
         */
        public JSONArray dataArray=new JSONArray();
        /**
         * Built lazily on the first bind that needs a new card container, from that item view's
         * activity, and reused for every later row.
         */
        public TNPageContainer pageContainer;

        /**
         * Each bind that has a container appends it, so a container bound again to the same holder
         * is listed again.
         */
        public ArrayList<ITNCardContainer> cardContainers = new ArrayList<>();

        /**
         * Passed to each card config as useNewArch.
         */
        public final boolean isNewTN;
        public TNCardAdapter(boolean isNewTN) {
            this.isNewTN=isNewTN;
        }

        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Log.d("TNTestCaseActivity", "onCreateViewHolder:");
            TNTestCaseFrameLayout frameLayout = new TNTestCaseFrameLayout(parent.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frameLayout.setLayoutParams(params);
            return new CardViewHolder(frameLayout);
        }

        @Override
        public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
            Log.d("TNTestCaseActivity", "onBindViewHolder,position:" + position+" isNewTn:"+isNewTN);
            // optJSONObject returns null for an out-of-range index or a non-object entry, and
            // every early return leaves the holder's earlier content in place.
            JSONObject jsonObject = dataArray.optJSONObject(position);
            if (jsonObject == null) {
                return;
            }
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                return;
            }
            JSONObject tnData = data.optJSONObject("tnData");
            if (tnData == null) {
                return;
            }
            JSONObject tnConfig = data.optJSONObject("tnConfig");
            if (tnConfig == null) {
                return;
            }
            // A fresh holder, or one recycled from a row of another tnConfig, gets a new container
            // in place of the old card.
            if (holder.cardContainer == null || !tnConfig.toString().equals(holder.tnConfig)) {
                // The key is the serialized JSON, so the same config with its keys in another
                // order counts as a different one.
                holder.tnConfig = tnConfig.toString();
                ((ViewGroup) holder.itemView).removeAllViews();
                TNContainerConfig containerConfig = initTNCardContainerConfig(holder.itemView, tnConfig,tnData,isNewTN);
                if (pageContainer == null) {
                    // The item view's context must be an Activity, or this cast throws a
                    // ClassCastException.
                    TNPageContainerConfig pageContainerConfig = TNPageContainerConfig.Companion.createBuilder((Activity) holder.itemView.getContext()).build();
                    pageContainer = TNPageContainer.Companion.createPageContainer(pageContainerConfig);
                }
                holder.cardContainer = pageContainer == null ? null : pageContainer.createCardContainer(containerConfig);
            }
            if (holder.cardContainer != null) {
                // Data is reloaded on every bind, even when the container is reused; the cast
                // requires the item context to implement LoadCallback, as this activity does.
                holder.cardContainer.loadData(tnData.toString(), (LoadCallback) holder.itemView.getContext());
                View cardRoot = holder.cardContainer.getRootView();
                // Only a detached root is added, since a reused container's root is still in this
                // row and addView would throw for a view that already has a parent.
                if (cardRoot.getParent() == null) {
                    ((ViewGroup) holder.itemView).addView(cardRoot);
                }
                cardContainers.add(holder.cardContainer);
            }

            View rootView = holder.itemView;

            // 下一帧再次刷新布局
            rootView.post(rootView::requestLayout);

        }

        /**
         * optString yields an empty string for a missing templateId, url or md5, and those values
         * feed both the builder and the load info; the activity is held only weakly, and the row
         * view is the host container.
         */
        private TNContainerConfig initTNCardContainerConfig(View itemView,final JSONObject config,final JSONObject data, boolean isNewTN) {
            Activity activity = (Activity) itemView.getContext();
            ViewGroup mContainer = (ViewGroup) itemView;

            Log.d("TNTestCaseActivity", "initTNCardContainer:");
            String templateId = config.optString("templateId");
            String url = config.optString("url");
            String md5 = config.optString("md5");
            Log.d("TNTestCaseActivity","initTNContainer: templateId:"+templateId+" url:"+url+" md5:"+md5);

            TNContainerConfig.Builder builder = TNContainerConfig.Companion.createBuilder("testCase",templateId,mContainer,new WeakReference<Context>(activity));
            // 设置自定义的LoadInfo
            TNLoadInfo tnLoadInfo = TNLoadInfo.Companion.create().templateId(templateId).fileUrl(url).fileMd5(md5);
            tnLoadInfo.supportBackup(true);
            tnLoadInfo.supportLowerVersion(true);
            builder.loadInfo(tnLoadInfo);

            // The data operator is built from tnData, and isNewTN selects the new architecture for
            // this card.
            return builder
                .dataOperator(new PlaygroundDataOperator(data))
                .useNewArch(isNewTN)
                .build();
        }


        @Override
        public int getItemCount() {
            return dataArray.length();
        }

    }

    public static final int DEFAULT_INDEX = 0;
    public boolean isNewTn=false;

    public RecyclerView recyclerView;
    public TNCardAdapter adapter;
    /**
     * In the list path, this same list becomes the adapter's cardContainers, so it collects every
     * bound container.
     */
    public final ArrayList<ITNCardContainer> cardList = new ArrayList<>();

    /**
     * Always true, so list-path adapters always request the new architecture.
     */
    public final boolean supportNewArch = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TNTestCaseActivity", "onCreate:");
        setContentView(R.layout.activity_tn_test_case);
        TempTitle titleBar = (TempTitle) findViewById(R.id.titleBar);
        titleBar.setTitleText(R.string.tn_test_case);
        titleBar.setOnTitleClickListener(new TempTitle.TitleClickListener() {
            @Override
            public void onLeftClicked() {
                TNTestCaseActivity.this.finish();
            }

            @Override
            public void onRightClicked() {
            }
        });
        // Each of these three registrations has a matching removal in onDestroy.
        DeepDarkChangeManager.getInstance().addDeepDarkChangeListener(this);
        TextScaleModeHelper.Companion.getInstance().addOnTextSizeChangeListener(this);
        JDTalriTiaUtils.addTalriTiaChangeListener(this);
        Intent intent = getIntent();
        String param = intent.getStringExtra("param");
        String tnType=intent.getStringExtra("tnType");
        String jg=intent.getStringExtra("jg");
        // Only a tnType of exactly "2" selects the list path; a missing value or any other value
        // uses the single frame layout.
        isNewTn=!TextUtils.isEmpty(tnType)&&tnType.equals("2");
        recyclerView = findViewById(R.id.testCaseRecyclerView);

        if (isNewTn){
            adapter=new TNCardAdapter(supportNewArch);
            adapter.cardContainers=cardList;
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // 添加间距
            recyclerView.addItemDecoration(new TopSpaceItemDecoration());
        }else {
            LinearLayout tnLayout = findViewById(R.id.layout);
            // The single-card path hides the list and adds a fresh frame layout, with full width
            // and content height, to the layout view.
            recyclerView.setVisibility(View.GONE);
            frameLayout = new TNTestCaseFrameLayout(this);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tnLayout.addView(frameLayout, params);
        }

        if (TextUtils.isEmpty(param)) {
            // An empty or absent param is sent as an empty JSON object.
            param = "{}";
        }
        // 请求接口获取demo数据
        PerfMonitor.getInstance().onRequest(this.getClass().getName(), "tnDemoInfos");
        String host = Configuration.getTNTestCaseHost();
        Log.d("TNTestCaseActivity", "request host:" + host);
        HttpSetting httpSetting = new HttpSetting();
        httpSetting.setFunctionId("tnDemoInfos");
        // The request is a GET with effect 0, sent on the asynchronous pool, and its response goes
        // to a DemoInfoListener built with this activity.
        httpSetting.setEffect(0);
        httpSetting.setHost(host);
        httpSetting.setPost(false);
        httpSetting.putJsonParam("param", param);
        httpSetting.setListener(new DemoInfoListener(this));
        HttpGroupUtils.getHttpGroupaAsynPool().add(httpSetting);
    }

    @Override
    public void onDestroy() {
        DeepDarkChangeManager.getInstance().removeDeepDarkChangeListener(this);
        TextScaleModeHelper.Companion.getInstance().removeOnTextSizeChangeListener(this);
        JDTalriTiaUtils.removeTalriTiaChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onUIModeChanged(int nightMode) {
        // Logs true or false for whether the new mode equals 1.
        Log.e("TNTestCaseActivity", "onUIModeChanged: " + (nightMode == 1));
    }

    @Override
    public void onTextScaleModeChanged() {
        Log.e("TNTestCaseActivity", "onTextScaleModeChanged: ");
    }

    @Override
    public void onTalriTiaChanged(int i) {
        Log.e("TNTestCaseActivity", "onTalriTiaChanged: "+i);
    }

    /**
     * onSuccess and onFail are the callbacks that each card's loadData reports to, and both only
     * log.
     */
    @Override
    public void onSuccess() {
        Log.d("TNTestCaseActivity", "load onSuccess");
    }

    @Override
    public void onFail(@NonNull ErrorInfo errorInfo) {
        Log.e("TNTestCaseActivity", "load fail! " + errorInfo);
    }
}
