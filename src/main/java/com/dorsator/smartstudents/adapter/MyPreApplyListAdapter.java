/*
 * Lists the user's appointment orders from JSON records and offers a refund only on orders whose
 * order_type is "5". Tapping a row opens InstitutionsDetailActivity for that order's school. The
 * refund button opens a confirmation dialog. Confirming it shows the shared progress HUD and posts
 * the stored token and the order number through the shared AsyncHttpClient. The row's status text
 * and button are then rewritten from the status the server returns, and each of the three
 * overridden callbacks dismisses the HUD.
 */
package com.dorsator.smartstudents.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dorsator.smartstudents.InstitutionsDetailActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.uiarch.utils.SharedPrefrenceUtil;
import com.dorsator.uiarch.widget.AlphaButton;
import com.dorsator.uiarch.widget.UIRadiusImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约列表
 */
public class MyPreApplyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<JSONObject> datas;
    private ImageLoader loader;
    /**
     * One HUD per adapter, reused for every refund request; its spinner style, dim amount and
     * label are fixed at construction.
     */
    private KProgressHUD hud;
    /**
     * Shared by all refund requests made from this adapter.
     */
    private AsyncHttpClient client;

    public MyPreApplyListAdapter(Context context, List<JSONObject> datas) {
        this.context = context;
        this.datas = datas;
        this.hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        this.hud.setDimAmount(0.5f);
        this.hud.setLabel("正在退款");
        this.client = new AsyncHttpClient();
        loader = ImageLoader.getInstance();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_pre_apply, parent, false);
        return new PreApplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final PreApplyViewHolder preApplyViewHolder = (PreApplyViewHolder) holder;
        // The image value always gets the server base put in front; unlike avatars, there is no
        // full-URL check.
        loader.displayImage("http://campus-app.example" + datas.get(position).optString("image"), preApplyViewHolder.my_preapply_img);
        preApplyViewHolder.my_preapply_title.setText(datas.get(position).optString("name"));
        preApplyViewHolder.my_preapply_cycle.setText(datas.get(position).optString("cycle"));
        // The price is shown with the yuan sign appended, so 120 shows as 120元.
        preApplyViewHolder.my_preapply_money.setText(datas.get(position).optString("price") + "元");
        preApplyViewHolder.my_preapply_school_name.setText(datas.get(position).optString("school_name"));
        preApplyViewHolder.my_preapply_time.setText(datas.get(position).optString("add_time"));
        preApplyViewHolder.info_about.setText((datas.get(position).optString("order_type_msg")));
        // optString turns a numeric 5 into "5" as well, so both JSON forms match. Every other type
        // hides the button with GONE, so a recycled row does not keep a visible button from an
        // earlier order.
        if(datas.get(position).optString("order_type").equals("5")){
            preApplyViewHolder.btn_moneyout.setVisibility(View.VISIBLE);
            preApplyViewHolder.btn_moneyout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position and the holder are captured so that the dialog's callbacks update
                    // the views of this row.
                    showNormalDialog(position,preApplyViewHolder);
                }
            });

        } else preApplyViewHolder.btn_moneyout.setVisibility(View.GONE);
        preApplyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast that follows requires context to be an Activity. The detail screen
                // receives the record's school_id and a type of "0".
                Intent intent = new Intent(context, InstitutionsDetailActivity.class);
                intent.putExtra("id", datas.get(position).optString("school_id"));
                intent.putExtra("type", "0");
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    private class PreApplyViewHolder extends RecyclerView.ViewHolder {

        private UIRadiusImageView my_preapply_img;
        private TextView my_preapply_title, my_preapply_cycle, my_preapply_money, my_preapply_school_name, my_preapply_time;
        private AlphaButton btn_moneyout;
        private TextView info_about;

        public PreApplyViewHolder(View itemView) {
            super(itemView);
            my_preapply_img = (UIRadiusImageView) itemView.findViewById(R.id.my_preapply_img);
            my_preapply_title = (TextView) itemView.findViewById(R.id.my_preapply_title);
            my_preapply_cycle = (TextView) itemView.findViewById(R.id.my_preapply_cycle);
            my_preapply_money = (TextView) itemView.findViewById(R.id.my_preapply_money);
            my_preapply_school_name = (TextView) itemView.findViewById(R.id.my_preapply_school_name);
            my_preapply_time = (TextView) itemView.findViewById(R.id.my_preapply_time);
            info_about = (TextView) itemView.findViewById(R.id.info_about);
            btn_moneyout = (AlphaButton) itemView.findViewById(R.id.btn_moneyout);
        }
    }

    /**
     * 退款确认对话框，确认后提交退款请求并按返回的状态更新条目
     */
    private void showNormalDialog(final int position, final PreApplyViewHolder preApplyViewHolder) {
        // Building and showing the dialog sends nothing; only the positive button starts a refund
        // request.
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(context);
        normalDialog.setIcon(R.drawable.money_out_icon);
        normalDialog.setTitle("退款提示");
        normalDialog.setMessage("尊敬的用户您好，退款需要人工审核，请联系000-00000000");
        normalDialog.setPositiveButton("是的",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       // The HUD is shown before posting and is dismissed by whichever callback
                       // below runs.
                       hud.show();
                        RequestParams params = new RequestParams();
                        // The token comes from shared preferences under user_key; the default is
                        // used when nothing is stored.
                        String key = SharedPrefrenceUtil.getString(context, "user_key", "");
                        params.put("token", key);
                        params.put("order_no", datas.get(position).optString("order_no"));
                        // The post is asynchronous. The library runs these callbacks on the looper
                        // of the thread that made the request, here the UI thread, so they can
                        // change views directly.
                        client.post(context, "https://campus-app.example/web_user/api/refund", params,new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                // Only code "200" counts as success; any other code leaves the row
                                // unchanged and falls through to dismissing the HUD.
                                if(response.optString("code").equals("200")){
                                    try {
                                        // getJSONObject throws when data is missing or is not an
                                        // object, which lands in the catch. The response changes
                                        // only the bound views, not datas, so binding this
                                        // position again redraws it from the original record.
                                        JSONObject jsonObject = response.getJSONObject("data");
                                        // Statuses 1, 2 and 4 show the server's desc and disable
                                        // the button. Status 3 does the same, also turns the text
                                        // red and shows a success toast.
                                        if(jsonObject.optString("status").equals("1")){
                                            preApplyViewHolder.info_about.setText(jsonObject.optString("desc"));
                                            // With clicks off on this view, the dialog cannot be
                                            // opened again from this row while it stays bound.
                                            preApplyViewHolder.btn_moneyout.setClickable(false);
                                            preApplyViewHolder.btn_moneyout.setBackgroundResource(R.drawable.bg_login_gradient_btn_nocheck);
                                        }else if(jsonObject.optString("status").equals("2")){
                                            preApplyViewHolder.info_about.setText(jsonObject.optString("desc"));
                                            preApplyViewHolder.btn_moneyout.setClickable(false);
                                            preApplyViewHolder.btn_moneyout.setBackgroundResource(R.drawable.bg_login_gradient_btn_nocheck);
                                        }else if(jsonObject.optString("status").equals("3")){
                                            preApplyViewHolder.info_about.setText(jsonObject.optString("desc"));
                                            preApplyViewHolder.btn_moneyout.setClickable(false);
                                            preApplyViewHolder.info_about.setTextColor(Color.parseColor("#FF3030"));
                                            preApplyViewHolder.btn_moneyout.setBackgroundResource(R.drawable.bg_login_gradient_btn_nocheck);
                                            Toast.makeText(context,"退款申请成功",Toast.LENGTH_SHORT).show();
                                        }else if(jsonObject.optString("status").equals("4")){
                                            preApplyViewHolder.info_about.setText(jsonObject.optString("desc"));
                                            preApplyViewHolder.btn_moneyout.setClickable(false);
                                            preApplyViewHolder.btn_moneyout.setBackgroundResource(R.drawable.bg_login_gradient_btn_nocheck);
                                        }else{
                                            // Any other status shows a fixed not-found message and
                                            // greys the button's background but leaves it
                                            // clickable.
                                            preApplyViewHolder.info_about.setText("没有查询到状态");
                                            preApplyViewHolder.btn_moneyout.setBackgroundResource(R.drawable.bg_login_gradient_btn_nocheck);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        hud.dismiss();
                                    }
                                }
                                // Runs after every code and status path, including after the
                                // catch.
                                hud.dismiss();
                            }
                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                Toast.makeText(context,"当前网络连接异常，请检查网络后重试！",Toast.LENGTH_SHORT).show();
                                hud.dismiss();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                Toast.makeText(context,"服务器出错",Toast.LENGTH_SHORT).show();
                                hud.dismiss();
                            }
                        });
                    }
                });
        // Cancelling only closes the dialog; no request is made.
        normalDialog.setNegativeButton("返回",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        normalDialog.show();
    }
}
