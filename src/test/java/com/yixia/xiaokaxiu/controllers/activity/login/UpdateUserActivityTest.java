package com.yixia.xiaokaxiu.controllers.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.VideoJobs;
import com.yixia.xiaokaxiu.model.MemberModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpdateUserActivityTest {

    @Before
    public void startApp() {
        StartPath.createApplication();
    }

    /**
     * Opened as a new third-party account is sent to register; the sex row's picker sets the
     * shown sex.
     */
    @Test
    public void registerPageOpensAndSexPickerSetsSex() {
        MemberModel member = new MemberModel();
        member.nickname = "newcomer";
        member.sex = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateUserActivity.class);
        intent.putExtra("is_register", true);
        intent.putExtra("member_model", member);
        UpdateUserActivity page = Robolectric.buildActivity(UpdateUserActivity.class, intent).setup().get();
        TextView sex = (TextView) page.findViewById(R.id.et_sex);
        assertEquals("女", sex.getText().toString());

        VideoJobs.tap(page.findViewById(R.id.choose_sex));
        VideoJobs.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sure));

        assertEquals("男", sex.getText().toString());
    }
}
