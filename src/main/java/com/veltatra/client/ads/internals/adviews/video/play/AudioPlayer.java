/*
 * Plays raw 16-bit PCM through a streaming AudioTrack that starts playing as soon as it is built.
 * Callers push chunks with Play and finish with Stop, which stops and releases the track and drops
 * the reference.
 */
package com.veltatra.client.ads.internals.adviews.video.play;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.veltatra.client.ads.internals.utils.LogUtil;

public class AudioPlayer {
    private AudioTrack                   audioTrack   = null;

    public AudioPlayer(int channel, int sampleRate) {
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_STEREO,AudioFormat.ENCODING_PCM_16BIT,4096, AudioTrack.MODE_STREAM);
        audioTrack.play();
    }

    public void Play(byte[] data) {
        try {
            // In stream mode the write blocks until the chunk is queued, and any failure is only
            // logged.
            audioTrack.write( data,0, data.length);
        } catch (Throwable t) {
            LogUtil.warn( t.getMessage());
        }
    }

    public void Stop() {
        if (null != audioTrack) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }
}
