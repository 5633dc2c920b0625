/*
 * Lets the user view and edit their profile: user name, nickname, gender and avatar. When the
 * activity is created it shows the cached avatar file and fetches user info. Each server reply
 * arrives in onSuccess, which branches on the request's indentify. An avatar change runs as a
 * chain: pick or shoot a photo, crop it, request an upload token, save and upload the bitmap to
 * Qiniu, then send the new icon name in a user-info modify request. The fields photo and extras
 * carry state between these asynchronous steps. Name and gender changes send the same modify
 * command and then re-fetch the profile.
 */
package inc.z5link.wlxxt.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import inc.z5link.wlxxt.AppApplication;
import inc.z5link.wlxxt.MainActivity;
import inc.z5link.wlxxt.R;
import inc.z5link.wlxxt.base.BaseFragment;
import inc.z5link.wlxxt.frame.BisCmdConstants;
import inc.z5link.wlxxt.frame.BisIndentity;
import inc.z5link.wlxxt.model.QiniuToken;
import inc.z5link.wlxxt.model.RspUserInfo;
import inc.z5link.wlxxt.utils.ImageHelper;
import inc.z5link.wlxxt.utils.LoginConstants;
import inc.z5link.wlxxt.utils.SDcardUtil;
import inc.z5link.wlxxt.widget.InputDialogFragment;
import inc.z5link.wlxxt.widget.PSAlertView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import cymenex.FrameworkController;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;
import cymenex.utils.StringUtils;
import cymenex.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Serves as the callback target for network replies, view clicks and the nickname input dialog, so
 * every asynchronous step returns to this one instance.
 */
public class UserCenterFragment extends BaseFragment implements
        IResponseListener, View.OnClickListener,
        InputDialogFragment.InputDialogListener {
    private RelativeLayout nickNameLayout,userGenderLayout;
    private TextView usernameTv, nicknameTv, genderTv;
    private ImageView touxiangIv;
    /**
     * 头像文件路径
     */
    private String touxiangPath;
    /**
     * Non-null only while an avatar change is in flight; onSuccess uses it to tell an avatar
     * modify reply from a name or gender modify reply.
     */
    Bitmap photo = null;
    /**
     * Current gender code (0 secret, 1 male, 2 female), sent unchanged with nickname edits so they
     * do not reset the gender.
     */
    private int genders = 0;
    /**
     * Extras of the last successful crop result, held until the upload token arrives; the cropped
     * bitmap sits under the key "data".
     */
    private Bundle extras;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Sets the title in onAttach, so it is applied before the view is built.
        getActivity().setTitle(R.string.title_user_info);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usercenter, container, false);
        initViewAndListener(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTouXiang();
        sendRequest();
    }

    /**
     * The path is set only when external storage exists and ends with a slash, so file names are
     * appended to it directly. The local touxiang.png is shown only after a Qiniu key has been
     * stored, which happens after an upload succeeds.
     */
    private void setTouXiang() {
        if (SDcardUtil.hasSDcard()) {
            touxiangPath = Environment.getExternalStorageDirectory()
                    + "/wlxxt/image/";
        }
        if (!StringUtils
                .isBlank(LoginConstants.getKeyTouXiangNameFromQiniu())) {

            File file = new File(touxiangPath, "touxiang.png");
            if (file.exists()) {
                touxiangIv.setImageBitmap(BitmapFactory
                        .decodeFile(touxiangPath
                                + "touxiang.png"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each row layout and its value text view share a case, so tapping either opens the same
        // dialog.
        switch (v.getId()) {
            case R.id.peo_pic:
                chooseHeadPortiait();
                break;
            case R.id.nick_name_layout:
            case R.id.uc_nickname_value:
                showNameModifyDialog("请输入新的名字：");
                break;
            case R.id.user_gender_layout:
            case R.id.uc_gender_value:
                showGenderModifyDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(MResponse mResponse) {
        // The dialog is closed before dispatch because each branch may start a new request that
        // shows its own progress dialog.
        closeLoadingProgressDialog();
        switch (mResponse.indentify) {
            case BisIndentity.INDENTITY_USER_INFO_GET:
                RspUserInfo uinfo = (RspUserInfo) mResponse.result;
                setLocalUserInfo(uinfo);
                break;
            case BisIndentity.INDENTITY_USER_INFO_MODIFY:
                // A non-null photo means this reply confirms a new avatar. It is shown directly,
                // with no re-fetch. Otherwise the reply is for a name or gender edit, and
                // sendRequest reloads the profile so the fields show the server's values.
                if (photo != null) {
                    setImageForMainAndThis();
                    photo = null;
                } else {
                    sendRequest();
                }
                break;
            case BisIndentity.INDENTITY_QINIU_TOKEN:
                QiniuToken qiniuToken = (QiniuToken) mResponse.result;
                // Writes the cropped bitmap to touxiang.png before uploading. If extras is null,
                // whatever touxiang.png already holds is uploaded.
                if (extras != null) {

                    photo = extras.getParcelable("data");
                    saveBitmap(photo);

                }
                uploadTouxiang(touxiangPath + "touxiang.png",
                        qiniuToken.token);
                break;
            default:
                break;
        }
    }

    private void setImageForMainAndThis() {
        // Also asks MainActivity, when it hosts this fragment, to refresh its own avatar, so both
        // screens show the new picture.
        touxiangIv.setImageBitmap(photo);
        if(getActivity()!=null&&getActivity() instanceof MainActivity){
            MainActivity mainActivity=(MainActivity)getActivity();
            mainActivity.setTouXiang();
        }
    }

    private void setLocalUserInfo(RspUserInfo uinfo) {
        usernameTv.setText(uinfo.username);
        nicknameTv.setText(uinfo.nickname);
        //数据保存到本地
        LoginConstants.setNickName(uinfo.nickname);
        LoginConstants.setUserGender(uinfo.gender);
        if(getActivity()!=null&&getActivity() instanceof MainActivity){
            MainActivity mainActivity=(MainActivity)getActivity();
            mainActivity.personName.setText(uinfo.nickname);
        }
        // Keeps the field in step with the server so a later nickname edit sends the current
        // gender. Codes outside 0 to 2 leave the gender text unchanged.
        genders = uinfo.gender;
        //设置性别的数据
        switch (uinfo.gender) {
            case 0:
                genderTv.setText("保密");
                break;
            case 1:
                genderTv.setText("男");
                break;
            case 2:
                genderTv.setText("女");
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(MResponse mResponse) {
        closeLoadingProgressDialog();
        // A failed avatar change must not make the next 800106 reply count as one.
        photo = null;
        ToastUtils.showShort(mResponse.rspMessage);
    }

    /**
     * 修改性别
     */
    private void showGenderModifyDialog() {
        // The button index is passed straight through as the gender code, so this order must stay
        // 0 secret, 1 male, 2 female to match setLocalUserInfo.
        String[] btn={"保密","男","女"};
        PSAlertView.showVerticalAlertView(getActivity(), "设置您的性别：", "", btn,new PSAlertView.onVerticalAlertViewClickListener() {
            @Override
            public void onAlertViewClick(int position) {
                modifyUserGender(position);
            }
        });
    }

    /**
     * Fetches the profile for the logged-in uid; the reply is handled in onSuccess under
     * INDENTITY_USER_INFO_GET.
     */
    private void sendRequest() {
        showLoadingProgressDialog();
        MRequest mRequest = new MRequest();
        mRequest.indentify = BisIndentity.INDENTITY_USER_INFO_GET;
        HashMap<String, Object> param = new HashMap<>();
        param.put("uid", LoginConstants.getUid());
        mRequest.object = param;
        FrameworkController.getInstance().executeCommand(this, mRequest,
                BisCmdConstants.USER_INFO_GET_CMD_ID);
    }

    /**
     * 修改名字
     */
    private void showNameModifyDialog(final String dialogMsg) {
        // The edit field is inflated with the application context and preloaded with the current
        // nickname. The dialog cannot be cancelled, so it closes only through the two listener
        // callbacks.
        final FormEditText view = (FormEditText) LayoutInflater.from(
                AppApplication.getInstance()).inflate(
                R.layout.edittext_licence, null);
        view.setText(nicknameTv.getText().toString());
        InputDialogFragment nameInputFragment = InputDialogFragment
                .newInstance(dialogMsg, view, this);
        nameInputFragment.show(getFragmentManager(), "name_change");
        nameInputFragment.setCancelable(false);
    }

    @Override
    public void doPositiveListener(DialogInterface dialog, View view) {
        FormEditText formEditText = (FormEditText) view;
        // A failed validity check keeps the dialog open, so the user can correct the text and no
        // request is sent.
        if (!formEditText.testValidity()) {
            InputDialogFragment.allowCloseDialog(dialog, false);
        } else {
            modifyUserName(formEditText.getText().toString().trim());
            InputDialogFragment.allowCloseDialog(dialog, true);
        }
    }

    @Override
    public void doNegativeListener(DialogInterface dialog, View view) {
        InputDialogFragment.allowCloseDialog(dialog, true);
    }

    /**
     * Sends the whole profile with only the nickname changed. The user name comes from
     * LoginConstants and the gender from the genders field.
     */
    private void modifyUserName(String name) {
        showLoadingProgressDialog();
        MRequest mRequest = new MRequest();
        mRequest.indentify = BisIndentity.INDENTITY_USER_INFO_MODIFY;
        HashMap<String, Object> param = new HashMap<>();
        param.put("uid", LoginConstants.getUid());
        param.put("username", LoginConstants.getUserName());
        param.put("nickname", name);
        param.put("gender", genders);
        mRequest.object = param;
        FrameworkController.getInstance()
                .executeCommand(this, mRequest,
                        BisCmdConstants.USER_INFO_MODIFY_CMD_ID);
    }

    private void modifyUserGender(int gender) {
        showLoadingProgressDialog();
        // Updates genders before the request goes out, so the field already holds the chosen value
        // when the reply arrives.
        genders=gender;
        MRequest mRequest = new MRequest();
        mRequest.indentify = BisIndentity.INDENTITY_USER_INFO_MODIFY;
        HashMap<String, Object> param = new HashMap<>();
        param.put("uid", LoginConstants.getUid());
        param.put("username", LoginConstants.getUserName());
        param.put("nickname", LoginConstants.getNickName());
        param.put("gender", gender);
        mRequest.object = param;
        FrameworkController.getInstance()
                .executeCommand(this, mRequest,
                        BisCmdConstants.USER_INFO_MODIFY_CMD_ID);
    }

    /**
     * 头像更改
     */
    private void chooseHeadPortiait() {
        String[] btn=getResources().getStringArray(R.array.menu_touxiang);
        PSAlertView.showVerticalAlertView(getActivity(),getResources().getString(R.string.choose_touxiang),"",btn,new PSAlertView.onVerticalAlertViewClickListener() {
            @Override
            public void onAlertViewClick(int position) {
                // Index 0 of the menu_touxiang array opens the camera and index 1 opens the image
                // picker; the array order must match these branches.
                if(position==0){
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full-size photo to temp.png in the avatar folder. This
                    // needs external storage and a folder that createDirs can make, or a toast is
                    // shown instead.
                    if (SDcardUtil.hasSDcard()&&SDcardUtil.createDirs(touxiangPath)) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(touxiangPath, "temp.png")));
                        // Request codes 900 (camera), 902 (gallery) and 903 (crop) are matched in
                        // onActivityResult.
                        startActivityForResult(intent, 900);
                    } else {
                        ToastUtils.showShort(R.string.no_sdcard);
                    }
                }else if(position==1){
                    Intent intent = new Intent();
                    // 开启Pictures画面Type设定为image
                    intent.setType("image/*");
                    // 使用Intent.ACTION_GET_CONTENT这个Action
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // 取得相片后返回本画面
                    startActivityForResult(intent, 902);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and crops are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 900:
                    if (SDcardUtil.hasSDcard()) {
                        // The camera result carries no data of its own, so the photo is read from
                        // the temp.png path given as EXTRA_OUTPUT.
                        File file = new File(touxiangPath + "temp.png");
                        if (!file.exists()) {
                            ToastUtils.showShort("相片未保存！");
                            break;
                        }
                        startPhotoZoom(getActivity(), Uri.fromFile(file));
                    }
                    break;
                case 902:
                    // The picker returns the chosen image as a content Uri in data.
                    startPhotoZoom(getActivity(), data.getData());
                    break;
                case 903:
                    // A crop that returns no bitmap does not start the token request.
                    if (data != null && data.getParcelableExtra("data") != null) {
                        // Stores the extras in a field because the bitmap is read only later, once
                        // the token reply reaches onSuccess.
                        extras = data.getExtras();
                        //请求七牛的token
                        sendRequestForToken();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 请求七牛的token
     */
    private void sendRequestForToken() {
        // Takes no parameters; the reply carries the token that uploadTouxiang needs.
        showLoadingProgressDialog();
        MRequest mRequest = new MRequest();
        mRequest.indentify = BisIndentity.INDENTITY_QINIU_TOKEN;
        mRequest.object = new HashMap<String, Object>();
        FrameworkController.getInstance().executeCommand(this, mRequest,
                BisCmdConstants.QINIU_UPLOAD_TOKEN_ID);
    }

    /**
     * The modify request carries the new icon name along with the user name, nickname and gender
     * already stored in LoginConstants, so only the icon changes. Its reply is sent to onSuccess
     * while photo is still set.
     */
    protected void sendRequestForTouxiang(String filename) {
        showLoadingProgressDialog();
        MRequest mRequest = new MRequest();
        mRequest.indentify = BisIndentity.INDENTITY_USER_INFO_MODIFY;
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("uid", LoginConstants.getUid());
        param.put("icon", filename);
        param.put("username", LoginConstants.getUserName());
        param.put("nickname", LoginConstants.getNickName());
        param.put("gender", LoginConstants.getUserGender());
        mRequest.object = param;
        FrameworkController.getInstance().executeCommand(this, mRequest,
                BisCmdConstants.USER_INFO_MODIFY_CMD_ID);
    }

    /**
     * 上传头像
     *
     * @param filePath
     */
    public void uploadTouxiang(String filePath, String token) {
        try {
            // Builds a unique object key from uid, current time in milliseconds and the file's
            // last path segment. For example, uid 42, time 123 and "/x/wlxxt/image/touxiang.png"
            // give "42_123_touxiang.png".
            String filename = LoginConstants.getUid() + "_"
                    + System.currentTimeMillis() + "_"
                    + filePath.split("/")[filePath.split("/").length - 1];
            UploadManager uploadManager = new UploadManager();
            uploadManager.put(filePath, filename, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                            // Only a successful upload stores the key and tells the server the new
                            // icon. A failure clears photo so later modify replies are not taken
                            // for an avatar change.
                            if (responseInfo.isOK()) {
                                LoginConstants.setKeyTouXiangNameFromQiniu(filename);
                                sendRequestForTouxiang(filename);
                            } else {
                                photo = null;
                                ToastUtils.showShort("上传失败");
                            }
                        }
                    }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure the avatar folder exists, then overwrites touxiang.png with the bitmap encoded as
     * PNG. IO errors are only printed, so the upload that follows may send an older or empty file.
     */
    public void saveBitmap(Bitmap mBitmap) {

        SDcardUtil.createDirs(touxiangPath);
        File f = new File(touxiangPath + "touxiang.png");
        try {
            if (f.exists()) {
                f.delete();
            } else {
                f.createNewFile();
            }
            FileOutputStream fOut = null;
            fOut = new FileOutputStream(f);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void startPhotoZoom(Context context, Uri uri) {

        // A null Uri, for example from a picker that returned none, stops here without opening the
        // crop screen.
        if (uri == null) {
            Log.i("tag", "The uri is not exist.");
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From Android 4.4 on, the Uri is turned into a file path by ImageHelper and passed to the
        // crop screen as a file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {    //4.4 change
            final String url = ImageHelper.getPath(context, uri);
            intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        // Asks for a square 1:1 crop scaled to 200 by 200 pixels and returned inline. That is why
        // the 903 result carries the bitmap as the "data" extra and not as a file.
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 903);

    }

    private void initViewAndListener(View view) {
        // Both the row layouts and the value text views get this fragment as click listener;
        // onClick tells them apart by id.
        nickNameLayout = (RelativeLayout) view.findViewById(R.id.nick_name_layout);
        userGenderLayout = (RelativeLayout) view.findViewById(R.id.user_gender_layout);
        usernameTv = (TextView) view.findViewById(R.id.uc_name_value);
        nicknameTv = (TextView) view.findViewById(R.id.uc_nickname_value);
        genderTv = (TextView) view.findViewById(R.id.uc_gender_value);
        touxiangIv = (ImageView) view.findViewById(R.id.peo_pic);

        nicknameTv.setOnClickListener(this);
        genderTv.setOnClickListener(this);
        touxiangIv.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        userGenderLayout.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name given here must match the one in onPause so the analytics library can pair
        // the start and end of each visit.
        MobclickAgent.onPageStart("UserCenterFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserCenterFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
