package com.yixia.xiaokaxiu.controllers.activity.musiclib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.yixia.xiaokaxiu.R;
import com.yixia.xiaokaxiu.StartPath;
import com.yixia.xiaokaxiu.model.VoiceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.robolectric.Shadows.shadowOf;

/** J38: the song page opens on the song it is given, with the list of videos made with it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MusicContentActivityTest {

    @Test
    public void opensOnTheGivenSong() {
        StartPath.createApplication();
        VoiceModel song = new VoiceModel();
        song.setVoiceFileName("song.mp3");
        // As a song row opens it: the song and its id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicContentActivity.class)
                .putExtra("music_model", song)
                .putExtra("voiceid", "7");
        MusicContentActivity screen = Robolectric.buildActivity(MusicContentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(screen.isFinishing());
        assertNotNull(((ListView) screen.findViewById(R.id.videolistview)).getAdapter());
    }
}
