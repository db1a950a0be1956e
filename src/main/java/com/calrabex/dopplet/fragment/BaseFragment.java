/*
 * Base fragment that shares setup, server-response checks and a runtime-permission flow across
 * screens. onCreate must run first: it caches the host BaseActivity and creates the progress,
 * image-selection, permission and analytics helpers that later calls rely on. isValidResp accepts
 * a response only when rstatus is 1, shows the server's message otherwise, and on one exact
 * session message offers a logout that wipes Pref and Realm data. The permission methods queue
 * ungranted permissions in a shared list, ask the system, and sort the answers into granted,
 * denied and forever-denied lists for a multiple or single callback. detachTouchHelpers clears
 * swipe and drag helpers from a list before new ones are attached.
 */
package com.calrabex.dopplet.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.BaseActivity;
import com.calrabex.dopplet.activity.LoginActivity;
import com.calrabex.dopplet.permission.MultiplePermissionCallback;
import com.calrabex.dopplet.permission.Permission;
import com.calrabex.dopplet.permission.PermissionFragment;
import com.calrabex.dopplet.permission.PermissionUtils;
import com.calrabex.dopplet.permission.SinglePermissionCallback;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.ImageSelectUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ProgressUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class BaseFragment extends Fragment {

    ProgressUtils progressUtils;
    /**
     * Set in onCreate; it is null before that runs.
     */
    BaseActivity parentActivity;
    View rootView;

    public FirebaseAnalytics mFirebaseAnalytics;

    private static final int PERMISSION_REQUEST_CODE = 20;
    /**
     * Shared between a request and its result. onPermissionsResult empties it at the end, so each
     * request starts fresh.
     */
    private List<String> permissionsToRequest = new ArrayList<>();
    private List<Permission> grantedPermissions = new ArrayList<>();
    private List<Permission> deniedPermissions = new ArrayList<>();
    private List<Permission> foreverDeniedPermissions = new ArrayList<>();
    private MultiplePermissionCallback multiplePermissionCallback;
    private SinglePermissionCallback singlePermissionCallback;
    /**
     * Picks which callback receives the result: the multiple-permission callback when true, the
     * single-permission callback when false.
     */
    private boolean isMultiplePermissionRequested=false;

    public ImageSelectUtils imageSelectUtils;
    PermissionFragment permissionFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        parentActivity = getParentActivity();
        imageSelectUtils=new ImageSelectUtils(parentActivity);
        progressUtils = new ProgressUtils(parentActivity);

        // This helper receives the system's permission results; see onRequestPermissionsResult.
        permissionFragment = new PermissionFragment(this, parentActivity);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(parentActivity);

    }

    public BaseActivity getParentActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * The view must contain txt_header and img_back. Back finishes the whole host activity, not
     * just this fragment.
     */
    protected void initHeader(View view, String header) {
        ((TextView) view.findViewById(R.id.txt_header)).setText(header);
        view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentActivity.finish();
            }
        });
    }

    /**
     * Returns true only when the HTTP call succeeded and the body's rstatus is 1. Every other case
     * returns false; isShowMessage controls the error alerts, but the session-expired alert is
     * shown regardless.
     */
    public boolean isValidResp(Response response,boolean isShowMessage){
        if(!response.isSuccessful()){
            // isAdded is checked because getString throws when the fragment is detached from its
            // activity.
            if(isShowMessage&&isAdded()){
                AlertUtils.showSimpleAlert(parentActivity,true,"Error",getString(R.string.response_error));
            }
            return false;
        }else{
            // The response body must be a CommonResponse, or this cast throws.
            CommonResponse commonResponse = (CommonResponse) response.body();
            if(commonResponse.getRstatus()==1){
                return true;
            }else if(commonResponse.getMessage().equals("Please login to processed further.")){
                try {
                    AlertUtils.showAlertWithAction(parentActivity, getString(R.string.session_expire), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Logout order: clear preferences, delete all Realm data in one
                            // transaction, close Realm, open LoginActivity, then finishAffinity so
                            // Back cannot return to screens of the old session.
                            Pref.setClear(parentActivity);
                            Realm mRealm = Realm.getDefaultInstance();
                            mRealm.beginTransaction();
                            mRealm.deleteAll();
                            mRealm.commitTransaction();
                            mRealm.close();
                            startActivity(new Intent(parentActivity, LoginActivity.class));
                            getActivity().finishAffinity();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Returns false at once; the logout runs only when the user taps the alert's
                // action.
                return false;
            }else{
                if(isShowMessage){
                    AlertUtils.showSimpleAlert(parentActivity,false,"",commonResponse.getMessage());
                }

                return false;
            }
        }

    }

    /**
     * Applies the same rules to a body already parsed. Here the alert is not wrapped in a try, so
     * an exception from showing it reaches the caller.
     */
    public boolean isValidResp(CommonResponse commonResponse, boolean isShowMessage){
            if(commonResponse.getRstatus()==1){
                return true;
            }else if(commonResponse.getMessage().equals("Please login to processed further.")){
                AlertUtils.showAlertWithAction(parentActivity, getString(R.string.session_expire), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Pref.setClear(parentActivity);
                        Realm mRealm = Realm.getDefaultInstance();
                        mRealm.beginTransaction();
                        mRealm.deleteAll();
                        mRealm.commitTransaction();
                        mRealm.close();

                        startActivity(new Intent(parentActivity, LoginActivity.class));
                        getActivity().finishAffinity();
                    }
                });
                return false;
            }else{
                if(isShowMessage){
                    AlertUtils.showSimpleAlert(parentActivity,false,"",commonResponse.getMessage());
                }

                return false;
            }

    }
    /**
     * Before Marshmallow this returns without asking or calling back. The same happens when every
     * permission is already granted, because the queue stays empty.
     */
    public void requestPermissions(Permission[] permissions, MultiplePermissionCallback callback) {
        if (PermissionUtils.isMarshmallowOrHigher()){
            isMultiplePermissionRequested =true;
            this.multiplePermissionCallback = callback;

            for (Permission permission : permissions) {
                if (!PermissionUtils.isGranted(getActivity(), permission)) {
                    permissionsToRequest.add(permission.toString());

                }
            }

            if (!permissionsToRequest.isEmpty()) {
                // This is Fragment's own requestPermissions(String[], int) overload; the system
                // sends the answer to onRequestPermissionsResult.
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), PERMISSION_REQUEST_CODE);
            }
        }

    }
    /**
     * Queues the permission without checking whether it is already granted, so the system prompt
     * or its immediate answer always follows on Marshmallow and later.
     */
    public void requestPermission(Permission permission,SinglePermissionCallback callback) {

        if (PermissionUtils.isMarshmallowOrHigher()){
            isMultiplePermissionRequested =false;
            this.singlePermissionCallback = callback;


            permissionsToRequest.add(permission.toString());

            if (!permissionsToRequest.isEmpty()) {
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), PERMISSION_REQUEST_CODE);
            }
        }

    }
    /**
     * Only results for PERMISSION_REQUEST_CODE (20) are handled. For example, if the user denies
     * CAMERA with "don't ask again", no rationale is shown, CAMERA goes into both the denied and
     * the forever-denied lists, and the single callback gets (false, true).
     */
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {

            grantedPermissions.clear();
            deniedPermissions.clear();
            foreverDeniedPermissions.clear();

            for (int index = 0; index < grantResults.length; index++) {
                //Permission has been granted
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    //There's a possibility that someone clicks SOME ALLOW and not all allow, so it's important to check that specific permission was requested
                    if (permissionsToRequest.contains(permissions[index])) {
                        grantedPermissions.add(Permission.stringToPermission(permissions[index]));
                    }
                } else {
                    //Denied without a rationale to show means "deny forever"
                    boolean showRationale = false;

                    if (PermissionUtils.isMarshmallowOrHigher()) {
                        showRationale = shouldShowRequestPermissionRationale(permissions[index]);
                    }

                    // Entries not in the queue are ignored, so answers the system reports for
                    // other permissions do not touch the lists.
                    if (permissionsToRequest.contains(permissions[index])) {
                        if (!showRationale) {
                            foreverDeniedPermissions.add(Permission.stringToPermission(permissions[index]));
                        }
                        deniedPermissions.add(Permission.stringToPermission(permissions[index]));
                    }
                }
            }

            // Success means results arrived and none of the requested permissions was denied.
            boolean permissionsGranted = grantResults.length > 0 && deniedPermissions.isEmpty();

            // The multiple callback always gets both calls, granted first, then denied, even when
            // the denied lists are empty.
            if(isMultiplePermissionRequested){
                multiplePermissionCallback.onPermissionGranted(permissionsGranted, grantedPermissions);
                multiplePermissionCallback.onPermissionDenied(deniedPermissions, foreverDeniedPermissions);
            }else {
                boolean showRationale = false;

                if (PermissionUtils.isMarshmallowOrHigher()) {
                    // Only the first queued permission decides the rationale. A denial with a
                    // rationale gives (false, false); one without gives (false, true).
                    showRationale = shouldShowRequestPermissionRationale(permissionsToRequest.get(0));
                }
                if(permissionsGranted){
                    granted(true);
                }else if(showRationale){
                    denied(false);
                }else {
                    denied(true);
                }
            }

            // Clearing the queue here means a later request does not inherit permissions from this
            // one.
            permissionsToRequest.clear();
        }
    }
    private void granted(boolean allGranted){
        singlePermissionCallback.onPermissionResult(allGranted, false);
    }
    private void denied(boolean foreverDenied){
        singlePermissionCallback.onPermissionResult(false, foreverDenied);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to the PermissionFragment built in onCreate, not to this class's
        // onPermissionsResult.
        permissionFragment.onPermissionsResult(requestCode,permissions,grantResults);
        LogM.v("OnResult");
    }

    /**
     * Detaches every touch helper from the list, so a gesture manager built on a new load does
     * not act beside those of earlier loads.
     */
    protected static void detachTouchHelpers(RecyclerView recyclerView) {
        // The loop runs backwards because attachToRecyclerView(null) removes the decoration, which
        // shifts the indices of the later ones.
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            RecyclerView.ItemDecoration decoration = recyclerView.getItemDecorationAt(i);
            if (decoration instanceof ItemTouchHelper) {
                ((ItemTouchHelper) decoration).attachToRecyclerView(null);
            }
        }
    }
}
