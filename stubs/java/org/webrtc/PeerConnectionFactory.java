// Stand-in for the WebRTC library (org.webrtc), which no registry here serves: signalling only, no media.
package org.webrtc;

import android.content.Context;
import android.util.Log;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import org.webrtc.voiceengine.WebRtcAudioRecord;

/**
 * Makes connections, streams and tracks. Each factory has one signalling thread, on which every
 * connection's work and callbacks run, and one audio device: its microphone recorder runs while
 * some connection sends an audio track.
 */
public class PeerConnectionFactory {
  private static final String TAG = "PeerConnectionFactory";
  private static volatile Context applicationContext;

  public static class InitializationOptions {
    final Context applicationContext;

    private InitializationOptions(Context applicationContext) {
      this.applicationContext = applicationContext;
    }

    public static Builder builder(Context applicationContext) {
      return new Builder(applicationContext);
    }

    public static class Builder {
      private final Context applicationContext;

      Builder(Context applicationContext) {
        this.applicationContext = applicationContext;
      }

      public InitializationOptions createInitializationOptions() {
        return new InitializationOptions(applicationContext);
      }
    }
  }

  public static class Options {
  }

  public static class Builder {
    private Options options;
    private VideoEncoderFactory videoEncoderFactory;
    private VideoDecoderFactory videoDecoderFactory;

    private Builder() {
    }

    public Builder setOptions(Options options) {
      this.options = options;
      return this;
    }

    public Builder setVideoEncoderFactory(VideoEncoderFactory videoEncoderFactory) {
      this.videoEncoderFactory = videoEncoderFactory;
      return this;
    }

    public Builder setVideoDecoderFactory(VideoDecoderFactory videoDecoderFactory) {
      this.videoDecoderFactory = videoDecoderFactory;
      return this;
    }

    public PeerConnectionFactory createPeerConnectionFactory() {
      if (applicationContext == null) {
        throw new IllegalStateException("PeerConnectionFactory.initialize was not called before "
            + "creating a PeerConnectionFactory.");
      }
      // The options and codec factories set on the builder are dropped here; WebRTC passes them to
      // the native factory it creates.
      return new PeerConnectionFactory();
    }
  }

  public static void initialize(InitializationOptions options) {
    // Only the context is kept; WebRTC's initialize also loads and sets up its native library.
    applicationContext = options.applicationContext;
  }

  public static Builder builder() {
    return new Builder();
  }

  private volatile Thread signalingThread;
  private final ScheduledExecutorService signaling = Executors.newSingleThreadScheduledExecutor(
      runnable -> {
        Thread thread = new Thread(runnable, "signaling_thread");
        thread.setDaemon(true);
        signalingThread = thread;
        return thread;
      });
  private final List<PeerConnection> connections = new CopyOnWriteArrayList<>();
  private final WebRtcAudioRecord audioRecord = new WebRtcAudioRecord();

  private PeerConnectionFactory() {
  }

  /** Null when the connection's ICE socket cannot be opened. */
  public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers,
      PeerConnection.Observer observer) {
    try {
      PeerConnection connection = new PeerConnection(this, iceServers, observer);
      connections.add(connection);
      return connection;
    } catch (SocketException e) {
      Log.e(TAG, "createPeerConnection: " + e);
      return null;
    }
  }

  public MediaStream createLocalMediaStream(String label) {
    return new MediaStream(label);
  }

  public AudioSource createAudioSource(MediaConstraints constraints) {
    // The constraints are ignored here; in WebRTC they select the source's audio processing.
    return new AudioSource();
  }

  public AudioTrack createAudioTrack(String id, AudioSource source) {
    // The source is not linked to the track here, unlike WebRTC, whose track carries what its
    // source produces.
    return new AudioTrack(id);
  }

  public VideoSource createVideoSource(boolean isScreencast) {
    // isScreencast is ignored here; WebRTC uses it to mark the source as screen content.
    return new VideoSource();
  }

  public VideoTrack createVideoTrack(String id, VideoSource source) {
    return new VideoTrack(id);
  }

  /** Runs the task on the signalling thread and waits for it, as WebRTC's blocking calls do. */
  <T> T invoke(Callable<T> task) {
    try {
      if (Thread.currentThread() == signalingThread) {
        return task.call();
      }
      return signaling.submit(task).get();
    } catch (ExecutionException e) {
      throw new RuntimeException(e.getCause());
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  void post(Runnable task) {
    signaling.execute(logged(task));
  }

  ScheduledFuture<?> repeat(Runnable task, long periodMs) {
    return signaling.scheduleWithFixedDelay(logged(task), 0, periodMs, TimeUnit.MILLISECONDS);
  }

  void connectionClosed(PeerConnection connection) {
    connections.remove(connection);
    updateAudio();
  }

  /** The microphone is recorded while some connection sends audio. */
  void updateAudio() {
    boolean sending = false;
    for (PeerConnection connection : connections) {
      sending |= connection.sendsAudio();
    }
    if (sending) {
      audioRecord.startRecording();
    } else {
      audioRecord.stopRecording();
    }
  }

  private static Runnable logged(Runnable task) {
    return () -> {
      try {
        task.run();
      } catch (RuntimeException e) {
        Log.e(TAG, "Exception on the signalling thread", e);
      }
    };
  }
}
