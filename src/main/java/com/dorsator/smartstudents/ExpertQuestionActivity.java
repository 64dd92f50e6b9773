/*
 * Shows one question and its answer, both passed in as string extras of the launching Intent,
 * under a top bar with a back button. initView must run before initData because initData writes
 * into the two text views that initView looks up. Nothing is fetched from the network.
 */
package com.dorsator.smartstudents;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;

public class ExpertQuestionActivity extends AppCompatActivity {
    private CustomTopbar mTopBar;
    private TextView question_content,anwser_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_expert_question);
        initView();
        initData();
    }

    private void initView() {
        mTopBar = (CustomTopbar)findViewById(R.id.topbar);
        question_content = (TextView)findViewById(R.id.question_content);
        anwser_content = (TextView)findViewById(R.id.anwser_content);
        mTopBar.setTitle("专家答疑");
        AlphaTextView backView = new AlphaTextView(this);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);
        // Width fits the label and icon, and height fills the top bar less 3 dp at top and bottom.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(ExpertQuestionActivity.this, 3f); //将其边距设置下
        params.bottomMargin = UIUtils.dp2px(ExpertQuestionActivity.this, 3f); //将其边距设置下
        backView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTopBar.addLeftView(backView, R.id.left_back_view, params);
    }

    private void initData() {
        Intent intent = getIntent();
        // Extra keys must match the sender's exactly, including the spelling "anwser". A missing
        // extra comes back as null, which a TextView shows as empty text.
        question_content.setText(intent.getStringExtra("question"));
        anwser_content.setText(intent.getStringExtra("anwser"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has finished the activity, so the slide animation applies
        // to this exit rather than to a later transition.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
}
