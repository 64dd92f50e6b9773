/*
 * Shows the result of an admission query from intent extras set by AcceptanceFindActivity: student
 * name, score, school name, a percentage, and a list of recommended schools. initView creates the
 * RecyclerView and a RecommendAdapter bound to the datas list; initData then sets the header texts
 * and fills that list by parsing the "datas" extra. Both the top-bar back view and the
 * de_school_enroll row return to the previous screen with the reverse slide animation.
 */
package com.dorsator.smartstudents;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsator.smartstudents.adapter.RecommendAdapter;
import com.dorsator.uiarch.decorator.DividerItemDecoration;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaLinearLayout;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcceptanceSuccessActivity extends AppCompatActivity {

    private CustomTopbar mTopBar;
    private RecyclerView rv_acc;
    private TextView stu_name,stu_point,school_name,acceptance_number;
    private RecommendAdapter mAdapter;
    private DividerItemDecoration mListItemDivider;
    private AlphaLinearLayout de_school_enroll;
    /**
     * The backing list shared with RecommendAdapter; it is filled once in initData, after the
     * adapter already holds it.
     */
    private List<JSONObject> datas = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accsuccess);
        initView();
        initData();
    }

    private void initView() {

        mTopBar = (CustomTopbar) findViewById(R.id.topbar);
        rv_acc = (RecyclerView) findViewById(R.id.rv_acc);
        stu_name = (TextView) findViewById(R.id.stu_name);
        stu_point = (TextView) findViewById(R.id.stu_point);
        school_name = (TextView) findViewById(R.id.school_name);
        acceptance_number = (TextView) findViewById(R.id.acceptance_number);
        de_school_enroll = (AlphaLinearLayout) findViewById(R.id.de_school_enroll);

        rv_acc.setLayoutManager(new LinearLayoutManager(this));
        // A vertical 1dp divider drawn in the list-separator colour between rows.
        mListItemDivider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, UIUtils.dp2px(this, 1), getResources().getColor(R.color.ui_drawable_color_list_separator));
        rv_acc.addItemDecoration(mListItemDivider);
        mAdapter = new RecommendAdapter(this,datas);
        rv_acc.setAdapter(mAdapter);
        mTopBar.setTitle("录取率查询");

        AlphaTextView backView = new AlphaTextView(this);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topbar_back), null, null,  null);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(this, 3);
        params.bottomMargin = UIUtils.dp2px(this, 3);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTopBar.addLeftView(backView, R.id.left_back_view, params);

        // This row also goes back, returning to the query form so another school can be tried.
        de_school_enroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mAdapter.setOnItemClickListener(new RecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, List<JSONObject> schoolDatas) {

            }
        });

    }

    private void initData() {

        Intent intent = getIntent();
        stu_name.setText(intent.getStringExtra("user"));
        stu_point.setText(intent.getStringExtra("snum"));
        school_name.setText(intent.getStringExtra("name"));
        // "subs" arrives as text and gets a percent sign appended, for example "85" is shown as
        // "85%".
        acceptance_number.setText(intent.getStringExtra("subs") + "%");
        try {

            // The extra must be JSON object text with a "list" array; when the sender stored an
            // empty string (no "recommends"), the constructor throws, the catch runs, and the list
            // stays empty while the header texts above stay filled.
            JSONArray jsonArray = new JSONObject(intent.getStringExtra("datas")).getJSONArray("list");
            for (int i=0;i<jsonArray.length();i++){
                datas.add(jsonArray.getJSONObject(i));
            }

            // initView has already created mAdapter, so here the else branch runs and hands the
            // filled list back to the adapter.
            if (mAdapter == null) {
                mAdapter = new RecommendAdapter(this, datas);
                rv_acc.setAdapter(mAdapter);
            } else {
                mAdapter.setRecommendAdapter(datas);
            }


        } catch (JSONException e) {
            // On a parse failure only the stack trace is logged; no message is shown.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverse slide pair matching the slide-in used when this screen was opened.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
}
