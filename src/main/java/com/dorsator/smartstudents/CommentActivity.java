/*
 * Lets the user write a text review and attach photos through a row of nine image slots, then
 * posts the review to a web API. Tapping slot k (reg_phone1..reg_phone9) stores its 0-based index
 * in num and opens the photo dialog; the picked image arrives in onActivityResult under request
 * code 2 (a content URI) or 3 (the file at sdcardTempFile). There it is drawn into the slot, which
 * reveals the next slot, and uploaded at once as a base64 data URI; on success the returned image
 * id is stored in imgid under the slot index, and on failure the slot is reset. The submit button
 * sends the text, the caller's id and type extras, and the comma-joined ids from imgid, and closes
 * the screen when the server answers code "200". num, imgid, the HTTP client and the progress HUD
 * are shared between the click handlers and the asynchronous callbacks.
 */
package com.dorsator.smartstudents;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dorsator.smartstudents.utils.ImageFactory;
import com.dorsator.smartstudents.utils.PhotoUpLoad;
import com.dorsator.uiarch.utils.SharedPrefrenceUtil;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaButton;
import com.dorsator.uiarch.widget.AlphaImageButton;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends AppCompatActivity {
    private CustomTopbar mTopBar ;
    /**
     * The nine photo slots; slot index i (0..8) always maps to reg_phone(i+1), both here and in
     * showPhoto and resetPhoto.
     */
    private AlphaImageButton reg_phone1,reg_phone2,reg_phone3,reg_phone4,reg_phone5,reg_phone6,reg_phone7,reg_phone8,reg_phone9;
    /**
     * One client serves every request, and setTimeout changes it for all later posts, so each post
     * sets its own timeout just before sending.
     */
    private AsyncHttpClient client;
    private EditText comment_content;
    private AlphaButton sure_btn ;
    /**
     * Spinner shown while an upload or the submit is running; every response path of those
     * requests dismisses it.
     */
    private KProgressHUD hud ;
    private Dialog photoDialog;
    private PhotoUpLoad photoUpLoad ;
    /**
     * Fixed file in the external storage root that the request code 3 branch decodes; its name
     * never changes, so each new result replaces the previous file.
     */
    private File sdcardTempFile = new File(Environment.getExternalStorageDirectory(), "user_icon.jpg");
    /**
     * Index of the slot the user tapped last (0..8). The upload callbacks read this field when
     * they run, not when the request was sent, so the id and any reset go to whatever slot is
     * current at that moment.
     */
    private int num ;
    /**
     * Slot index to server image id. Because the key is the slot, uploading a new photo into the
     * same slot replaces that slot's id instead of adding a second one.
     */
    private Map<Integer, String> imgid  = new HashMap<Integer, String>() ;
    /**
     * 权限
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together with REQUEST_EXTERNAL_STORAGE as the request
     * code.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before initView, because initView looks up every view by id and
        // would get null otherwise.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        initView();
    }
    /**
     * Builds all views, the shared client, the HUD and the photo dialog, and attaches every
     * listener; it runs once from onCreate.
     */
    private void initView(){
        mTopBar = (CustomTopbar)findViewById(R.id.topbar);
        reg_phone1 = (AlphaImageButton)findViewById(R.id.reg_phone1) ;
        reg_phone2 = (AlphaImageButton)findViewById(R.id.reg_phone2) ;
        reg_phone3 = (AlphaImageButton)findViewById(R.id.reg_phone3) ;
        reg_phone4 = (AlphaImageButton)findViewById(R.id.reg_phone4) ;
        reg_phone5 = (AlphaImageButton)findViewById(R.id.reg_phone5) ;
        reg_phone6 = (AlphaImageButton)findViewById(R.id.reg_phone6) ;
        reg_phone7 = (AlphaImageButton)findViewById(R.id.reg_phone7) ;
        reg_phone8 = (AlphaImageButton)findViewById(R.id.reg_phone8) ;
        reg_phone9 = (AlphaImageButton)findViewById(R.id.reg_phone9) ;
        comment_content = (EditText)findViewById(R.id.comment_content) ;
        sure_btn = (AlphaButton)findViewById(R.id.sure_btn) ;
        //设置loading效果
        client = new AsyncHttpClient();
        hud = KProgressHUD.create(CommentActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);
        hud.setLabel("正在上传...");
        mTopBar.setTitle("我要点评");
        photoUpLoad = new PhotoUpLoad() ;
        // The dialog is built once and reused for all nine slots; which slot it fills is decided
        // only by num.
        photoDialog = photoUpLoad.createDialog(CommentActivity.this) ;
        // Back button for the top bar; it calls onBackPressed so it plays the same slide animation
        // as the system back key.
        AlphaTextView backView = new AlphaTextView(this);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);
        // Wraps the text width and fills the bar's height, with 3 dp kept free above and below.
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.MATCH_PARENT);
        backLp.topMargin = UIUtils.dp2px(this, 3);
        backLp.bottomMargin = UIUtils.dp2px(this, 3);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTopBar.addLeftView(backView, R.id.left_back_view, backLp);
        // If write permission is missing, the system request is started but not waited for: num is
        // set and the dialog opens straight away in the same click. The eight listeners below do
        // the same with num 1 to 8.
        reg_phone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //检测是否有写的权限
                    int permission = ActivityCompat.checkSelfPermission(CommentActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // 没有写的权限，去申请写的权限，会弹出对话框
                        ActivityCompat.requestPermissions(CommentActivity.this,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
                    }}catch (Exception e){
                    e.printStackTrace();
                }
                // num must be set before the dialog opens so that the later result is written into
                // this slot.
                num = 0 ;
                photoDialog.show();
            }
        });
        // Slot 2, same flow with index 1.
        reg_phone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //检测是否有写的权限
                    int permission = ActivityCompat.checkSelfPermission(CommentActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // 没有写的权限，去申请写的权限，会弹出对话框
                        ActivityCompat.requestPermissions(CommentActivity.this,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
                    }}catch (Exception e){
                    e.printStackTrace();
                }
                num = 1 ;
                photoDialog.show();
            }
        });
        // Slot 3, index 2.
        reg_phone3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //检测是否有写的权限
                    int permission = ActivityCompat.checkSelfPermission(CommentActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // 没有写的权限，去申请写的权限，会弹出对话框
                        ActivityCompat.requestPermissions(CommentActivity.this,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
                    }}catch (Exception e){
                    e.printStackTrace();
                }
                num = 2 ;
                photoDialog.show();
            }
        });
        // Slot 4, index 3.
        reg_phone4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //检测是否有写的权限
                    int permission = ActivityCompat.checkSelfPermission(CommentActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // 没有写的权限，去申请写的权限，会弹出对话框
                        ActivityCompat.requestPermissions(CommentActivity.this,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
                    }}catch (Exception e){
                    e.printStackTrace();
                }
                num = 3 ;
                photoDialog.show();
            }
        });
        // Slot 5, index 4.
        reg_phone5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //检测是否有写的权限
                    int permission = ActivityCompat.checkSelfPermission(CommentActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // 没有写的权限，去申请写的权限，会弹出对话框
                        ActivityCompat.requestPermissions(CommentActivity.this,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
                    }}catch (Exception e){
                    e.printStackTrace();
                }
                num = 4 ;
                photoDialog.show();
            }
        });
        // Slot 6, index 5.
        reg_phone6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //检测是否有写的权限
                    int permission = ActivityCompat.checkSelfPermission(CommentActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // 没有写的权限，去申请写的权限，会弹出对话框
                        ActivityCompat.requestPermissions(CommentActivity.this,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
                    }}catch (Exception e){
                    e.printStackTrace();
                }
                num = 5 ;
                photoDialog.show();
            }
        });
        // Slot 7, index 6.
        reg_phone7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //检测是否有写的权限
                    int permission = ActivityCompat.checkSelfPermission(CommentActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // 没有写的权限，去申请写的权限，会弹出对话框
                        ActivityCompat.requestPermissions(CommentActivity.this,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
                    }}catch (Exception e){
                    e.printStackTrace();
                }
                num = 6 ;
                photoDialog.show();
            }
        });
        // Slot 8, index 7.
        reg_phone8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //检测是否有写的权限
                    int permission = ActivityCompat.checkSelfPermission(CommentActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // 没有写的权限，去申请写的权限，会弹出对话框
                        ActivityCompat.requestPermissions(CommentActivity.this,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
                    }}catch (Exception e){
                    e.printStackTrace();
                }
                num = 7 ;
                photoDialog.show();
            }
        });
        // Slot 9, the last one, index 8; showPhoto reveals no further slot after it.
        reg_phone9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //检测是否有写的权限
                    int permission = ActivityCompat.checkSelfPermission(CommentActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // 没有写的权限，去申请写的权限，会弹出对话框
                        ActivityCompat.requestPermissions(CommentActivity.this,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
                    }}catch (Exception e){
                    e.printStackTrace();
                }
                num = 8 ;
                photoDialog.show();
            }
        });
        // Switches only the submit button's background between the empty and non-empty look; the
        // button stays clickable, so the click handler repeats the empty check.
        comment_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only exactly empty text counts as empty; text of spaces alone gets the active
                // background.
                if (comment_content.getText().toString().equals("")){
                    sure_btn.setBackgroundResource(R.drawable.bg_login_gradient_btn_nocheck);
                }else {
                    sure_btn.setBackgroundResource(R.drawable.bg_login_gradient_btn);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (comment_content.getText().toString().equals("")){
                    sure_btn.setBackgroundResource(R.drawable.bg_login_gradient_btn_nocheck);
                }else {
                    sure_btn.setBackgroundResource(R.drawable.bg_login_gradient_btn);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (comment_content.getText().toString().equals("")){
                    sure_btn.setBackgroundResource(R.drawable.bg_login_gradient_btn_nocheck);
                }else {
                    sure_btn.setBackgroundResource(R.drawable.bg_login_gradient_btn);
                }

            }
        });
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same empty test as the watcher; whitespace-only content passes and is sent.
                if (comment_content.getText().toString().equals("")){
                    Toast.makeText(CommentActivity.this, "您还没写点评内容", Toast.LENGTH_SHORT).show();
                }else {
                    hud.show();
                    RequestParams params = new RequestParams();
                    // Token saved under "user_key"; when no value is stored the empty default is
                    // sent.
                    params.put("token", SharedPrefrenceUtil.getString(CommentActivity.this, "user_key", ""));
                    // The target's id comes from the launching intent's "id" extra.
                    params.put("school_id", getIntent().getStringExtra("id"));
                    params.put("content", comment_content.getText().toString());
                    // The "type" extra must be present, because a null from getStringExtra makes
                    // this equals call throw. "institutions" sends type "4" and any other value
                    // sends "1".
                    if (getIntent().getStringExtra("type").equals("institutions")){
                        params.put("type", "4");
                    }else {
                        params.put("type","1");
                    }
                    // Joins the stored ids with a trailing comma after each, in the map's
                    // iteration order. Example: {0:"12", 2:"40"} builds "12,40," and the trim
                    // below turns it into "12,40".
                    String album = "";
                    for (String id : imgid.values()){
                        album = album + id + ",";
                    }
                    // With no photos the loop adds nothing and the trim is skipped, so an empty
                    // album string is sent.
                    if (imgid.size() >0 ){
                        album = album.substring(0,album.length()-1);
                    }
                    params.put("album", album);
                    // 20 seconds; needed here because an earlier camera upload may have left the
                    // shared client at 30 seconds.
                    client.setTimeout(20000);
                    client.post(CommentActivity.this, "https://api.example/comment/api/update", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                // The code is compared as a string; if the response has no "code"
                                // key, getString throws and the catch below handles it.
                                if (response.getString("code").equals("200")) {
                                    Toast.makeText(CommentActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                                    // Leaves the screen with the slide-out animation once the
                                    // comment is accepted.
                                    onBackPressed();
                                } else {
                                    Log.d("JSONFailure", response.toString());
                                    // The server's "msg" text is shown as given; optString gives
                                    // an empty string when it is missing.
                                    Toast.makeText(CommentActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                                super.onSuccess(statusCode, headers, response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Placed after the try/catch so the spinner closes even when the
                            // response JSON lacks an expected key.
                            hud.dismiss();
                        }

                        // The two failure overloads differ only in the form of the error body
                        // handed over; each dismisses the spinner and shows its own message.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            hud.dismiss();
                            Toast.makeText(CommentActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            hud.dismiss();
                            Toast.makeText(CommentActivity.this, "当前网络连接异常，请检查网络后重试！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 2: the result intent carries a content URI, which is turned into a file path
            // through the MediaStore DATA column.
            case 2:
                if (resultCode == RESULT_OK) {
                    hud.show();
                    final Bitmap bit ;
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    // No cursor or no row means no path; the spinner is dismissed and the switch
                    // is left, so the slot keeps its old look and nothing is uploaded.
                    if (cursor == null || !cursor.moveToFirst()) {
                        if (cursor != null) cursor.close();
                        hud.dismiss();
                        break;
                    }

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    // The decoded bitmap is what the slot shows; a copy passed through
                    // ImageFactory.ratio with 48 and 48 is what gets encoded and sent.
                    bit = ImageFactory.getBitmap(picturePath);
                    // The slot is drawn before the upload finishes, so failure paths have to call
                    // resetPhoto to take it back.
                    showPhoto(num,bit);
                    Bitmap bitmap = ImageFactory.ratio(bit, 48, 48);
                    RequestParams params = new RequestParams();
                    params.put("token", SharedPrefrenceUtil.getString(CommentActivity.this, "user_key", ""));
                    // The image goes as a data URI string: the JPEG prefix followed by the base64
                    // text.
                    params.put("userimg", "data:image/jpeg;base64," + ImageFactory.bitmapToBase64(bitmap));
                    Log.d("userimg", ImageFactory.bitmapToBase64(bitmap));
                    // 20 seconds for uploads from code 2; the code 3 branch uses 30.
                    client.setTimeout(20000);
                    client.post(CommentActivity.this, "https://api.example/web_user/api/uploadimg", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                if (response.getString("code").equals("200")){
                                    Toast.makeText(CommentActivity.this,"上传成功",Toast.LENGTH_SHORT).show();
                                    // The id sits two levels down under data.data. If either
                                    // object is missing, getJSONObject throws, the catch runs, the
                                    // spinner still closes, but the slot keeps its picture and no
                                    // id is stored.
                                    JSONObject jsonObject = response.getJSONObject("data").getJSONObject("data") ;
                                    // Stored under the current num; re-uploading into the same
                                    // slot replaces the earlier id.
                                    imgid.put(num,jsonObject.optString("id"));
                                }else {
                                    Toast.makeText(CommentActivity.this,response.optString("msg"),Toast.LENGTH_SHORT).show();
                                    // Server rejected the image: the slot goes back to its
                                    // placeholder and the slot after it is hidden again.
                                    resetPhoto(num);
                                }
                                super.onSuccess(statusCode, headers, response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            hud.dismiss();
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            hud.dismiss();
                            Toast.makeText(CommentActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
                            // Server error: reset this slot so the screen does not show a photo
                            // with no uploaded id.
                            resetPhoto(num);
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            hud.dismiss();
                            Toast.makeText(CommentActivity.this, "当前网络连接异常，请检查网络后重试！", Toast.LENGTH_SHORT).show();
                            // Network failure: same reset as the server-error path.
                            resetPhoto(num);
                        }
                    });
                }
                break;
            // Code 3: no intent data is read; the image is decoded from sdcardTempFile.
            case 3:
                if (resultCode == RESULT_OK) {
                    hud.show();
                    Bitmap bit = ImageFactory.getBitmap(sdcardTempFile.getPath());
                    showPhoto(num,bit);
                    Bitmap bitmap = ImageFactory.ratio(bit, 48, 48);
                    RequestParams params = new RequestParams();
                    params.put("token", SharedPrefrenceUtil.getString(CommentActivity.this, "user_key", ""));
                    params.put("userimg", "data:image/jpeg;base64," + ImageFactory.bitmapToBase64(bitmap));
                    // 30 seconds; this value stays on the shared client until the next post sets
                    // its own.
                    client.setTimeout(30000);
                    client.post(CommentActivity.this, "https://api.example/web_user/api/uploadimg", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                if (response.getString("code").equals("200")){
                                    Toast.makeText(CommentActivity.this,"上传成功",Toast.LENGTH_SHORT).show();
                                    JSONObject jsonObject = response.getJSONObject("data").getJSONObject("data") ;
                                    // Same id extraction and storage as in the code 2 branch.
                                    imgid.put(num,jsonObject.optString("id"));
                                }else {
                                    Toast.makeText(CommentActivity.this,response.optString("msg"),Toast.LENGTH_SHORT).show();
                                    // Rejected by the server: restore the placeholder for this
                                    // slot.
                                    resetPhoto(num);
                                }
                                super.onSuccess(statusCode, headers, response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            hud.dismiss();
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            hud.dismiss();
                            Toast.makeText(CommentActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
                            // Server error: undo the early preview.
                            resetPhoto(num);
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            hud.dismiss();
                            Toast.makeText(CommentActivity.this, "当前网络连接异常，请检查网络后重试！", Toast.LENGTH_SHORT).show();
                            // Network failure: undo the early preview.
                            resetPhoto(num);
                        }
                    });

                }
                break;
            default:
                break;


        }

    }
    /**
     * Draws bit as the background of slot num and makes slot num+1 visible, so the row grows one
     * slot at a time. On API levels below 16 the image is not drawn but the next slot still
     * appears; index 8 has no next slot, and values outside 0..8 change nothing.
     */
    private void showPhoto(int num,Bitmap bit){
        if(num == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                reg_phone1.setBackground(new BitmapDrawable(bit));
            }
            reg_phone2.setVisibility(View.VISIBLE);
        } else if(num == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                reg_phone2.setBackground(new BitmapDrawable(bit));
            }
            reg_phone3.setVisibility(View.VISIBLE);
        } else if(num == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                reg_phone3.setBackground(new BitmapDrawable(bit));
            }
            reg_phone4.setVisibility(View.VISIBLE);
        } else if(num == 3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                reg_phone4.setBackground(new BitmapDrawable(bit));
            }
            reg_phone5.setVisibility(View.VISIBLE);
        } else if(num == 4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                reg_phone5.setBackground(new BitmapDrawable(bit));
            }
            reg_phone6.setVisibility(View.VISIBLE);
        } else if(num == 5) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                reg_phone6.setBackground(new BitmapDrawable(bit));
            }
            reg_phone7.setVisibility(View.VISIBLE);
        } else if(num == 6) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                reg_phone7.setBackground(new BitmapDrawable(bit));
            }
            reg_phone8.setVisibility(View.VISIBLE);
        } else if(num == 7) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                reg_phone8.setBackground(new BitmapDrawable(bit));
            }
            reg_phone9.setVisibility(View.VISIBLE);
        } else if(num == 8) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                reg_phone9.setBackground(new BitmapDrawable(bit));
            }
        }
    }
    /**
     * Undoes showPhoto for slot num: puts the placeholder drawable back and hides only slot num+1.
     * Slots further right keep their visibility, and the id in imgid for this slot is not touched.
     */
    private void resetPhoto(int num){
        if (num== 0) {
            reg_phone1.setBackgroundResource(R.drawable.ic_shadow_phone);
            reg_phone2.setVisibility(View.GONE);
        } else if(num== 1) {
            reg_phone2.setBackgroundResource(R.drawable.ic_shadow_phone);
            reg_phone3.setVisibility(View.GONE);
        } else if(num== 2) {
            reg_phone3.setBackgroundResource(R.drawable.ic_shadow_phone);
            reg_phone4.setVisibility(View.GONE);
        } else if(num== 3) {
            reg_phone4.setBackgroundResource(R.drawable.ic_shadow_phone);
            reg_phone5.setVisibility(View.GONE);
        } else if(num== 4) {
            reg_phone5.setBackgroundResource(R.drawable.ic_shadow_phone);
            reg_phone6.setVisibility(View.GONE);
        } else if(num== 5) {
            reg_phone6.setBackgroundResource(R.drawable.ic_shadow_phone);
            reg_phone7.setVisibility(View.GONE);
        } else if(num== 6) {
            reg_phone7.setBackgroundResource(R.drawable.ic_shadow_phone);
            reg_phone8.setVisibility(View.GONE);
        } else if(num== 7) {
            reg_phone8.setBackgroundResource(R.drawable.ic_shadow_phone);
            reg_phone9.setVisibility(View.GONE);
        } else if(num== 8) {
            reg_phone9.setBackgroundResource(R.drawable.ic_shadow_phone);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
