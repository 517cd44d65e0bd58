package com.yixia.xiaokaxiu.controllers.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.StartPath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MessageActivityTest {

    @Before
    public void startApp() {
        StartPath.createApplication();
    }

    /** The message centre lists its five kinds of message. */
    @Test
    public void messageCentreListsItsMessageKinds() {
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();

        ListView list = (ListView) screen.findViewById(R.id.mListView);
        assertEquals(5, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        assertFalse(screen.isFinishing());
    }
}
