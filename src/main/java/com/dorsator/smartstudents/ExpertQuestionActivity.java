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
        AlphaTextView mFuCTopicTextView = new AlphaTextView(this);
        mFuCTopicTextView.setText("返回");
        mFuCTopicTextView.setGravity(Gravity.CENTER);
        mFuCTopicTextView.setTextColor(Color.parseColor("#000000"));
        mFuCTopicTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mFuCTopicTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);
        RelativeLayout.LayoutParams mFuCTopicLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFuCTopicLayoutParams.topMargin = UIUtils.dp2px(ExpertQuestionActivity.this, 3f); //将其边距设置下
        mFuCTopicLayoutParams.bottomMargin = UIUtils.dp2px(ExpertQuestionActivity.this, 3f); //将其边距设置下
        mFuCTopicTextView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTopBar.addLeftView(mFuCTopicTextView, R.id.left_back_view, mFuCTopicLayoutParams);
    }

    private void initData() {
        Intent intent = getIntent();
        question_content.setText(intent.getStringExtra("question"));
        anwser_content.setText(intent.getStringExtra("anwser"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
}
