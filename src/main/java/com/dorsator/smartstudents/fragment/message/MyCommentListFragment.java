/*
 * Fetches the user's comments and system messages in one request into two lists, and shows them
 * through three adapters. Two of those adapters, the plain one and the one with check boxes, read
 * the same mComments list. showTab picks the adapter from the checked tab and the edit flag, and
 * updates the edit button and empty text. setEditing resets the selection kept in preDeleteIndexs,
 * which drives the select-all box, the bottom bar and deleteComments. showTab runs once before the
 * load and again when the data arrives.
 */
package com.dorsator.smartstudents.fragment.message;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.adapter.CommentMessageListAdapter;
import com.dorsator.smartstudents.adapter.MessageListAdapter;
import com.dorsator.smartstudents.adapter.MyCommentMessageListAdapter;
import com.dorsator.smartstudents.adapter.SysMessageListAdapter;
import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.utils.ConstantUtils;
import com.dorsator.uiarch.decorator.DividerItemDecoration;
import com.dorsator.uiarch.utils.SharedPrefrenceUtil;
import com.dorsator.uiarch.utils.StatusBarUtils;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaButton;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的留言: the user's comments (with their pictures) and the system messages, in two tabs. "编辑"
 * turns the comments into rows with check boxes, which can be deleted together.
 */
public class MyCommentListFragment extends BaseFragment {

    /**
     * Shared by both tabs. showTab swaps its adapter.
     */
    private RecyclerView mRvMessage;
    private TextView mTvNoMessage;
    private RadioButton mRbMyComment, mRbSysMessage;
    private AlphaTextView mEditView;
    private RelativeLayout mRlBottomLayout;
    private AppCompatCheckBox mCbSelectAll;

    /**
     * Filled in place by addAll, never replaced, because the two comment adapters were built on
     * this list object.
     */
    private List<JSONObject> mComments = new ArrayList<>();
    private List<JSONObject> mSysMessages = new ArrayList<>();
    /**
     * Positions in mComments of the checked rows, each at most once. The same list object is
     * handed to the edit adapter.
     */
    private List<Integer> preDeleteIndexs = new ArrayList<>();
    private MyCommentMessageListAdapter mMyCommentAdapter;
    private CommentMessageListAdapter mCommentEditAdapter;
    private SysMessageListAdapter mSysMessageAdapter;
    private boolean isEditing = false;

    private AsyncHttpClient client;
    private KProgressHUD hud;

    @Override
    protected View onCreateView() {
        // Light status bar while this screen is shown. onDestroyView switches it back to dark.
        StatusBarUtils.setStatusBarLightMode(getActivity());
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_comment_list, null);
        initTopBar((CustomTopbar) layout.findViewById(R.id.topbar));
        mRvMessage = (RecyclerView) layout.findViewById(R.id.rv_my_message);
        mTvNoMessage = (TextView) layout.findViewById(R.id.tv_no_message);
        mRbMyComment = (RadioButton) layout.findViewById(R.id.rb_my_comment);
        mRbSysMessage = (RadioButton) layout.findViewById(R.id.rb_sys_message);
        mRlBottomLayout = (RelativeLayout) layout.findViewById(R.id.rl_bottom_layout);
        mCbSelectAll = (AppCompatCheckBox) layout.findViewById(R.id.cb_select_all);

        mRvMessage.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvMessage.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, UIUtils.dp2px(getContext(), 1),
                getResources().getColor(R.color.ui_drawable_color_list_separator)));
        mMyCommentAdapter = new MyCommentMessageListAdapter(getContext(), mComments);
        // Reads the same list as the plain adapter, so a change to mComments is seen by both.
        mCommentEditAdapter = new CommentMessageListAdapter(getContext(), mComments);
        mSysMessageAdapter = new SysMessageListAdapter(getContext(), mSysMessages);
        mCommentEditAdapter.setOnItemClickListener(new MessageListAdapter.OnItemClickListener() {
            @Override
            public void onCheckedChanged(int index, boolean isChecked) {
                // The cast picks remove(Object) and not remove(int), so the value is removed
                // rather than the element at that position. Removing before adding keeps each
                // index in the list at most once.
                preDeleteIndexs.remove((Integer) index);
                if (isChecked) {
                    preDeleteIndexs.add(index);
                }
                setBottomLayoutVisible(!preDeleteIndexs.isEmpty());
                // setChecked fires the box's own listener. For example, with 3 comments all
                // checked and one then unchecked, the size is 2 and not 3, so setChecked(false)
                // reaches the listener's else-if, which does not match, and the other two stay
                // checked.
                mCbSelectAll.setChecked(preDeleteIndexs.size() == mComments.size());
                mCbSelectAll.setText(preDeleteIndexs.size() == mComments.size() ? "全不选" : "全选");
            }
        });
        mCbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box selects every position from 0 to size-1.
                if (isChecked) {
                    preDeleteIndexs.clear();
                    for (int i = 0; i < mComments.size(); i++) {
                        preDeleteIndexs.add(i);
                    }
                    mCommentEditAdapter.setPreDeleteIndexs(preDeleteIndexs);
                    mCbSelectAll.setText("全不选");
                } else if (preDeleteIndexs.size() == mComments.size()) {
                    preDeleteIndexs.clear();
                    mCommentEditAdapter.setPreDeleteIndexs(preDeleteIndexs);
                    mCbSelectAll.setText("全选");
                }
            }
        });
        ((AlphaButton) layout.findViewById(R.id.btn_multi_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComments();
            }
        });
        ((RadioGroup) layout.findViewById(R.id.rg_message_tab)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changing tab always leaves edit mode and drops the selection before the new list
                // is shown.
                setEditing(false);
                showTab();
            }
        });

        client = new AsyncHttpClient();
        hud = KProgressHUD.create(getContext()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);
        hud.setLabel("正在加载");
        // Runs before the data arrives, so the empty text shows and the edit button stays hidden
        // until the load finishes.
        showTab();
        initMessages();
        return layout;
    }

    private void initTopBar(CustomTopbar topBar) {
        topBar.setTitle("我的留言");
        AlphaTextView backView = new AlphaTextView(getContext());
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the activity's back handling, which pops this fragment or closes
                // the screen.
                getActivity().onBackPressed();
            }
        });
        topBar.addLeftView(backView, R.id.left_back_view, topBarParams());

        mEditView = new AlphaTextView(getContext());
        mEditView.setText("编辑");
        mEditView.setGravity(Gravity.CENTER);
        mEditView.setTextColor(Color.parseColor("#000000"));
        mEditView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEditView.setPadding(UIUtils.dp2px(getContext(), 10), 0, UIUtils.dp2px(getContext(), 10), 0);
        mEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditing(!isEditing);
            }
        });
        topBar.addRightView(mEditView, R.id.right_back_view, topBarParams());
    }

    /**
     * Builds fresh params on each call, one set per view added to the bar.
     */
    private RelativeLayout.LayoutParams topBarParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(getContext(), 3);
        params.bottomMargin = UIUtils.dp2px(getContext(), 3);
        return params;
    }

    /** Shows the checked tab's list; only the comments can be edited, and only when there are some. */
    private void showTab() {
        boolean comments = mRbMyComment.isChecked();
        mRbMyComment.setTextColor(Color.parseColor(comments ? "#1E88E5" : "#666666"));
        mRbSysMessage.setTextColor(Color.parseColor(comments ? "#666666" : "#1E88E5"));
        // For example, the comments tab while editing gives the check-box adapter, the comments
        // tab otherwise gives the plain one, and the system tab always gives the system adapter.
        mRvMessage.setAdapter(comments ? (isEditing ? mCommentEditAdapter : mMyCommentAdapter) : mSysMessageAdapter);
        // Hidden on the system tab and when there are no comments to edit.
        mEditView.setVisibility(comments && !mComments.isEmpty() ? View.VISIBLE : View.GONE);
        mTvNoMessage.setVisibility((comments ? mComments : mSysMessages).isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Switches the comments between plain rows and rows with check boxes. */
    private void setEditing(boolean editing) {
        isEditing = editing;
        mEditView.setText(editing ? "完成" : "编辑");
        // Entering or leaving edit mode always starts with nothing checked and the bar hidden.
        preDeleteIndexs.clear();
        mCommentEditAdapter.setPreDeleteIndexs(preDeleteIndexs);
        // This comes after the clear, so the listener's else-if only matches when there are no
        // comments at all, and then clears an already empty list.
        mCbSelectAll.setChecked(false);
        mCbSelectAll.setText("全选");
        setBottomLayoutVisible(false);
        showTab();
    }

    private void initMessages() {
        // Dismissed in every callback, after the response has been handled.
        hud.show();
        RequestParams params = new RequestParams();
        params.put("token", SharedPrefrenceUtil.getString(getContext(), "user_key", ""));
        client.post(getContext(), ConstantUtils.SERVER_URL + ConstantUtils.STU_MY_MESSAGE, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // getString throws when "code" is missing. The catch block only prints the
                    // stack trace, and the lists keep their old rows.
                    if (response.getString("code").equals("200")) {
                        JSONObject data = response.getJSONObject("data");
                        // optJSONArray gives null for a missing or non-array key, and addAll then
                        // leaves the list empty.
                        addAll(mComments, data.optJSONArray("list"));
                        addAll(mSysMessages, data.optJSONArray("system"));
                        mMyCommentAdapter.notifyDataSetChanged();
                        mSysMessageAdapter.notifyDataSetChanged();
                        // Re-evaluates the edit button and the empty text now that the lists are
                        // filled.
                        showTab();
                    } else {
                        Toast.makeText(getContext(), response.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
                hud.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getContext(), "服务器出错", Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, responseString, throwable);
                hud.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(getContext(), ConstantUtils.STU_NET_TXT, Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hud.dismiss();
            }
        });
    }

    /**
     * Clears the rows first, so a reload replaces them rather than adding to them. getJSONObject
     * throws for an element that is not an object, leaving only the rows copied before it.
     */
    private static void addAll(List<JSONObject> rows, JSONArray array) throws JSONException {
        rows.clear();
        for (int i = 0; array != null && i < array.length(); i++) {
            rows.add(array.getJSONObject(i));
        }
    }

    /** Deletes the checked comments on the server, then from the list. */
    private void deleteComments() {
        // The selected objects are captured before the request, because the selection is cleared
        // later and the positions would shift once rows are removed.
        final List<JSONObject> preDeleteDatas = new ArrayList<>();
        RequestParams params = new RequestParams();
        params.put("token", SharedPrefrenceUtil.getString(getContext(), "user_key", ""));
        for (int i = 0; i < preDeleteIndexs.size(); i++) {
            preDeleteDatas.add(mComments.get(preDeleteIndexs.get(i)));
            // Entries follow the selection order. For example, checked positions [2, 0] send
            // data[0][id] as the id of comment 2 and data[1][id] as the id of comment 0.
            params.put("data[" + i + "][id]", mComments.get(preDeleteIndexs.get(i)).optString("id"));
        }
        client.post(getContext(), ConstantUtils.SERVER_URL + ConstantUtils.STU_DEL_MY_MESSAGE, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // optString gives "" for a missing code, which is treated as a failure and shown
                // with the server's msg.
                if (response.optString("code").equals("200")) {
                    // JSONObject does not override equals, so removeAll drops exactly the captured
                    // instances.
                    mComments.removeAll(preDeleteDatas);
                    mMyCommentAdapter.notifyDataSetChanged();
                    // The screen stays in edit mode with an empty selection while comments remain.
                    // Once the last one is deleted it returns to plain rows, and showTab hides the
                    // edit button.
                    setEditing(!mComments.isEmpty());
                } else {
                    Toast.makeText(getContext(), response.optString("msg"), Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getContext(), "服务器出错", Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(getContext(), ConstantUtils.STU_NET_TXT, Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /** Slides the select-all and delete bar in, or hides it, keeping the list clear of it. */
    private void setBottomLayoutVisible(boolean visible) {
        // Returns early when the bar is already in the requested state, so repeated checks neither
        // replay the slide nor reset the margin.
        if ((mRlBottomLayout.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        int height = UIUtils.dp2px(getContext(), 44);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRvMessage.getLayoutParams();
        // The list's bottom margin matches the 44 dp bar so the last rows are not covered.
        params.bottomMargin = visible ? height : 0;
        mRvMessage.requestLayout();
        mRlBottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // Only showing is animated: the bar slides up from one bar height below its place over
            // 300 ms. Hiding is immediate.
            ObjectAnimator.ofFloat(mRlBottomLayout, "translationY", height, 0).setDuration(300).start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the light status bar set in onCreateView when this screen's view goes away.
        StatusBarUtils.setStatusBarDarkMode(getActivity());
    }
}
