/*
 * Tests the profile screen opened from the 我的 tab: loading and saving a new student's data, and
 * changing the avatar by gallery pick or camera shot. Pictures are real JPEG files written with
 * ImageIO. The gallery is TestSupport.Gallery, registered under the media store's authority, which
 * answers every query with one file path. The camera's shot is a file the test writes where the
 * capture intent points. Results are checked through toasts, the image view's bitmap size, and the
 * server's user data.
 */
package com.dorsator.smartstudents.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.dorsator.smartstudents.MyProfileActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.fragment.home.MyController;
import com.dorsator.smartstudents.utils.PhotoUpLoad;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountTestBase {

    /** 我的 → 我的资料 shows the server's profile and saves the edits; empty fields are refused. */
    @Test
    public void showsAndSavesTheProfile() throws Exception {
        String phone = registerUser();
        loginAs(phone, "abc123");
        MyController my = openMyTab();
        IntentForResult request = tap(my, R.id.ll_my_profile);
        MyProfileActivity profile = start(MyProfileActivity.class, request.intent);
        View screen = profile.getWindow().getDecorView();
        // A new user's nickname is 用户 plus the phone's last four digits. The phone has 11 digits,
        // so 17012345678 gives 用户5678 and is shown masked as 170****5678.
        TestSupport.idleUntil("the profile", () -> text(screen, R.id.user_nikename).equals("用户" + phone.substring(7)));
        assertEquals("学生", text(screen, R.id.user_type));
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(screen, R.id.user_phonenumber));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.user_name_change).getVisibility());
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_sex_male)).isChecked());

        click(screen, R.id.btn_make_sure);
        // Saving at once is refused while fields are still empty.
        assertEquals("请先填完信息", toast());
        type(screen, R.id.user_nikename, "小新");
        type(screen, R.id.user_address, "昆明市盘龙区");
        type(screen, R.id.user_name_change, "张新");
        click(screen, R.id.rb_sex_female);
        click(screen, R.id.btn_make_sure);
        awaitToast("保存成功");
        awaitFinish(profile);
        JSONObject me = TestSupport.post("http://api.example/web_user/api/byuser", "token=" + token()).getJSONObject("data");
        // Choosing female is stored as sex 2, next to the nickname, address and name typed above.
        assertEquals("小新 昆明市盘龙区 张新 2", me.getString("user") + " " + me.getString("address") + " "
                + me.getString("name") + " " + me.getString("sex"));

        // Even after a RESULT_CANCELED from the profile, the tab comes to show the new nickname.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        TestSupport.idleUntil("the new nickname", () -> text(my, R.id.user_nikename).equals("小新"));
    }

    /**
     * A photo from the gallery and one from the camera are uploaded and shown, also
     * after a photo dialog was made for the other camera code.
     */
    @Test
    public void uploadsAPhotoAsTheAvatar() throws Exception {
        loginAs(registerUser(), "abc123");
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // A photo dialog for camera code 1 is made first on a throwaway activity, so the profile's
        // photo steps run after one was made for the other code.
        new PhotoUpLoad().createDialog(Robolectric.buildActivity(Activity.class).setup().get(), 1);
        MyProfileActivity profile = start(MyProfileActivity.class, tap(openMyTab(), R.id.ll_my_profile).intent);
        View screen = profile.getWindow().getDecorView();
        ImageView head = screen.findViewById(R.id.user_head);

        File picture = new File(app().getExternalFilesDir(null), "picture.jpg");
        writeJpeg(picture, 96, 64);
        TestSupport.Gallery.path = picture.getPath();
        Robolectric.buildContentProvider(TestSupport.Gallery.class).create(MediaStore.AUTHORITY);
        click(screen, R.id.change_user_head);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_wall);
        IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        awaitToast("上传图片成功！");
        // The view is expected to hold a 48 by 32 bitmap made from the 96 by 64 file.
        TestSupport.idleUntil("the uploaded picture", () -> shows(head, 48, 32));

        click(screen, R.id.change_user_head);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_photo);
        IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture writes to this provider URI. The file written below stands as the shot the
        // screen then shows.
        assertEquals("content://com.dorsator.smartstudents.provider/external/user_icon.jpg", output.toString());
        writeJpeg(new File(Environment.getExternalStorageDirectory(), "user_icon.jpg"), 40, 80); // the camera's shot
        // Clearing the gallery upload's toast makes the wait below match only the camera upload's
        // toast, which has the same text.
        ShadowToast.reset();
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The shot shows as soon as the result arrives, before its upload's toast; the 40 by 80
        // file appears as 24 by 48.
        assertTrue(shows(head, 24, 48));
        awaitToast("上传图片成功！");

        type(screen, R.id.user_address, "昆明市");
        click(screen, R.id.btn_make_sure);
        awaitToast("保存成功");
        String avatar = TestSupport.post("http://api.example/web_user/api/byuser", "token=" + token())
                .getJSONObject("data").getString("avatar");
        // After saving, the server's avatar is a path under /uploads/.
        assertTrue(avatar, avatar.startsWith("/uploads/"));
    }

    /** A pick the media store has no picture for is refused with a message. */
    @Test
    public void refusesAPickWithoutAPicture() throws Exception {
        loginAs(registerUser(), "abc123");
        MyProfileActivity profile = start(MyProfileActivity.class, tap(openMyTab(), R.id.ll_my_profile).intent);
        click(profile, R.id.change_user_head);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_wall);
        IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        // No provider answers for this authority, so the pick gives no picture and the upload is
        // refused.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/7")));
        awaitToast("上传图片失败！");
    }

    /**
     * Returns false while the view holds no bitmap drawable; instanceof is also false for a null
     * drawable.
     */
    static boolean shows(ImageView view, int width, int height) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getWidth() == width && shown.getHeight() == height;
    }

    /**
     * Parent folders are made first because ImageIO does not create them. The image is all black
     * RGB, and write returns false, failing the assert, if no JPEG writer is found.
     */
    static void writeJpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        assertTrue(ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file));
    }
}
