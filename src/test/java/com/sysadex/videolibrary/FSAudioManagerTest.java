/*
 * Drives FSAudioManager through a whole Agora voice session: init with a listener, set the client
 * role, join, mute and unmute, then stop. The test idles the main looper after the join and after
 * the stop before it reads the event list. The mute calls return 0 while the engine runs and -1
 * after the stop.
 */
package com.sysadex.videolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sysadex.videolibrary.interfac.OnAudioListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FSAudioManagerTest {

    @Test
    public void agoraVoiceRoomJoinsMutesAndLeaves() {
        // as Ready sets them, before the audio manager is first loaded
        FRtcEngine.setAppId("YOUR_AGORA_APP_ID");
        FRtcEngine.setEngineType("agora");
        final List<String> events = new ArrayList<>();
        OnAudioListener listener = new OnAudioListener() {
            @Override
            public void onJoinRoomSuccess(String channel, int uid) {
                events.add("joined " + channel + " " + uid);
            }

            @Override
            public void onLeaveChannel(int totalDuration) {
                events.add("left");
            }
        };

        FSAudioManager audio = FSAudioManager.getInstance().init(RuntimeEnvironment.getApplication(), listener)
                .setClientRole(1).joinRoom("match-77", 1001);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("joined match-77 1001"), events);

        assertEquals(0, audio.muteLocalAudio(true));
        assertEquals(0, audio.muteLocalAudio(false));
        assertEquals(0, audio.muteAllRemoteAudio());

        audio.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("left", events.get(1));
        // the engine is gone: calls report that nothing ran
        assertEquals(-1, audio.muteLocalAudio(true));
        // After stop, getInstance returns a different manager, so the stopped instance is not
        // handed out again.
        assertTrue(FSAudioManager.getInstance() != audio);
    }
}
