/*
 * Runs a join-group request from a scanned QR code as queued background work. startService packs
 * the group id, inviter id and a progress flag into an intent and enqueues it. onHandleWork copies
 * them into fields that the private steps share. If the cached group already shows the user as an
 * active member, the conversation opens at once. Otherwise joinPrivateGroupByQRCode sends a
 * blocking join request; on success it opens the conversation and then calls getGroupInfo to fetch
 * the group and refresh the cache, and on failure it shows a short toast.
 */
package com.taltevo.android.group.services;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.rest.group.GetRequest;
import com.taltevo.android.rest.group.RequestToJoinGroupByQRCodeRequest;
import com.taltevo.android.services.JobIntentServiceBase;
import com.taltevo.android.utils.manager.ToastManager;
import com.android.volley.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.RequestToJoinGroupCommand;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class JoinGroupByQRCodeService extends JobIntentServiceBase {

    /**
     * The id comes from the class hash, so every enqueue of this service uses the same id, as
     * enqueueWork expects for one service class.
     */
    public static final int JOB_ID = JoinGroupByQRCodeService.class.hashCode();

    /**
     * Extra keys written by startService and read back in onHandleWork.
     */
    public static final String KEY_GROUP_ID = "key_group_id";
    public static final String KEY_INVITER_ID = "key_inviter_id";
    public static final String KEY_SHOW_PROGRESS = "key_show_progress";

    /**
     * Per-work state set at the start of onHandleWork and read by the request helpers; each new
     * intent overwrites it.
     */
    private long mGroupId;
    private long mInviterId;
    private GroupDTO mGroup;
    private boolean mShowProgress;

    /**
     * Overload that passes showProgress as false.
     */
    public static void startService(Context context, long groupId, long inviterId) {
        startService(context, groupId, inviterId, false);
    }

    public static void startService(Context context, long groupId, long inviterId, boolean showProgress) {
        // A null context is logged and nothing is enqueued.
        if (null == context) {
            ELog.e("!!!", "null == context");
            return;
        }

        Intent intent = new Intent("com.taltevo.android.jmrh.localaction.join_group_by_qrcode");
        // setPackage limits delivery of this custom action to the named package.
        intent.setPackage("com.taltevo.android.jmrh");
        intent.putExtra(KEY_GROUP_ID, groupId);
        intent.putExtra(KEY_INVITER_ID, inviterId);
        intent.putExtra(KEY_SHOW_PROGRESS, showProgress);
        enqueueWork(context, JoinGroupByQRCodeService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Missing extras default to 0 and false; a group id of 0 counts as invalid below, so only
        // a toast is shown.
        mGroupId = intent.getLongExtra(KEY_GROUP_ID, 0L);
        mInviterId = intent.getLongExtra(KEY_INVITER_ID, 0L);
        mShowProgress = intent.getBooleanExtra(KEY_SHOW_PROGRESS, false);
        if (mGroupId == 0) {
            ToastManager.showToastShort(getBaseContext(), R.string.toast_invalid_group);
            return;
        }
        // The cache is checked before any network call, so an already active member skips the join
        // request.
        mGroup = GroupCacheSupport.getByGroupId(getBaseContext(), mGroupId);
        // The null check on the status guards the comparison with the ACTIVE code that follows.
        if (mGroup != null
                && mGroup.getMemberStatus() != null
                && mGroup.getMemberStatus() == GroupMemberStatus.ACTIVE.getCode()) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
            // context, not from an activity.
            ConversationActivity.actionConversation(getBaseContext(), 2, mGroupId, Intent.FLAG_ACTIVITY_NEW_TASK);
            return;
        }

        joinPrivateGroupByQRCode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void joinPrivateGroupByQRCode() {
        RequestToJoinGroupCommand requestCommand = new RequestToJoinGroupCommand();
        requestCommand.setGroupId(mGroupId);
        requestCommand.setInviterId(mInviterId);

        // The future is both the success listener and the error listener, so get() blocks this
        // worker thread until Volley delivers one of them.
        RequestFuture<StringRestResponse> future = RequestFuture.newFuture();
        RequestToJoinGroupByQRCodeRequest request = new RequestToJoinGroupByQRCodeRequest(this, requestCommand);
        executeRequest(new GsonRequest<>(request, future, future));

        try {
            // Waits up to 30 minutes; a non-null response with error code 200 counts as success,
            // and request errors arrive wrapped in ExecutionException.
            StringRestResponse response = future.get(30, TimeUnit.MINUTES);
            if (null != response && response.getErrorCode() == 200) {
                // The conversation opens first; getGroupInfo then blocks again while it refreshes
                // the cache.
                ConversationActivity.actionConversation(getBaseContext(), 2, mGroupId, Intent.FLAG_ACTIVITY_NEW_TASK);
                getGroupInfo();
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        // Reached on a null response, a code other than 200, or any of the three caught
        // exceptions.
        ToastManager.showToastShort(getBaseContext(), R.string.ng_join_fail);
    }

    /**
     * Fetches the group and writes it to the cache so that a later cache check in onHandleWork can
     * find it; failures are only printed and the user gets no toast.
     */
    private void getGroupInfo() {
        GetGroupCommand command = new GetGroupCommand();
        command.setGroupId(mGroupId);

        RequestFuture<GetRestResponse> future = RequestFuture.newFuture();
        GetRequest request = new GetRequest(this, command);
        executeRequest(new GsonRequest<>(request, future, future));
        try {
            GetRestResponse response = future.get(30, TimeUnit.MINUTES);
            if (null != response && response.getErrorCode() == 200) {
                GroupDTO group = response.getResponse();
                GroupCacheSupport.update(getBaseContext(), group);
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }
}
