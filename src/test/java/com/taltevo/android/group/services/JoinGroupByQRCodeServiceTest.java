/*
 * Runs JoinGroupByQRCodeService against a GroupServer on a local port. It checks enqueueing, the
 * refusal of group id 0, opening a cached active group while the server is down, and joining a
 * group the server knows, which also caches it. It also checks failure for an unknown group or a
 * stopped server. Each test points KEY_SERVER_BASE_URL at that server, so the service's REST calls
 * reach it. Results are read from the toast shadow, the next started activity and
 * GroupCacheSupport.
 */
package com.taltevo.android.group.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.stubs.GroupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JoinGroupByQRCodeServiceTest {

    /**
     * Given to GroupServer as the group it knows; the failure test uses 78, which it was not
     * given.
     */
    private static final long KNOWN_GROUP = 77;

    private Application app;
    private GroupServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new GroupServer(0, KNOWN_GROUP);
        // The trailing slash matters, because RestRequestBase appends API paths such as group/get
        // directly.
        LocalPreferences.saveString(app, LocalPreferences.KEY_SERVER_BASE_URL,
                "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the job as the host does: on a worker thread, while the main looper delivers. */
    private void handleWork(long groupId) throws InterruptedException {
        JoinGroupByQRCodeService service =
                Robolectric.buildService(JoinGroupByQRCodeService.class).create().get();
        Intent intent = new Intent()
                .putExtra(JoinGroupByQRCodeService.KEY_GROUP_ID, groupId)
                .putExtra(JoinGroupByQRCodeService.KEY_INVITER_ID, 9L);
        // onHandleWork is called directly on a plain thread, without the job scheduler, so the
        // test decides when the job runs.
        Thread worker = new Thread(() -> service.onHandleWork(intent));
        worker.start();
        // While the worker lives, the main looper is idled every 10 ms so that ToastManager's
        // posted toasts and Volley's replies, delivered on the main thread, can run.
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
        // One more idle after the worker ends runs anything it posted last.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertConversationOpened(long groupId) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), started.getComponent().getClassName());
        // The service opens conversation type 2 for the group and must add FLAG_ACTIVITY_NEW_TASK,
        // since it starts the activity from a service.
        assertEquals(2, started.getIntExtra(ConversationActivity.KEY_CONVERSATION_TYPE, -1));
        assertEquals(groupId, started.getLongExtra(ConversationActivity.KEY_TARGET_ID, -1));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void startServiceEnqueuesTheJob() {
        // The job appears as pending under JOB_ID and names the service class.
        JoinGroupByQRCodeService.startService(app, KNOWN_GROUP, 9L);
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(JoinGroupByQRCodeService.JOB_ID, jobs.get(0).getId());
        assertEquals(JoinGroupByQRCodeService.class.getName(), jobs.get(0).getService().getClassName());
    }

    @Test
    public void groupIdZeroIsRefused() throws Exception {
        // Id 0 gets the refusal toast and no conversation opens.
        handleWork(0);
        assertEquals("无效的群组", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cachedActiveGroupOpensWithoutRequest() throws Exception {
        // The server is stopped first, so the conversation can open only from the cached row whose
        // memberStatus is ACTIVE.
        server.stop();
        GroupCacheSupport.update(app, new Gson().fromJson(
                "{\"id\":5,\"memberStatus\":" + GroupMemberStatus.ACTIVE.getCode() + "}", GroupDTO.class));
        handleWork(5);
        assertConversationOpened(5);
        // No toast at all on this path.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void knownGroupIsJoinedOpenedAndCached() throws Exception {
        // The cache starts without the group, so any cached row after the call comes from the
        // join.
        assertNull(GroupCacheSupport.getByGroupId(app, KNOWN_GROUP));
        handleWork(KNOWN_GROUP);
        assertConversationOpened(KNOWN_GROUP);
        GroupDTO cached = GroupCacheSupport.getByGroupId(app, KNOWN_GROUP);
        // The cached copy carries the ACTIVE code.
        assertEquals(GroupMemberStatus.ACTIVE.getCode(), (byte) cached.getMemberStatus());
    }

    @Test
    public void unknownGroupOrNoServerFails() throws Exception {
        // GroupServer does not know 78: the failure toast shows and no conversation opens.
        handleWork(78);
        assertEquals("加入群组失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The toast shadow is reset so the second check cannot pass on the first toast.
        ShadowToast.reset();
        // With the server stopped the request cannot connect, and the same failure toast follows.
        server.stop();
        handleWork(78);
        assertEquals("加入群组失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
