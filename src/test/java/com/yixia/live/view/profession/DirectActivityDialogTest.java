package com.yixia.live.view.profession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.yixia.xiaokaxiu.VideoJobs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.garvoza.base.bean.DirectBean;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.SwitchFlowBean;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DirectActivityDialogTest {

    public static class Replies {
        final List<SwitchFlowBean> sent = new ArrayList<SwitchFlowBean>();

        @Subscribe
        public void onReply(SwitchFlowBean bean) {
            sent.add(bean);
        }
    }

    /** A director's invitation is shown; accepting it sends the reply to the chat service and returns OK. */
    @Test
    public void acceptingAnInvitationRepliesAndReturnsOk() {
        DirectBean invitation = new DirectBean();
        invitation.setType(1);
        invitation.setMessage("导播邀请你连线");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectActivityDialog.class);
        intent.putExtra("directBean", invitation);
        Replies replies = new Replies();
        EventBus.getDefault().register(replies);
        try {
            DirectActivityDialog dialog = Robolectric.buildActivity(DirectActivityDialog.class, intent).setup().get();
            assertEquals("导播邀请你连线", ((TextView) dialog.findViewById(R.id.direct_message)).getText().toString());

            VideoJobs.tap(dialog.findViewById(R.id.direct_accept));

            assertEquals(1, replies.sent.size());
            assertTrue(replies.sent.get(0).isAgree());
            assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
            assertTrue(dialog.isFinishing());
        } finally {
            EventBus.getDefault().unregister(replies);
        }
    }
}
