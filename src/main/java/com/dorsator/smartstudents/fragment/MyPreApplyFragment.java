/*
 * Fetches the signed-in user's pre-registrations from the server and shows them as a read-only
 * list. onCreateView builds the top bar, back button, divided list and adapter, then calls
 * initPreApplyDatas. That method posts the stored token and appends the returned rows to the list
 * the adapter was built over. An empty result swaps the list for an empty-state view, and a failed
 * request shows a toast.
 */
package com.dorsator.smartstudents.fragment;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.adapter.MyPreApplyListAdapter;
import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.uiarch.decorator.DividerItemDecoration;
import com.dorsator.uiarch.utils.SharedPrefrenceUtil;
import com.dorsator.uiarch.utils.StatusBarUtils;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPreApplyFragment extends BaseFragment {

	private static final String TAG = "MyPreApplyFragment";
	
	private MyPreApplyListAdapter mAdapter;
	private RecyclerView mRvMyPreApply;

	private DividerItemDecoration mListItemDivider;
	
	private CustomTopbar mTopBar;
	/**
	 * Created with the field so the adapter can be built over this same instance before any rows
	 * arrive.
	 */
	private ArrayList<JSONObject> datas=new ArrayList<>();
	private AsyncHttpClient client;
	private KProgressHUD hud;
	private RelativeLayout re_nodata;
	
	@Override
	protected View onCreateView() {
		// Set to light here and restored to dark in onDestroyView.
		StatusBarUtils.setStatusBarLightMode(getActivity());
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_preapply, null);

		mTopBar = (CustomTopbar) layout.findViewById(R.id.topbar);
		mRvMyPreApply = (RecyclerView) layout.findViewById(R.id.rv_my_pre_apply);
		re_nodata=(RelativeLayout)layout.findViewById(R.id.re_nodata);
		mTopBar.setTitle("我的预报名");
		// Half-dimmed spinner shown while the request runs.
		hud = KProgressHUD.create(getContext())
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
		hud.setDimAmount(0.5f);

		hud.setLabel("正在加载");
		client = new AsyncHttpClient();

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
		
		mRvMyPreApply.setLayoutManager(new LinearLayoutManager(getContext()));
		mListItemDivider = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, UIUtils.dp2px(getContext(), 1), getResources().getColor(R.color.ui_drawable_color_list_separator));
		mRvMyPreApply.addItemDecoration(mListItemDivider);
		
		mAdapter = new MyPreApplyListAdapter(getContext(),datas);
		mRvMyPreApply.setAdapter(mAdapter);

		// The load starts after the adapter is attached, so the refresh in the callback reaches a
		// list that is already bound.
		initPreApplyDatas();
		
		return layout;
	}
	/**
	 * Clears the rows, shows the spinner and posts the token. Only a code reading "200" adds rows.
	 * Any other code, or a JSONException, leaves the list empty without a toast. The spinner is
	 * dismissed after either outcome.
	 */
	private void initPreApplyDatas(){
		datas.clear();
		hud.show();

		RequestParams params=new RequestParams();
		params.put("token",SharedPrefrenceUtil.getString(getContext(),"user_key",""));
		client.post(getContext(), "https://school-api.example/web_user/api/mycourse", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Skips all view work when the reply arrives after the fragment has left its
				// activity.
				if (getActivity() == null) return;
				try {
					if(response.getString("code").equals("200")){
						// Rows sit in an array directly under data. When that array is empty, the
						// list is hidden and the empty-state view shown in its place.
						JSONArray jsonArray=response.getJSONArray("data");
						for (int i=0;i<jsonArray.length();i++){
							datas.add(jsonArray.getJSONObject(i));
						}
						if(mAdapter!=null) {
							mAdapter.notifyDataSetChanged();
						}
						if (datas.size()<=0){
							re_nodata.setVisibility(View.VISIBLE);
							mRvMyPreApply.setVisibility(View.GONE);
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
		// Puts back the dark status bar mode replaced in onCreateView.
		super.onDestroyView();
		StatusBarUtils.setStatusBarDarkMode(getActivity());
	}

}
