/*
 * Shows and edits the signed-in user's profile. onCreateView inflates the layout, binds the views
 * and ends by calling initData, which posts the stored token and fills nickname, address, avatar,
 * role, real name, sex and a masked phone number from the reply. Picking a new avatar leads
 * through onActivityResult, which shrinks the image, uploads it as a base64 data URI and keeps the
 * returned id in img_id; the confirm button later sends that id with the other fields. The three
 * requests share one AsyncHttpClient, and each callback returns early once the fragment has no
 * activity.
 */
package com.dorsator.smartstudents.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.utils.ImageFactory;
import com.dorsator.smartstudents.utils.PhotoUpLoad;
import com.dorsator.uiarch.utils.SharedPrefrenceUtil;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaButton;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;
import com.dorsator.uiarch.widget.UIRadiusImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//我的资料
public class MyProfileFragment extends BaseFragment {

    //弹出框  添加图片
    private Dialog photoDialog;
    //topBar
    private CustomTopbar mTopBar;
    //弹出框 从相册选取
    private PhotoUpLoad photoUpLoad;

    /**
     * Request code passed to requestPermissions for the storage prompt; it differs from codes 2
     * and 3, which onActivityResult handles.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * The avatar button checks only the write permission but requests both entries at once.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * 拍摄照片存放临时文件
     */
    private File sdcardTempFile = new File(Environment.getExternalStorageDirectory(), "user_icon.jpg");
    //用户头像
    private UIRadiusImageView user_head;
    //修改图片按钮
    private AlphaButton change_user_head;
    //修改昵称
    private EditText user_nikename;
    //角色
    private TextView user_type;
    //真实姓名
    private EditText user_name_change;
    //真实姓名
    private TextView user_name;
    //性别男，女
    private AppCompatRadioButton rb_sex_male, rb_sex_female;
    //手机号
    private TextView user_phonenumber;
    //地址
    private EditText user_address;
    //确认按钮
    private AlphaButton btn_make_sure;

    //    http
    private AsyncHttpClient client;
    // 加载进度
    private KProgressHUD hud;
    //    图片id
    private String img_id = "";
    //    图片加载工具
    private ImageLoader loader;

    /**
     * Builds the screen in one pass. The client and HUD come first because the click handlers and
     * initData use them; then come the views, the photo dialog, the top bar and the listeners.
     * initData runs last so its callbacks find every view already bound.
     */
    @Override
    protected View onCreateView() {
        // Inflated with a null parent, so the root view is not attached to any container here and
        // is returned as it is.
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_profile, null);
        //    http
        client = new AsyncHttpClient();
        // One HUD serves both saving and uploading, and it keeps the save label set below even
        // while an upload runs.
        hud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);
        hud.setLabel("正在修改");
        //    图片加载工具初始化
        loader = ImageLoader.getInstance();
        // The loader reference is taken before init, and the global instance is configured with
        // defaults each time the view is created.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getContext()));
        //导航栏
        mTopBar = (CustomTopbar) layout.findViewById(R.id.topbar);
        //用户头像
        user_head = (UIRadiusImageView) layout.findViewById(R.id.user_head);
        //修改图片按钮
        change_user_head = (AlphaButton) layout.findViewById(R.id.change_user_head);
        //修改昵称
        user_nikename = (EditText) layout.findViewById(R.id.user_nikename);
        //角色
        user_type = (TextView) layout.findViewById(R.id.user_type);
        //真实姓名
        user_name_change = (EditText) layout.findViewById(R.id.user_name_change);
        //真实姓名
        user_name = (TextView) layout.findViewById(R.id.user_name);
        //性别男，女
        rb_sex_male = (AppCompatRadioButton) layout.findViewById(R.id.rb_sex_male);
        rb_sex_female = (AppCompatRadioButton) layout.findViewById(R.id.rb_sex_female);
        //手机号
        user_phonenumber = (TextView) layout.findViewById(R.id.user_phonenumber);
        //地址
        user_address = (EditText) layout.findViewById(R.id.user_address);
        //确认按钮
        btn_make_sure = (AlphaButton) layout.findViewById(R.id.btn_make_sure);
        //弹出框设置
        photoUpLoad = new PhotoUpLoad();
        // The dialog is built once here and only shown later from the avatar button.
        photoDialog = photoUpLoad.createDialog(getContext());
        //      标题
        mTopBar.setTitle("我的资料");
        //      左边返回按钮
        AlphaTextView backView = new AlphaTextView(getContext());
        // The back view is built in code: black 14sp text with the back icon drawn to its left,
        // spanning the topbar height with 3dp top and bottom margins.
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(getContext(), 3);
        params.bottomMargin = UIUtils.dp2px(getContext(), 3);
        mTopBar.addLeftView(backView, R.id.left_back_view, params);
        //      返回按钮
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the activity's back handling rather than by removing the fragment
                // directly.
                getActivity().onBackPressed();
            }
        });
        change_user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The check sits in try/catch, so any exception from it is only logged and the
                    // dialog still opens.
                    int permission = ActivityCompat.checkSelfPermission(getContext(),
                            "android.permission.WRITE_EXTERNAL_STORAGE");

                    // When the permission is missing, the system prompt is requested, but the
                    // dialog below is shown right away without waiting for the answer.
                    if (permission != PackageManager.PERMISSION_GRANTED
                            ) {
                        // We don't have permission so prompt the user
                        ActivityCompat.requestPermissions(
                                getActivity(),
                                PERMISSIONS_STORAGE,
                                REQUEST_EXTERNAL_STORAGE
                        );
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                photoDialog.show();
            }
        });
        btn_make_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only nickname and address are required; an empty real name or an unchanged
                // avatar still passes.
                if (user_nikename.getText().toString().equals("")||user_address.getText().toString().equals("")){
                    Toast.makeText(getContext(),"请先填完信息",Toast.LENGTH_SHORT).show();
                }else {
                    hud.show();
                    RequestParams params = new RequestParams();
                    params.put("token", SharedPrefrenceUtil.getString(getContext(), "user_key", ""));
                    // img_id stays empty until an upload succeeds in onActivityResult, so saving
                    // without a new picture sends an empty avatar value.
                    params.put("avatar", img_id);
                    // The editable name field is visible only when the loaded profile had no name
                    // (see initData), so its text is sent; otherwise the fixed name already shown
                    // is sent back.
                    if (user_name_change.getVisibility() == View.VISIBLE) {
                        params.put("name", user_name_change.getText().toString());
                    } else {
                        params.put("name", user_name.getText().toString());
                    }
                    // Sex is sent as "1" for male and "2" otherwise, matching how initData reads
                    // "1" as male.
                    if (rb_sex_male.isChecked()) {
                        params.put("sex", "1");
                    } else {
                        params.put("sex", "2");

                    }
                    params.put("address", user_address.getText().toString());
                    params.put("user", user_nikename.getText().toString());
                    // The timeout is set on the shared client, so the 20000 ms also applies to any
                    // upload made after a save.
                    client.setTimeout(20000);
                    client.post(getContext(), "https://school.example/web_user/api/latest", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            // The reply can arrive after the fragment is detached; with no
                            // activity, the toasts and back navigation are skipped.
                            if (getActivity() == null) return;
                            try {
                                // A code of "200" means saved: the "data" text is shown and the
                                // screen closes. Any other code shows the server's "msg" and stays
                                // on the screen.
                                if (response.getString("code").equals("200")) {
                                    Toast.makeText(getContext(), response.optString("data"), Toast.LENGTH_SHORT).show();
                                    getActivity().onBackPressed();
                                }else {
                                    Toast.makeText(getContext(), response.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                                // hud.dismiss below sits outside the try, so the HUD also closes
                                // when the code field is missing and the JSONException is only
                                // logged.
                                super.onSuccess(statusCode, headers, response);
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            hud.dismiss();

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // The same detached-fragment check as the success path guards the
                            // toast and the dismiss.
                            if (getActivity() == null) return;
                            super.onFailure(statusCode, headers, responseString, throwable);
                            hud.dismiss();
                            Toast.makeText(getContext(),"服务器出错",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // JSON error bodies are turned into text and routed to the string
                            // overload, so both failure shapes show the same toast and close the
                            // HUD.
                            onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                        }
                    });
                }
            }
        });
        // The profile load starts only after every view field is assigned.
        initData();
        return layout;
    }

    //    http初始数据访问
    private void initData() {
        RequestParams params = new RequestParams();
        // The same stored token, read under "user_key" with an empty default, authenticates every
        // request in this fragment.
        params.put("token", SharedPrefrenceUtil.getString(getContext(), "user_key", ""));
        // No timeout is set before this call, so on first load the client uses its default until
        // the save button sets 20000 ms.
        client.post(getContext(), "https://school.example/web_user/api/byuser", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (getActivity() == null) return;
                // Only a "200" code fills the views; any other code leaves the layout's defaults
                // and shows no message.
                try {
                    //                 访问成功有数据的情况
                    if (response.getString("code").equals("200")) {
//                        设置数据
                        JSONObject jsonObject = response.getJSONObject("data");
//                        地址
                        user_address.setText(jsonObject.optString("address"));
//                        昵称
                        user_nikename.setText(jsonObject.optString("user"));
//                        用户头像
                        if (jsonObject.optString("avatar").equals("")||jsonObject.optString("avatar").equals("null")) {
                            // Both an empty value and the literal text "null" count as no avatar.
                            user_head.setImageResource(R.drawable.ic_default_head);
                        } else {
                            // Absolute URLs are shown as given; relative paths get the site host
                            // prefixed, so "/up/a.jpg" becomes the host followed by "/up/a.jpg".
                            if (jsonObject.optString("avatar").startsWith("http")) {
                                loader.displayImage(jsonObject.optString("avatar"), user_head);
                            } else {
                                loader.displayImage("http://school.example" + jsonObject.optString("avatar"), user_head);
                            }
                        }
//                        用户角色
                        if (jsonObject.optString("type").equals("1")) {
                            // Type "1" shows student; every other value, including an empty one,
                            // shows parent.
                            user_type.setText("学生");
                        } else {
                            user_type.setText("家长");
                        }
//                        用户名字
                        if (jsonObject.optString("name").equals("")) {
                            // With no name on record, the editable field replaces the text view,
                            // and this choice decides which text the save button sends as name.
                            user_name.setVisibility(View.GONE);
                            user_name_change.setVisibility(View.VISIBLE);
                        } else {
                            user_name.setVisibility(View.VISIBLE);
                            user_name_change.setVisibility(View.GONE);
                            user_name.setText(jsonObject.optString("name"));
                        }
//                        性别
                        if (jsonObject.optString("sex").equals("1")) {
                            // Both buttons are set explicitly so exactly one is checked; any sex
                            // other than "1", including empty, selects female.
                            rb_sex_male.setChecked(true);
                            rb_sex_female.setChecked(false);
                        } else {
                            rb_sex_female.setChecked(true);
                            rb_sex_male.setChecked(false);
                        }
//                        手机号码
                        if (!jsonObject.optString("mobile").equals("")&&!jsonObject.optString("mobile").equals("null")) {
                            // Keeps characters 0 to 2 and 7 to 10 and masks the middle, so
                            // "13812345678" shows as "138****5678".
                            user_phonenumber.setText(jsonObject.optString("mobile").substring(0, 3) + "****" + jsonObject.optString("mobile").substring(7, 11));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The parent handler is called after the views are filled; this load never shows
                // the HUD.
                super.onSuccess(statusCode, headers, response);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // With no HUD to close, failure handling here only shows the toast.
                if (getActivity() == null) return;
//                访问出错情况
                Toast.makeText(getContext(),"服务器出错",Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Error bodies are routed to the string overload as in the save request.
                onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
            }
        });
    }

    /**
     * Handles picture results by request code: 2 is a gallery pick, and 3 is a camera shot read
     * from sdcardTempFile. Both shrink the image and upload it, and on success they store the
     * returned id in img_id for the next save.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            /*
                             使用相册
                              */
            case 2:
                // A cancelled pick, meaning any result other than RESULT_OK, does nothing, and the
                // HUD is not shown.
                if (resultCode == Activity.RESULT_OK) {
                    hud.show();
                    // The gallery returns a content Uri, and its file path is read from the DATA
                    // column of the media store.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    String picturePath = null;
                    // A null cursor, an empty result or a missing column each leave picturePath
                    // null.
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
                    }
                    // The cursor is closed before the path is used, whether or not a row was read.
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Without a path there is nothing to decode, so the HUD closes and break ends
                    // the case before any request.
                    if (picturePath == null) {
                        hud.dismiss();
                        Toast.makeText(getContext(), "上传图片失败！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    //                    转换成bitmap类型并且限制图片大小避免占用过多的内存超过限制
                    Bitmap bit = ImageFactory.ratio(ImageFactory.getBitmap(picturePath), 48, 48);

                    // The upload body holds the token plus the shrunken bitmap as a JPEG base64
                    // data URI under "userimg".
                    RequestParams params = new RequestParams();
//                  传入参数
                    params.put("token", SharedPrefrenceUtil.getString(getContext(), "user_key", ""));
//                      图片转化成string
                    params.put("userimg", "data:image/jpeg;base64," + ImageFactory.bitmapToBase64(bit));
                    //                    http
//                    发送图片更换到http
                    client.post(getContext(),"https://school.example/web_user/api/uploadimg", params, new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            if (getActivity() == null) return;
                            try {
//                            图片成功成功保存设置图片，获取图片id
                                if (response.getString("code").equals("200")) {
                                    // The id and url sit two levels down, under data.data in the
                                    // reply.
                                    JSONObject jsonObject = response.getJSONObject("data").getJSONObject("data");
                                    // Kept for the save button, which sends it as "avatar"; a
                                    // later successful upload replaces it.
                                    img_id = jsonObject.optString("id");
                                    Toast.makeText(getContext(), "上传图片成功！", Toast.LENGTH_SHORT).show();
                                    // The gallery path shows the image from the server URL,
                                    // whereas the camera path shows the local bitmap before
                                    // uploading.
                                    loader.displayImage("http://school.example" + jsonObject.optString("url"), user_head);
                                }else {
                                    Toast.makeText(getContext(), "上传图片失败！", Toast.LENGTH_SHORT).show();
                                    // On a rejected upload the default head is shown and img_id
                                    // keeps its earlier value.
                                    user_head.setImageResource(R.drawable.ic_default_head);
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            super.onSuccess(statusCode, headers, response);
                            // Dismissed after the try block, so the HUD also closes when parsing
                            // fails.
                            hud.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            if (getActivity() == null) return;
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Toast.makeText(getContext(),"服务器出错",Toast.LENGTH_SHORT).show();
                            hud.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // Error bodies go through the string overload, so the toast and
                            // dismiss run once.
                            onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                        }
                    });
                }
                break;
            /*
             * 调用照相机返回图片文件
             */
            case 3:
                if (resultCode == Activity.RESULT_OK) {

                    hud.show();

                    // The camera writes to the fixed temp file, so its path is decoded directly
                    // without a media-store lookup.
                    Bitmap bit = ImageFactory.ratio(ImageFactory.getBitmap(sdcardTempFile.getPath()), 48, 48);

                    // On API 16 and above the shrunken bitmap is shown at once, before the server
                    // answers.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        user_head.setImageBitmap(bit);
                    }
                    RequestParams params = new RequestParams();
                    params.put("token", SharedPrefrenceUtil.getString(getContext(), "user_key", ""));
                    params.put("userimg", "data:image/jpeg;base64," + ImageFactory.bitmapToBase64(bit));
                    client.post(getContext(),"https://school.example/web_user/api/uploadimg", params, new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            if (getActivity() == null) return;
                            try {
//                            图片成功保存，获取图片id
                                if (response.getString("code").equals("200")) {
                                    JSONObject jsonObject = response.getJSONObject("data").getJSONObject("data");
                                    // Stored the same way as in the gallery case; no server URL is
                                    // loaded here because the local bitmap is already on screen.
                                    img_id = jsonObject.optString("id");
                                    Toast.makeText(getContext(), "上传图片成功！", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(getContext(), "上传图片失败！", Toast.LENGTH_SHORT).show();
                                    // Replaces the preview bitmap set above with the default head.
                                    user_head.setImageResource(R.drawable.ic_default_head);
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            super.onSuccess(statusCode, headers, response);
                            hud.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            if (getActivity() == null) return;
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Toast.makeText(getContext(),"服务器出错",Toast.LENGTH_SHORT).show();
                            hud.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // Error bodies are routed to the string overload, as in the gallery
                            // upload.
                            onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                        }
                    });
                }

                // Any other request code leaves the switch without action.
                break;
        }
    }
}
