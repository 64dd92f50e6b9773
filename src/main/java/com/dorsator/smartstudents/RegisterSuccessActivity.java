/*
 * Confirmation screen shown after registering, with a title bar built in code. The "返回" view in
 * the bar and the "去登录" button share one listener, which calls onBackPressed. Leaving the screen
 * therefore always goes through onBackPressed, and that plays the reverse slide animation.
 */
package com.dorsator.smartstudents;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaButton;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;

/**
 * Says that the registration succeeded. It opens above the login screen (the registration screen
 * closes), so both "去登录" and back return to it; registering stores no token.
 */
public class RegisterSuccessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);
        CustomTopbar topBar = (CustomTopbar) findViewById(R.id.topbar);
        topBar.setTitle("注册成功");
        // The back view is built in code, not in the layout, so its text, colour, size and arrow
        // icon are set here before it is added to the bar.
        AlphaTextView backView = new AlphaTextView(this);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);
        // The view fills the bar's height, with 3 dp cut off at the top and at the bottom.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(this, 3f);
        params.bottomMargin = UIUtils.dp2px(this, 3f);
        // A single listener is shared by the bar's back view and the "去登录" button, so both leave
        // in the same way.
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        backView.setOnClickListener(back);
        topBar.addLeftView(backView, R.id.left_back_view, params);
        ((AlphaButton) findViewById(R.id.btn_to_login)).setOnClickListener(back);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, which starts finishing the activity, so the
        // slide-in-left and slide-out-right pair replaces the default close animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
