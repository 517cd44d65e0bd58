package com.yixia.xiaokaxiu.controllers.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.StartPath;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.GetCountryCodeRequest;
import unnamed.IoUtil;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BindingPhoneActivityTest {

    @Before
    public void startApp() {
        StartPath.createApplication();
    }

    /** Binding a phone: the country picked from the server's grouped list sets the dialing code. */
    @Test
    public void pickedCountrySetsDialingCode() throws Exception {
        Intent fromSettings = new Intent(RuntimeEnvironment.getApplication(), BindingPhoneActivity.class)
                .putExtra("FROM_SETTING", "FROM_SETTING");
        BindingPhoneActivity bind = Robolectric.buildActivity(BindingPhoneActivity.class, fromSettings).setup().get();
        bind.findViewById(R.id.choose_country).performClick();
        Intent chooserIntent = shadowOf(bind).getNextStartedActivity();
        assertEquals(ChooseCountryActivity.class.getName(), chooserIntent.getComponent().getClassName());

        ChooseCountryActivity chooser = Robolectric.buildActivity(ChooseCountryActivity.class, chooserIntent).setup().get();
        GetCountryCodeRequest reply = new GetCountryCodeRequest();
        reply.send(chooser, new HashMap<String, String>());
        byte[] body = IoUtil.encode(("{\"result\":1,\"msg\":\"\",\"data\":[{\"sort\":\"S\",\"list\":"
                + "[{\"country\":\"Switzerland\",\"code\":\"41\"}]}]}").getBytes("UTF-8"));
        reply.handleResponse(body);
        chooser.onRequestResult(reply, reply.response);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) chooser.findViewById(R.id.rv_course_list);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();

        assertEquals(10000, shadowOf(chooser).getResultCode());
        shadowOf(bind).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("+41", ((TextView) bind.findViewById(R.id.area_code)).getText().toString());
    }
}
