/*
 * Builds the college-application home page: three GET requests chained one after another fill a
 * RecyclerView with up to three sections: hot questions, expert lectures and expert Q&A. initViews
 * sets up the list, HTTP client and spinner. initDatas starts the chain pplan, then a-cate, then
 * a-list, and each response body (or null) is carried forward to parseIndexData. parseIndexData
 * turns the bodies into section models and a new ExpertListAdapter. The adapter's play and
 * more-video callbacks open fragments through the HomeController listener.
 */
package com.dorsator.smartstudents.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dorsator.smartstudents.MoreVideoActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.adapter.ExpertListAdapter;
import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.fragment.VideoPlayFragment;
import com.dorsator.smartstudents.model.ExpertHotQuestionListModel;
import com.dorsator.smartstudents.model.ExpertHotQuestionModel;
import com.dorsator.smartstudents.model.ExpertQuestionListModel;
import com.dorsator.smartstudents.model.ExpertQuestionModel;
import com.dorsator.smartstudents.model.ExpertVideoListModel;
import com.dorsator.smartstudents.model.ExpertVideoModel;
import com.dorsator.uiarch.decorator.DividerItemDecoration;
import com.dorsator.uiarch.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高考志愿
 */
public class ExpertController extends HomeController {

    private static final String TAG = "ExpertController";

    /**
     * Set in initViews. The adapter is only attached once parseIndexData finishes without a
     * JSONException.
     */
    private RecyclerView mRlExpert;
    /**
     * Replaced by a fresh adapter each time parseIndexData runs; it is never updated in place.
     */
    private ExpertListAdapter mAdapter;
    private HttpUtils mHttpUtils;
    /**
     * Shown when the request chain starts and dismissed only in the a-cate failure callback or
     * either a-list callback.
     */
    private KProgressHUD hud;

    public ExpertController(Context context, BaseFragment fragment) {
        super(context, fragment);
    }

    /**
     * Only starts the asynchronous request chain; the list stays empty until parseIndexData sets
     * an adapter.
     */
    @Override
    protected void initDatas() {
        Log.d(TAG, "高考志愿初始化数据");
        initPPlan();
    }

    @Override
    protected String getTitle() {
        return "高考志愿";
    }

    /**
     * Called from the HomeController constructor, before this class's constructor body. That works
     * here because none of these fields has an initializer that would overwrite what is set.
     */
    @Override
    protected void initViews() {
        // Passing this as the root attaches the inflated children directly to this FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.expert_layout, this);
        mRlExpert = (RecyclerView) findViewById(R.id.rl_expert);
        mRlExpert.setLayoutManager(new LinearLayoutManager(getContext()));
        // A 5dp vertical divider in the list-separator colour between rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, UIUtils.dp2px(getContext(), 5), getResources().getColor(R.color.ui_drawable_color_list_separator));
        mRlExpert.addItemDecoration(itemDecoration);
        mHttpUtils = new HttpUtils();
        // A cache expiry of 0 keeps GET responses from being reused, so each visit asks the server
        // again.
        mHttpUtils.configCurrentHttpCacheExpiry(0);
        hud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);
        hud.setLabel("正在加载");
    }

    /**
     * 请求热点问题数据
     */
    private void initPPlan() {
        hud.show() ;
        mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://school-api.example/index/api/pplan", new RequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The raw pplan body is carried into the next request so all three bodies can be
                // parsed together.
                initAList(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A pplan failure does not stop the chain. The null body makes parseIndexData
                // leave out the hot-question section, while lectures and Q&A can still appear.
                initAList(null);
                Toast.makeText(getContext(), "当前网络连接异常，请检查网络后重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * pplanResponse is the pplan body, or null if that request failed. If a-cate fails, the
     * spinner is hidden but parseIndexData never runs, so no adapter is set and the list stays
     * empty.
     */
    private void initAList(final String pplanResponse) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("cate", "ask_experts");
        // The query parameter cate=ask_experts selects the category whose list feeds the lecture
        // section.
        mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://school-api.example/index/api/a-cate", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String cateResponse = responseInfo.result;
                // a-list is requested only after a-cate succeeds, so the three requests run
                // strictly in sequence and never in parallel.
                mHttpUtils.send(HttpRequest.HttpMethod.GET, "http://school-api.example/index/api/a-list", new RequestParams(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        parseIndexData(pplanResponse, cateResponse, responseInfo.result);
                        hud.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // With a null a-list body, the Q&A section is still added, but its six
                        // entries keep their default fields.
                        parseIndexData(pplanResponse, cateResponse, null);
                        hud.dismiss();
                    }
                });
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Only the spinner is hidden here; no toast is shown and no adapter is set.
                hud.dismiss();
            }
        });
    }


    /**
     * Takes the three response bodies, any of which may be null, and builds datas in a fixed
     * order: hot questions, then lectures, then Q&A. Each section is added only when its source
     * body is non-empty and has code "200". The lecture and Q&A sections both depend on the a-cate
     * code. Any JSONException, such as a missing "data" key or a non-JSON body, ends the method
     * before an adapter is created, so no section is shown.
     */
    private void parseIndexData(final String pplanResponse, final String cateResponse, final String listResponse) {
        try {
            List<Object> datas = new ArrayList<>();

            //热点问题
            ExpertHotQuestionListModel expertHotQuestionListModel = new ExpertHotQuestionListModel();
            List<ExpertHotQuestionModel> hotQuestionList = new ArrayList<>();
            ExpertHotQuestionModel expertHotQuestionModel1 = new ExpertHotQuestionModel();
            ExpertHotQuestionModel expertHotQuestionModel2 = new ExpertHotQuestionModel();
            // TextUtils.isEmpty covers both null (request failed) and an empty body, and skips the
            // section without throwing.
            if (!TextUtils.isEmpty(pplanResponse)) {
                JSONObject jsonObject = new JSONObject(pplanResponse);
                // optString turns a numeric 200 into "200" as well, so the code may arrive as a
                // number or a string.
                if (jsonObject.optString("code").equals("200")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Only the first two array entries are used and any further ones are ignored.
                    // The second entry gets a different background drawable from the first.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (i == 0) {
                            expertHotQuestionModel1.setQuestion(jsonArray.getJSONObject(i).optString("title"));
                            expertHotQuestionModel1.setAnwser(jsonArray.getJSONObject(i).optString("content"));
                            expertHotQuestionModel1.setBg(R.drawable.ic_hot_question1_bg);
                        } else if (i == 1) {
                            expertHotQuestionModel2.setQuestion(jsonArray.getJSONObject(i).optString("title"));
                            expertHotQuestionModel2.setAnwser(jsonArray.getJSONObject(i).optString("content"));
                            expertHotQuestionModel2.setBg(R.drawable.ic_hot_question2_bg);
                        }
                    }
                    // Both models are always added. If data has one entry, the list is [filled,
                    // blank]; if it has none, both are blank.
                    hotQuestionList.add(expertHotQuestionModel1);
                    hotQuestionList.add(expertHotQuestionModel2);
                    expertHotQuestionListModel.setHotQuestionList(hotQuestionList);
                    datas.add(expertHotQuestionListModel);
                }
            }

            //专家讲座
            ExpertVideoListModel expertVideoListModel = new ExpertVideoListModel();
            List<ExpertVideoModel> expertVideoModelList = new ArrayList<>();
            ExpertVideoModel expertVideoModel1 = new ExpertVideoModel();
            ExpertVideoModel expertVideoModel2 = new ExpertVideoModel();
            ExpertVideoModel expertVideoModel3 = new ExpertVideoModel();
            ExpertVideoModel expertVideoModel4 = new ExpertVideoModel();
            // If a-cate gave no body, neither the lecture nor the Q&A section is built, even when
            // a-list returned data.
            if (!TextUtils.isEmpty(cateResponse)) {
                // Both bodies are parsed before the code check, so invalid JSON in either throws
                // here and aborts the whole method.
                JSONObject cateObject = new JSONObject(cateResponse);
                // a-list 请求失败时为空
                JSONObject listObject = TextUtils.isEmpty(listResponse) ? null : new JSONObject(listResponse);

                // The Q&A section is nested in this check, so it depends on a-cate's code;
                // a-list's own code is never read.
                if (cateObject.optString("code").equals("200")) {
                    // Reads data.list; getJSONObject and getJSONArray throw JSONException if
                    // either key is missing.
                    JSONArray AskjsonArray = cateObject.getJSONObject("data").getJSONArray("list");
                    // The index starts at 1, so entry 0 of the list is never read. Entries 1 to 4
                    // fill models 1 to 4. Example: a 3-entry list fills models 1 and 2 from
                    // indices 1 and 2 and leaves models 3 and 4 blank.
                    for (int j = 1; j < AskjsonArray.length(); j++) {
                        if (j == 1) {
                            expertVideoModel1.setExpertVideoBg(AskjsonArray.getJSONObject(j).optString("medioimg"));
                            expertVideoModel1.setExpertVideoName(AskjsonArray.getJSONObject(j).optString("title"));
                            expertVideoModel1.setExpertVideoPlayCount(AskjsonArray.getJSONObject(j).optString("views"));
                            expertVideoModel1.setIntroduce(AskjsonArray.getJSONObject(j).optString("Introduce"));
                            expertVideoModel1.setVideo(AskjsonArray.getJSONObject(j).optString("video"));
                            expertVideoModel1.setAvatar(AskjsonArray.getJSONObject(j).optString("avatar"));
                            expertVideoModel1.setExpertVideoPlayCountIcon(R.drawable.ic_expert_video_play_count);
                        } else if (j == 2) {
                            expertVideoModel2.setExpertVideoBg(AskjsonArray.getJSONObject(j).optString("medioimg"));
                            expertVideoModel2.setExpertVideoName(AskjsonArray.getJSONObject(j).optString("title"));
                            expertVideoModel2.setExpertVideoPlayCount(AskjsonArray.getJSONObject(j).optString("views"));
                            expertVideoModel2.setIntroduce(AskjsonArray.getJSONObject(j).optString("Introduce"));
                            expertVideoModel2.setVideo(AskjsonArray.getJSONObject(j).optString("video"));
                            expertVideoModel2.setAvatar(AskjsonArray.getJSONObject(j).optString("avatar"));
                            expertVideoModel2.setExpertVideoPlayCountIcon(R.drawable.ic_expert_video_play_count);
                        } else if (j == 3) {
                            expertVideoModel3.setExpertVideoBg(AskjsonArray.getJSONObject(j).optString("medioimg"));
                            expertVideoModel3.setExpertVideoName(AskjsonArray.getJSONObject(j).optString("title"));
                            expertVideoModel3.setExpertVideoPlayCount(AskjsonArray.getJSONObject(j).optString("views"));
                            expertVideoModel3.setIntroduce(AskjsonArray.getJSONObject(j).optString("Introduce"));
                            expertVideoModel3.setVideo(AskjsonArray.getJSONObject(j).optString("video"));
                            expertVideoModel3.setAvatar(AskjsonArray.getJSONObject(j).optString("avatar"));
                            expertVideoModel3.setExpertVideoPlayCountIcon(R.drawable.ic_expert_video_play_count);
                        } else if (j == 4) {
                            expertVideoModel4.setExpertVideoBg(AskjsonArray.getJSONObject(j).optString("medioimg"));
                            expertVideoModel4.setExpertVideoName(AskjsonArray.getJSONObject(j).optString("title"));
                            expertVideoModel4.setExpertVideoPlayCount(AskjsonArray.getJSONObject(j).optString("views"));
                            expertVideoModel4.setIntroduce(AskjsonArray.getJSONObject(j).optString("Introduce"));
                            expertVideoModel4.setVideo(AskjsonArray.getJSONObject(j).optString("video"));
                            expertVideoModel4.setAvatar(AskjsonArray.getJSONObject(j).optString("avatar"));
                            expertVideoModel4.setExpertVideoPlayCountIcon(R.drawable.ic_expert_video_play_count);
                        }
                    }
                    // All four models are always added, so the adapter always receives four
                    // lecture slots whatever the list length.
                    expertVideoModelList.add(expertVideoModel1);
                    expertVideoModelList.add(expertVideoModel2);
                    expertVideoModelList.add(expertVideoModel3);
                    expertVideoModelList.add(expertVideoModel4);
                    expertVideoListModel.setExpertVideoModelList(expertVideoModelList);
                    // The section header icon and title are fixed here and not taken from the
                    // response.
                    expertVideoListModel.setExpertVideoTitleIconId(R.drawable.ic_expert_video_title);
                    expertVideoListModel.setExpertVideoTitle("专家讲座");
                    datas.add(expertVideoListModel);

                    //专家答疑
                    ExpertQuestionListModel expertQuestionListModel = new ExpertQuestionListModel();
                    expertQuestionListModel.setExpertQuestionTitleIcon(R.drawable.ic_expert_question_title);
                    expertQuestionListModel.setExpertQuestionTitle("专家答疑");
                    List<ExpertQuestionModel> expertQuestionModelList = new ArrayList<>();
                    ExpertQuestionModel expertQuestionModel1 = new ExpertQuestionModel();
                    ExpertQuestionModel expertQuestionModel2 = new ExpertQuestionModel();
                    ExpertQuestionModel expertQuestionModel3 = new ExpertQuestionModel();
                    ExpertQuestionModel expertQuestionModel4 = new ExpertQuestionModel();
                    ExpertQuestionModel expertQuestionModel5 = new ExpertQuestionModel();
                    ExpertQuestionModel expertQuestionModel6 = new ExpertQuestionModel();

                    // Reads data.qas from the a-list body. When that body is missing, an empty
                    // array makes the loop below run zero times.
                    JSONArray QasjsonArray = listObject != null ? listObject.getJSONObject("data").getJSONArray("qas") : new JSONArray();
                    // Entries 0 to 5 fill question models 1 to 6, and later entries are ignored.
                    // Icons are set only on models that get an entry.
                    for (int k = 0; k < QasjsonArray.length(); k++) {
                        if (k == 0) {
                            expertQuestionModel1.setQuestionIcon(R.drawable.ic_expert_question);
                            expertQuestionModel1.setAnwserIcon(R.drawable.ic_expert_anwser);
                            expertQuestionModel1.setQuestion(QasjsonArray.getJSONObject(k).optString("question"));
                            expertQuestionModel1.setAnswer(QasjsonArray.getJSONObject(k).optString("answer"));
                        } else if (k == 1) {
                            expertQuestionModel2.setQuestionIcon(R.drawable.ic_expert_question);
                            expertQuestionModel2.setAnwserIcon(R.drawable.ic_expert_anwser);
                            expertQuestionModel2.setQuestion(QasjsonArray.getJSONObject(k).optString("question"));
                            expertQuestionModel2.setAnswer(QasjsonArray.getJSONObject(k).optString("answer"));
                        } else if (k == 2) {
                            expertQuestionModel3.setQuestionIcon(R.drawable.ic_expert_question);
                            expertQuestionModel3.setAnwserIcon(R.drawable.ic_expert_anwser);
                            expertQuestionModel3.setQuestion(QasjsonArray.getJSONObject(k).optString("question"));
                            expertQuestionModel3.setAnswer(QasjsonArray.getJSONObject(k).optString("answer"));
                        } else if (k == 3) {
                            expertQuestionModel4.setQuestionIcon(R.drawable.ic_expert_question);
                            expertQuestionModel4.setAnwserIcon(R.drawable.ic_expert_anwser);
                            expertQuestionModel4.setQuestion(QasjsonArray.getJSONObject(k).optString("question"));
                            expertQuestionModel4.setAnswer(QasjsonArray.getJSONObject(k).optString("answer"));
                        } else if (k == 4) {
                            expertQuestionModel5.setQuestionIcon(R.drawable.ic_expert_question);
                            expertQuestionModel5.setAnwserIcon(R.drawable.ic_expert_anwser);
                            expertQuestionModel5.setQuestion(QasjsonArray.getJSONObject(k).optString("question"));
                            expertQuestionModel5.setAnswer(QasjsonArray.getJSONObject(k).optString("answer"));
                        } else if (k == 5) {
                            expertQuestionModel6.setQuestionIcon(R.drawable.ic_expert_question);
                            expertQuestionModel6.setAnwserIcon(R.drawable.ic_expert_anwser);
                            expertQuestionModel6.setQuestion(QasjsonArray.getJSONObject(k).optString("question"));
                            expertQuestionModel6.setAnswer(QasjsonArray.getJSONObject(k).optString("answer"));
                        }
                    }
                    // Six models are always added. Example: with 2 qas entries, models 3 to 6 keep
                    // default text and no icons.
                    expertQuestionModelList.add(expertQuestionModel1);
                    expertQuestionModelList.add(expertQuestionModel2);
                    expertQuestionModelList.add(expertQuestionModel3);
                    expertQuestionModelList.add(expertQuestionModel4);
                    expertQuestionModelList.add(expertQuestionModel5);
                    expertQuestionModelList.add(expertQuestionModel6);
                    expertQuestionListModel.setExpertQuestionModelList(expertQuestionModelList);
                    datas.add(expertQuestionListModel);
                }
            }

            // A new adapter is built on every call, replacing any earlier one.
            mAdapter = new ExpertListAdapter(getActivity(), getContext(), datas);
            mAdapter.setOnItemClickListener(new ExpertListAdapter.OnItemClickListener() {
                @Override
                public void onPlayMedia(String videoUrl, String Introduce, String title, String playcount, String avatar) {
                    try {
                        // Reflection needs a public no-argument constructor. On failure the trace
                        // is printed and playback does not open.
                        VideoPlayFragment videoPlayFragment = VideoPlayFragment.class.newInstance();
                        Bundle bundle = new Bundle();
                        bundle.putString("videoUrl", videoUrl);
                        bundle.putString("Introduce", Introduce);
                        bundle.putString("title", title);
                        bundle.putString("playcount", playcount);
                        bundle.putString("avatar", avatar);
                        videoPlayFragment.setArguments(bundle);
                        // Routed through HomeController.startFragment, so nothing happens if no
                        // HomeControlListener has been set.
                        startFragment(videoPlayFragment);
                    } catch (java.lang.InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMoreVideo() {
                    try {
                        // Creates MoreVideoActivity by reflection and opens it through the same
                        // listener route as video playback.
                        startFragment(MoreVideoActivity.class.newInstance());
                    } catch (java.lang.InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Attaching the adapter is the last step in the try, so a JSONException anywhere above
            // leaves the previous adapter, or none, in place.
            mRlExpert.setAdapter(mAdapter);
        } catch (JSONException e) {
            // A parse error is only printed. The spinner is still dismissed by the caller because
            // dismiss runs after this method returns.
            e.printStackTrace();
        }
    }

}
