/*
 * Builds and fires the intent that opens a conversation, carrying its type and target id as
 * extras.
 */
package com.taltevo.android.message.conversation.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The conversation screen; this part of the app only starts it.
 */
public class ConversationActivity extends Activity {

    public static final String KEY_CONVERSATION_TYPE = "key_conversation_type";
    public static final String KEY_TARGET_ID = "key_target_id";

    /**
     * flags are added as given; a caller that is not an activity, such as a service, must pass
     * FLAG_ACTIVITY_NEW_TASK, as the service test checks.
     */
    public static void actionConversation(Context context, int conversationType, long targetId, int flags) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra(KEY_CONVERSATION_TYPE, conversationType);
        intent.putExtra(KEY_TARGET_ID, targetId);
        intent.addFlags(flags);
        context.startActivity(intent);
    }
}
