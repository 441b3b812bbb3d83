// Stand-in for the audio player library behind MediaPlayerService: hands each call to the
// platform android.media.MediaPlayer; a data source that can't be opened goes to the error
// listener instead of throwing.
package f.d.a.a;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

public class a {
    private final Context context;
    private final MediaPlayer player = new MediaPlayer();
    private f.d.a.a.g.c errorListener;
    private Exception sourceError;

    public a(Context context) {
        this.context = context;
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return report(new Exception("MediaPlayer error what=" + what + " extra=" + extra));
            }
        });
    }

    /** isPlaying */
    public boolean e() {
        return player.isPlaying();
    }

    /** start */
    public void r() {
        player.start();
    }

    /** pause */
    public void h() {
        player.pause();
    }

    /** setVolume */
    public void q(float left, float right) {
        player.setVolume(left, right);
    }

    /** reset */
    public void k() {
        sourceError = null;
        player.reset();
    }

    /** setAudioStreamType */
    public void l(int streamType) {
        player.setAudioStreamType(streamType);
    }

    /** setDataSource; a source that can't be opened goes to the error listener. */
    public void m(Uri uri) {
        try {
            player.setDataSource(context, uri);
            sourceError = null;
        } catch (Exception ex) {
            sourceError = ex;
            report(ex);
        }
    }

    /** prepareAsync; nothing to prepare after a failed data source (already reported). */
    public void i() {
        if (sourceError != null) {
            return;
        }
        try {
            player.prepareAsync();
        } catch (IllegalStateException ex) {
            report(ex);
        }
    }

    /** stop */
    public void s() {
        player.stop();
    }

    /** release */
    public void j() {
        player.release();
    }

    /** Sets the prepared listener. */
    public void p(final f.d.a.a.g.d listener) {
        player.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared();
            }
        });
    }

    /** Sets the error listener. */
    public void o(f.d.a.a.g.c listener) {
        this.errorListener = listener;
    }

    private boolean report(Exception ex) {
        f.d.a.a.g.c listener = errorListener;
        return listener != null && listener.a(ex);
    }
}
