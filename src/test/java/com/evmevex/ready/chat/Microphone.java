package com.evmevex.ready.chat;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/** The device's microphone: it gives sound to read, in buffers of whole frames, as a device's does. */
@Implements(AudioRecord.class)
public class Microphone {

    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
        return 4096;
    }

    @Implementation
    protected int native_read_in_byte_array(byte[] data, int offset, int size, boolean blocking) {
        return size;
    }

    /** The recorder on that microphone: stopping leaves the AMR file behind. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {

        private String path;

        @Override
        @Implementation
        protected void setOutputFile(String path) {
            super.setOutputFile(path);
            this.path = path;
        }

        @Override
        @Implementation
        protected void stop() {
            super.stop();
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write("#!AMR\n voice".getBytes());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
