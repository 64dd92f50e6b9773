/*
 * Links the openid passed in to an existing account, using a phone number and a password. initView
 * is run from the base constructor; it inflates the form, creates one HTTP client and one loading
 * dialog, and wires the two clickable views. The bind button posts openid, mobile and password,
 * and on a success status it stores the returned token under "user_key" and calls onFinish. Both
 * the forgot-password tap and the finish signal go through the single OnForgetClickListener, so
 * each is ignored until setDataOnClickListener has been called.
 */
package com.dorsator.smartstudents.fragment.bindingdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dorsator.smartstudents.R;
import com.dorsator.uiarch.utils.SharedPrefrenceUtil;
import com.dorsator.uiarch.widget.AlphaButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 绑定已有账号页面
 */
public class BindingDataController extends BindingDetailController {
    private EditText user_phonenumber,user_password;
    private AlphaButton btn_binging;
    private TextView tv_forget_pass;
    private OnForgetClickListener onForgetClickListener;
    /**
     * This is assigned only after the base constructor has run initView, so it is still null while
     * the listeners are wired; the bind handler reads it at click time, when it holds the
     * constructor argument.
     */
    private String openid;
    private AsyncHttpClient client;
    /**
     * One dialog is reused for every attempt: it is shown when a request starts and dismissed in
     * each callback of that request.
     */
    private KProgressHUD hud;

    public BindingDataController(Context context, String openid) {
        super(context);
        this.openid=openid;
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.binding_data_layout, this);
        user_phonenumber= (EditText) findViewById(R.id.user_phonenumber);
        user_password= (EditText) findViewById(R.id.user_password);
        btn_binging= (AlphaButton) findViewById(R.id.btn_binging);
        tv_forget_pass= (TextView) findViewById(R.id.tv_forget_pass);
        client=new AsyncHttpClient();
        //初始化loading
        hud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);
        hud.setLabel("正在绑定");
        btn_binging.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a field that is fully empty is rejected; text made only of spaces passes
                // and is sent as typed.
                if(!user_phonenumber.getText().toString().equals("") && !user_password.getText().toString().equals("")){
                    hud.show();
                    RequestParams params=new RequestParams();
                    params.put("openid",openid);
                    params.put("mobile",user_phonenumber.getText().toString());
                    params.put("password",user_password.getText().toString());
                    // loopj delivers these callbacks on the thread that created the handler, here
                    // the UI thread, so views and toasts are touched directly.
                    client.post(getContext(), "https://api.service.example/web_user/api/wxbind", params, new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            // The dialog is dismissed before parsing, so it closes whatever the
                            // body contains.
                            hud.dismiss();
                            // A missing code field does not throw; it compares unequal and takes
                            // the else branch.
                            if(response.optString("code").equals("200")){
                                try {
                                    // getJSONObject throws if data is missing or is not an object;
                                    // the catch below logs the error and shows no toast.
                                    JSONObject jsonObject=response.getJSONObject("data");
                                    // Status 1 and status 2 are handled the same way: the token is
                                    // saved first and then the host is told to finish. Any status
                                    // that matches no branch produces no visible result.
                                    if(jsonObject.optString("status").equals("1")){
                                        SharedPrefrenceUtil.putString(getContext(),"user_key",jsonObject.optString("token"));
                                        if(null!=onForgetClickListener){
                                            onForgetClickListener.onFinish();
                                        }
                                    }else if(jsonObject.optString("status").equals("2")){
                                        SharedPrefrenceUtil.putString(getContext(),"user_key",jsonObject.optString("token"));
                                        if(null!=onForgetClickListener){
                                            onForgetClickListener.onFinish();
                                        }
                                    }else if(jsonObject.optString("status").equals("3")){
                                        // These branches only show a toast, and the page stays
                                        // open for another try.
                                        Toast.makeText(getContext(), "openid为空", Toast.LENGTH_SHORT).show();
                                    }else if(jsonObject.optString("status").equals("4")){
                                        Toast.makeText(getContext(), "账号或密码错误", Toast.LENGTH_SHORT).show();
                                    }else if(jsonObject.optString("status").equals("4")){
                                        Toast.makeText(getContext(), "请尝试重新", Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    hud.dismiss();
                                }
                            }else{
                                Toast.makeText(getContext(), response.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        }

                        // loopj calls this overload when the error body is JSON or absent, as
                        // happens when the network is unreachable; the String overload below gets
                        // bodies that are not JSON.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Toast.makeText(getContext(), "当前网络连接异常，请检查网络后重试！", Toast.LENGTH_SHORT).show();
                            hud.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Toast.makeText(getContext(), "服务器出错", Toast.LENGTH_SHORT).show();
                            hud.dismiss();
                        }
                    });
                }else{
                    Toast.makeText(getContext(), "请先填写信息", Toast.LENGTH_SHORT).show();
                }


            }
        });
        tv_forget_pass.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set, tapping the link does nothing.
                if(null!=onForgetClickListener){
                    onForgetClickListener.onForget();
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public String getTitle() {
        return "绑定已有账号";
    }

    /**
     * 设置忘记密码点击事件
     */
    public void setDataOnClickListener(OnForgetClickListener onForgetClickListener) {
        // This replaces any earlier listener; the one instance receives both onForget and
        // onFinish.
        this.onForgetClickListener=onForgetClickListener;
    }

    /**
     * onForget is called for the forgot-password link, and onFinish only after a successful bind
     * has stored the token.
     */
    public interface OnForgetClickListener{
        public void onForget();
        public void onFinish();
    }
}
