/*
 * Builds the admission-rate screen: it inflates a layout with two image buttons and puts a back
 * label in the top bar. One button opens AcceptanceFindActivity with a right-to-left slide. The
 * other creates BaseTextureSupportMapFragmentActivity by reflection and passes it to
 * startFragment. No state is kept beyond the three view fields set while the view is created.
 */
package com.dorsator.smartstudents.fragment.home;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorsator.smartstudents.AcceptanceFindActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.map.BaseTextureSupportMapFragmentActivity;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaImageButton;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;

/**
 * 录取率查询
 *
 */
public class AcceptanceController extends BaseFragment {

    private static final String TAG = "AcceptanceController";

    private CustomTopbar mTopBar;
    private AlphaImageButton acceptance_map;
    private AlphaImageButton acceptance_find;

    @Override
    protected View onCreateView() {
        // With a null parent, the root element's layout_ attributes in acceptance_layout are not
        // applied.
        View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.acceptance_layout, null);
        mTopBar = (CustomTopbar) layoutView.findViewById(R.id.topbar);
        acceptance_map = (AlphaImageButton) layoutView.findViewById(R.id.acceptance_map);
        acceptance_find = (AlphaImageButton) layoutView.findViewById(R.id.acceptance_find);
        mTopBar.setTitle("录取率");
        // The back label is built in code, not in the layout: text with the back icon drawn to its
        // left, full top-bar height and 3dp margins above and below.
        AlphaTextView backView = new AlphaTextView(getContext());
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(getContext(), 3);
        params.bottomMargin = UIUtils.dp2px(getContext(), 3);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back delegates to the host activity, so whatever that activity does on back (pop
                // a fragment or finish) applies here.
                getActivity().onBackPressed();
            }
        });
        mTopBar.addLeftView(backView, R.id.left_back_view, params);

        acceptance_find.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AcceptanceFindActivity.class);
                getActivity().startActivity(intent);
                // Must run right after startActivity so the slide replaces the default transition
                // for this launch.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left) ;
            }
        });

        acceptance_map.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                try {
                    // Class.newInstance needs an accessible no-argument constructor. If creation
                    // fails, the stack trace is printed and nothing opens.
                    startFragment(BaseTextureSupportMapFragmentActivity.class.newInstance());
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });

        return layoutView;
    }

}
