// Stand-in for the audio player library behind MediaPlayerService: hands each call to the
// platform android.media.MediaPlayer; a data source that can't be opened goes to the error
// listener instead of throwing.
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class AudioPlayer {
    private final Context context;
    private final MediaPlayer player = new MediaPlayer();
    private OnErrorListener errorListener;
    private Exception sourceError;

    public AudioPlayer(Context context) {
        this.context = context;
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return report(new Exception("MediaPlayer error what=" + what + " extra=" + extra));
            }
        });
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void reset() {
        sourceError = null;
        player.reset();
    }

    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    /** A source that can't be opened goes to the error listener. */
    public void setDataSource(Uri uri) {
        // Here a source that can't be opened is reported at once, inside this call, by the
        // platform player. ExoMedia loads through ExoPlayer and reports such failures later, from
        // the player, through the same listener.
        try {
            player.setDataSource(context, uri);
            sourceError = null;
        } catch (Exception ex) {
            sourceError = ex;
            report(ex);
        }
    }

    /** Nothing to prepare after a failed data source (already reported). */
    public void prepareAsync() {
        if (sourceError != null) {
            return;
        }
        try {
            player.prepareAsync();
        } catch (IllegalStateException ex) {
            report(ex);
        }
    }

    public void stopPlayback() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared();
            }
        });
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    private boolean report(Exception ex) {
        OnErrorListener listener = errorListener;
        return listener != null && listener.onError(ex);
    }
}
