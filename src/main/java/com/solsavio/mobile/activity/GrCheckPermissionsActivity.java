/*
 * Runs a one-shot permission flow and reports the outcome through the result code. On API 23 and
 * later, onCreate requests the list under code 10027 and leaves out READ_PHONE_STATE on Android 11
 * and later. Below API 23 it finishes with 10029 at once. A denial leads to a help dialog that
 * cannot be dismissed: it either quits with 10028 or opens a settings screen under code 10030.
 * Returning from settings rechecks the list, then re-shows the dialog for whatever is still
 * missing or finishes with 10029.
 */
package com.solsavio.mobile.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.mobile.utils.PermissionsChecker;
import com.solsavio.statistics.util.GrRUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions in Constants.SOLSAVIO_PERMISSIONS and reports back to the caller through
 * the result code. 10029 means everything is granted and 10028 means the user quit from the help
 * dialog.
 */
public class GrCheckPermissionsActivity extends Activity {

    /**
     * Built in onCreate and used only to name a still-missing permission, after a denial or after
     * a return from settings.
     */
    private PermissionsChecker permissionsChecker; // 权限检测器
    /**
     * Static, so every instance shares it. It is true while the help dialog is up, which stops a
     * second call from stacking another dialog. It is cleared when the user leaves for settings or
     * the activity is destroyed.
     */
    private static boolean isPermissionsToShowDialog = false;
    private static final String EXTRA_PERMISSIONS = "com.solsavio.mobile.permission.extra_permission";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GrRUtil.getLayout(this, "gr_permissions"));
        permissionsChecker = new PermissionsChecker(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The 10027 code must match the check in onRequestPermissionsResult, or the answer is
            // ignored.
            requestPermissions(findDeniedPermissions(Constants.SOLSAVIO_PERMISSIONS), 10027);
        } else {
            // below API 23 every permission was granted at install
            allPermissionsGranted();
        }
    }
    /**
     * The caller gets 10029 or 10028 back in its onActivityResult under its own requestCode.
     */
    public static void startActivityForResult(Activity activity,int requestCode){
        Intent intent = new Intent(activity, GrCheckPermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, Constants.SOLSAVIO_PERMISSIONS);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }
    /**
     * Checks no grant state. It returns every entry in order except READ_PHONE_STATE on Android 11
     * and later, so phone, storage and camera on Android 11 yield storage and camera. Entries
     * already granted are still requested, and the system answers them as granted without a
     * prompt.
     */
    private String[] findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String perm : permissions) {
            //android 11 及以上不申请android.permission.READ_PHONE_STATE
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && perm.equals(Manifest.permission.READ_PHONE_STATE)){
                continue;
            }
            needRequestPermissionList.add(perm);
        }
        return needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]);
    }

    // 是否已经获得授权
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {//未授权
                return false;
            }
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Other request codes are ignored and leave the activity open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 10027) {
            if (!verifyPermissions(grantResults)) {
                // Even after a denial, a null answer from the checker is taken to mean nothing is
                // missing, so the activity finishes with 10029.
                String msg = permissionsChecker.lacksPermissions(Constants.SOLSAVIO_PERMISSIONS);
                if (msg != null) {
                    showMissingPermissionDialog(GrCheckPermissionsActivity.this, msg);
                }else{
                    allPermissionsGranted();
                }
            } else {
                allPermissionsGranted();
            }
        }
    }
    /**
     * Shared success exit, reached from onCreate, from a grant result or from a return from
     * settings.
     */
    private void allPermissionsGranted() {
        setResult(10029);
        finish();
    }

    /**
     * 权限提示画面（解释原因和设置选择界面）
     */
    private static void showMissingPermissionDialog(final Activity activity , final String msg) {
        if(!isPermissionsToShowDialog){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle(GrRUtil.getString(activity, "gr_help"));
            // GrRUtil.getString yields a resource id here; getString turns it into text, and
            // setTitle takes it directly.
            String messageHelp = activity.getString(GrRUtil.getString(activity, "gr_help_text"));
            // Phone state and both storage permissions get a named prefix; any other permission
            // name is put into the text as it is.
            if(msg!=null){
                if(msg.equals(Manifest.permission.READ_PHONE_STATE)){
                    messageHelp = "缺少电话权限,"+messageHelp;
                }else if(msg.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)||msg.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
                    messageHelp = "缺少存储权限,"+messageHelp;
                }else{
                    messageHelp = "缺少权限"+msg+","+messageHelp;
                }
            }
            builder.setMessage(messageHelp);
            builder.setNegativeButton(GrRUtil.getString(activity, "gr_help_quit"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //退出授权界面，跳回之前的界面
                    activity.setResult(10028);
                    activity.finish();
                }
            });
            builder.setPositiveButton(GrRUtil.getString(activity, "gr_help_setting"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = getPermissionIntent(activity,msg);
                    activity.startActivityForResult(intent,10030);
                    isPermissionsToShowDialog = false;
                }
            });

            // Back and outside taps cannot dismiss it, so the user must choose quit or settings.
            builder.setCancelable(false);
            builder.show();
            // Set after show. The settings button clears it, while the quit path relies on
            // onDestroy after finish.
            isPermissionsToShowDialog = true;
        }
    }

    /**
     * Both branches build the same app-details screen for this package, except that
     * REQUEST_INSTALL_PACKAGES on O and later goes to the unknown-sources page. Callers pass a
     * non-null name.
     */
    private static Intent getPermissionIntent(Activity activity, String msg) {
        Intent intent;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {//8.0及以上
            if(msg.equals(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {//直接到允许安装未知来源应用(Unknown application sources)页面
                intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            }else {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            }
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        }else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        }
        return intent;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 从设置界面返回后重新检查权限
        if (requestCode == 10030)
        {
            // Runs first, so a permission that can no longer be prompted for is named ahead of
            // whatever the checker reports.
            String msg = checkPermissionsSelectNoMorePopUp(GrCheckPermissionsActivity.this,Constants.SOLSAVIO_PERMISSIONS);
            if(msg!=null){
                showMissingPermissionDialog(GrCheckPermissionsActivity.this, msg);
            }else{
                String missing = permissionsChecker.lacksPermissions(Constants.SOLSAVIO_PERMISSIONS);
                if (missing != null) {
                    showMissingPermissionDialog(GrCheckPermissionsActivity.this, missing);
                }else{
                    allPermissionsGranted();
                }
            }
        }
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        isPermissionsToShowDialog = false;
    }
    /**
     * Returns the first permission that is denied and has no rationale, or null when none qualify.
     * A denied permission with a rationale is skipped and left to the checker. With storage denied
     * and rationale true, and camera denied and rationale false, camera is returned.
     */
    private static String checkPermissionsSelectNoMorePopUp(Activity activity,String[] permissions) {
        for (String perm : permissions) {
            //android 11 及以上不申请android.permission.READ_PHONE_STATE
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && perm.equals(Manifest.permission.READ_PHONE_STATE)){
                continue;
            }

            if (ContextCompat.checkSelfPermission(activity, perm) == PackageManager.PERMISSION_DENIED) {// 权限未授权
                boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(activity,perm);
                Log.i("solsavio","select no more pop-up "+rationale);
                if(rationale == false){//返回false有两种情况，这里理解成第一次授权和选择不在弹框
                    Log.i("solsavio", "checkPermissionsSelectNoMorePopUp permission = "+perm);
                    return perm;
                }
            }
        }
        return null;
    }
}
