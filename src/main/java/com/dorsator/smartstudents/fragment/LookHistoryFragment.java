/*
 * Fetches the signed-in user's browsing history from the server, shows it as a list, and lets the
 * user tick rows and delete them with a single request. onCreateView builds the top bar, list,
 * adapter and listeners, then starts the load. The row list and the list of ticked positions are
 * the same instances the adapter holds, so the row checkboxes, the select-all box and the delete
 * button all read and change shared state. A bottom delete bar slides in while at least one row is
 * ticked and slides out when none are.
 */
package com.dorsator.smartstudents.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dorsator.smartstudents.InstitutionsDetailActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.SchoolDateilActivity;
import com.dorsator.smartstudents.adapter.LookHistoryListAdapter;
import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.uiarch.decorator.DividerItemDecoration;
import com.dorsator.uiarch.utils.SharedPrefrenceUtil;
import com.dorsator.uiarch.utils.StatusBarUtils;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaButton;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookHistoryFragment extends BaseFragment {

	private static final String TAG = "MyPreApplyFragment";
	
	private CustomTopbar mTopBar;
	private RecyclerView mRvLookHistory;
	
	private DividerItemDecoration mListItemDivider;
	private LookHistoryListAdapter mAdapter;
	
	private RelativeLayout mRlBottomLayout;
	private AppCompatCheckBox mCbSelectAll;
	private AlphaButton mBtnMultiDelete;

	/**
	 * Rows the list renders; the adapter is built over this same instance, so rows added or
	 * removed here are the adapter's rows too.
	 */
	private ArrayList<JSONObject> mDatas;

	/**
	 * Positions in mDatas ticked for deletion, in the order they were ticked; the adapter is
	 * handed this same list.
	 */
	private List<Integer> preDeleteIndexs;
	private AsyncHttpClient client;
	private KProgressHUD hud;
	private RelativeLayout re_nodata;
	
	@Override
	protected View onCreateView() {
		// Light status bar mode is set here and switched back to dark in onDestroyView.
		StatusBarUtils.setStatusBarLightMode(getActivity());
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_look_history, null);
		mTopBar = (CustomTopbar) layout.findViewById(R.id.topbar);
		mRvLookHistory = (RecyclerView) layout.findViewById(R.id.rv_look_history);
		re_nodata=(RelativeLayout)layout.findViewById(R.id.re_nodata);
		mTopBar.setTitle("浏览记录");
		
		// Back button for the top bar's left side; the 3dp top and bottom margins inset it within
		// the bar's full height, and a tap goes to the activity's back handling.
		AlphaTextView backView = new AlphaTextView(getContext());
		backView.setText("返回");
		backView.setGravity(Gravity.CENTER);
		backView.setTextColor(Color.parseColor("#000000"));
		backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		backView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_topbar_back),
				null,
				null,
				null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = UIUtils.dp2px(getContext(), 3);
		params.bottomMargin = UIUtils.dp2px(getContext(), 3);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		mTopBar.addLeftView(backView, R.id.left_back_view, params);
		
		mRvLookHistory.setLayoutManager(new LinearLayoutManager(getContext()));
		mListItemDivider = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, UIUtils.dp2px(getContext(), 1), getResources().getColor(R.color.ui_drawable_color_list_separator));
		mRvLookHistory.addItemDecoration(mListItemDivider);
		
		mRlBottomLayout = (RelativeLayout) layout.findViewById(R.id.rl_bottom_layout);
		mCbSelectAll = (AppCompatCheckBox) layout.findViewById(R.id.cb_select_all);
		mBtnMultiDelete = (AlphaButton) layout.findViewById(R.id.btn_multi_delete);
		// Half-dimmed spinner shown while the history request runs.
		hud = KProgressHUD.create(getContext())
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
		hud.setDimAmount(0.5f);
		
		hud.setLabel("正在加载");
		client = new AsyncHttpClient();

		mDatas = new ArrayList<>();
		
		preDeleteIndexs = new ArrayList<>();
		mAdapter = new LookHistoryListAdapter(getContext(), mDatas);
		mAdapter.setPreDeleteIndexs(preDeleteIndexs);
		mRvLookHistory.setAdapter(mAdapter);
		
		mAdapter.setOnItemClickListener(new LookHistoryListAdapter.OnItemClickListener() {
			
			@Override
			public void onCheckedChanged(int position, boolean isChecked) {
				Log.d(TAG, "onCheckedChanged, " + position + ", " + isChecked);
				if (isChecked) {
					if (preDeleteIndexs.contains(position)) {
						preDeleteIndexs.remove((Integer)position);
					}
					preDeleteIndexs.add(position);
				}
				else {
					preDeleteIndexs.remove((Integer)position);
				}
				Log.d(TAG, "" + preDeleteIndexs.size());
				// The show and hide helpers do nothing when the bar is already in the wanted
				// state, so calling them on every tick is harmless.
				if (preDeleteIndexs.size() > 0) {
					setBottomLayoutVisibly();
				}
				else {
					setBottomLayoutGone();
				}
				// Changing the select-all box here also fires its own listener. With every row
				// ticked, that listener rebuilds the same full selection; after one row is
				// unticked, it leaves the rest alone.
				if (preDeleteIndexs.size() == mDatas.size()) {
					mCbSelectAll.setChecked(true);
                    mCbSelectAll.setText("全不选");
				}
				else {
					mCbSelectAll.setChecked(false);
                    mCbSelectAll.setText("全选");
				}
			}

			// Opens the tapped row's detail screen with a slide transition. optString gives an
			// empty string for a missing type, so such rows open the institution screen. Both
			// branches pass school_id as id and a fixed type of "0".
			@Override
			public void onSchoolInfo(int position,List<JSONObject> datas) {
				// type "1" is a school, anything else an institution
				if(datas.get(position).optString("type").equals("1")){
					Intent intent = new Intent(getActivity(), SchoolDateilActivity.class);
					intent.putExtra("id", datas.get(position).optString("school_id"));
					intent.putExtra("type", "0");
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}else {
					Intent intent = new Intent(getActivity(), InstitutionsDetailActivity.class);
					intent.putExtra("id", datas.get(position).optString("school_id"));
					intent.putExtra("type", "0");
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}

			}
		});
		
		mCbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking rebuilds the selection as indexes 0 to size-1 instead of appending, so
				// no index repeats. Unticking clears only while every row is still selected, which
				// is the case when the user unticks the box directly. Example: 3 rows all ticked,
				// the user unticks row 1, and the row listener unticks this box; 2 of 3 remain,
				// the check fails, and rows 0 and 2 stay ticked.
				if (isChecked) {
					preDeleteIndexs.clear();
					for (int i = 0; i < mDatas.size(); i++) {
						preDeleteIndexs.add(i);
					}
					if (mAdapter != null) {
						mAdapter.setPreDeleteIndexs(preDeleteIndexs);
					}
                    mCbSelectAll.setText("全不选");
				}
				else if (preDeleteIndexs.size() == mDatas.size()) {
					preDeleteIndexs.clear();
					if (mAdapter != null) {
						mAdapter.setPreDeleteIndexs(preDeleteIndexs);
					}
                    mCbSelectAll.setText("全选");
				}
			}
		});
		
		mBtnMultiDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Collects the ticked rows and numbers their ids in selection order, with the
				// stored token. Example: selection [2, 0] sends data[0][id] = id of row 2 and
				// data[1][id] = id of row 0.
				final List<JSONObject> preDeleteDatas = new ArrayList<>();
				RequestParams params=new RequestParams();
				params.put("token", SharedPrefrenceUtil.getString(getContext(),"user_key",""));
				for (int i = 0; i < preDeleteIndexs.size(); i++) {
					preDeleteDatas.add(mDatas.get(preDeleteIndexs.get(i)));
					params.put("data["+i+"][id]",mDatas.get(preDeleteIndexs.get(i)).optString("id"));
				}
				client.post(getContext(),"https://school-api.example/web_user/api/dhistory",params,new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						// The reply can arrive after the fragment has left its activity; returning
						// here keeps the handler away from views and a null context.
						if (getActivity() == null) return;
						try {
							if(response.getString("code").equals("200")){
								preDeleteIndexs.clear();
								// removeAll matches these exact JSONObject instances, since
								// JSONObject does not override equals, so removal does not rely on
								// indexes that shift as rows go. Any code other than "200" leaves
								// the rows and the selection as they were.
								mDatas.removeAll(preDeleteDatas);
								setBottomLayoutGone();
								if (mAdapter != null) {
									mAdapter.setPreDeleteIndexs(preDeleteIndexs);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, headers, response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						if (getActivity() == null) return;
						Toast.makeText(getContext(),"服务器出错",Toast.LENGTH_SHORT).show();
						super.onFailure(statusCode, headers, responseString, throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
					}
				});

			}
		});
		initLookHistoryDatas();
		return layout;
	}
	/**
	 * Empties mDatas, shows the spinner and posts the stored token. When the reply's code reads
	 * "200", rows under data.list are appended, the adapter is refreshed, and the empty-state view
	 * appears if none arrived. Any other code, or a JSONException, leaves the list empty. The
	 * spinner is dismissed after either outcome.
	 */
	private void initLookHistoryDatas(){
		mDatas.clear();
		hud.show();

		RequestParams params=new RequestParams();
		params.put("token",SharedPrefrenceUtil.getString(getContext(),"user_key",""));
		client.post(getContext(), "https://school-api.example/web_user/api/history", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (getActivity() == null) return;
				try {
					// getString also returns a numeric code as text, so a code sent as 200 or
					// "200" both match.
					if(response.getString("code").equals("200")){
						JSONArray jsonArray=response.getJSONObject("data").optJSONArray("list");
						for (int i=0;i<jsonArray.length();i++){
							mDatas.add(jsonArray.getJSONObject(i));
						}
						if(mAdapter!=null) {
							mAdapter.notifyDataSetChanged();
						}
						if (mDatas.size()<=0){
							re_nodata.setVisibility(View.VISIBLE);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
				hud.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (getActivity() == null) return;
				Toast.makeText(getContext(),"服务器出错",Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, responseString, throwable);
				hud.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
			}
		});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Restores the dark status bar mode that onCreateView swapped out.
		StatusBarUtils.setStatusBarDarkMode(getActivity());
	}
	
	/**
	 * Slides the bar up from 44dp below its resting place over 300ms. The bar is made visible when
	 * the slide starts. When it ends, the list gets a 44dp bottom margin so its last rows are not
	 * hidden behind the bar. It runs only while the bar is GONE, so repeated ticks do not restart
	 * it.
	 */
	private void setBottomLayoutVisibly() {
		ObjectAnimator visiblyAnimator = ObjectAnimator.ofFloat(mRlBottomLayout, "translationY", UIUtils.dp2px(getContext(), 44), 0);
		visiblyAnimator.setDuration(300);
		visiblyAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				mRlBottomLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRvLookHistory.getLayoutParams();
				params.bottomMargin = UIUtils.dp2px(getContext(), 44);
				mRvLookHistory.requestLayout();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		if (mRlBottomLayout.getVisibility() == View.GONE) {
			visiblyAnimator.cancel();
			visiblyAnimator.start();
		}
	}
	
	/**
	 * Reverse of setBottomLayoutVisibly. The list's margin drops to 0 as the slide starts, and the
	 * bar becomes GONE only after sliding 44dp down. That GONE state is what lets
	 * setBottomLayoutVisibly run again. It runs only while the bar is VISIBLE.
	 */
	private void setBottomLayoutGone() {
		ObjectAnimator goneAnimator = ObjectAnimator.ofFloat(mRlBottomLayout, "translationY", 0, UIUtils.dp2px(getContext(), 44));
		goneAnimator.setDuration(300);
		goneAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRvLookHistory.getLayoutParams();
				params.bottomMargin = UIUtils.dp2px(getContext(), 0);
				mRvLookHistory.requestLayout();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mRlBottomLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		if (mRlBottomLayout.getVisibility() == View.VISIBLE) {
			goneAnimator.cancel();
			goneAnimator.start();
		}
	}
}
