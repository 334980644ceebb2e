// Stand-in for the WebRTC library (org.webrtc), which no registry here serves: signalling only, no media.
package org.webrtc;

import android.util.Log;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ScheduledFuture;

/**
 * One connection to a far peer. The offer/answer exchange and its signalling states are real; the
 * descriptions list the m-lines (audio, video) and the tracks of the streams added (a=msid lines);
 * the far side's streams are built from the remote description once both descriptions are set.
 * ICE runs on loopback only: one host candidate on a UDP socket of 127.0.0.1, gathered after the
 * local description is set, and connectivity checks to the far candidates (ping/pong with the ICE
 * ufrag) that move the ICE state NEW, CHECKING, CONNECTED, DISCONNECTED, FAILED. No media flows.
 * Observer and SdpObserver calls come on the factory's signalling thread, as in WebRTC.
 */
public class PeerConnection {
  private static final String TAG = "PeerConnection";
  private static final long CHECK_INTERVAL_MS = 500;
  private static final long CHECKING_TIMEOUT_MS = 10_000;
  private static final long DISCONNECTED_AFTER_MS = 5_000;
  private static final long FAILED_AFTER_MS = 30_000;

  public enum IceGatheringState { NEW, GATHERING, COMPLETE }

  public enum IceConnectionState {
    NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
  }

  public enum SignalingState {
    STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
  }

  public interface Observer {
    void onSignalingChange(SignalingState newState);

    void onIceConnectionChange(IceConnectionState newState);

    void onIceConnectionReceivingChange(boolean receiving);

    void onIceGatheringChange(IceGatheringState newState);

    void onIceCandidate(IceCandidate candidate);

    void onIceCandidatesRemoved(IceCandidate[] candidates);

    void onAddStream(MediaStream stream);

    void onRemoveStream(MediaStream stream);

    void onDataChannel(DataChannel dataChannel);

    void onRenegotiationNeeded();

    void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
  }

  /** A STUN/TURN server; kept with the connection, unused, as only loopback candidates exist. */
  public static class IceServer {
    public final List<String> urls;
    public final String username;
    public final String password;

    private IceServer(List<String> urls, String username, String password) {
      this.urls = urls;
      this.username = username;
      this.password = password;
    }

    public static Builder builder(String uri) {
      return new Builder(List.of(uri));
    }

    public static Builder builder(List<String> urls) {
      return new Builder(urls);
    }

    public static class Builder {
      private final List<String> urls;
      private String username = "";
      private String password = "";

      private Builder(List<String> urls) {
        if (urls == null || urls.isEmpty()) {
          throw new IllegalArgumentException("urls == null || urls.isEmpty(): " + urls);
        }
        this.urls = urls;
      }

      public Builder setUsername(String username) {
        this.username = username;
        return this;
      }

      public Builder setPassword(String password) {
        this.password = password;
        return this;
      }

      public IceServer createIceServer() {
        return new IceServer(urls, username, password);
      }
    }
  }

  private static final Random random = new Random();

  private final PeerConnectionFactory factory;
  final List<IceServer> iceServers;
  private final Observer observer;
  private final DatagramSocket socket;
  private final long sessionId = random.nextLong() & Long.MAX_VALUE;
  private int sessionVersion;

  private final List<MediaStream> localStreams = new ArrayList<>();
  private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<>();
  private final List<InetSocketAddress> remoteAddresses = new ArrayList<>();
  private SessionDescription localDescription;
  private SessionDescription remoteDescription;
  private String localUfrag;
  private String remoteUfrag;
  private volatile SignalingState signalingState = SignalingState.STABLE;
  private volatile IceConnectionState iceConnectionState = IceConnectionState.NEW;
  private boolean iceRestarted;
  private boolean farRestarted;
  private long checkingSince;
  private long lastResponse;
  private ScheduledFuture<?> checks;
  private boolean closed;

  PeerConnection(PeerConnectionFactory factory, List<IceServer> iceServers, Observer observer)
      throws SocketException {
    this.factory = factory;
    this.iceServers = iceServers;
    this.observer = observer;
    socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
    Thread receiver = new Thread(this::receive, "PeerConnection-ice");
    receiver.setDaemon(true);
    receiver.start();
  }

  public boolean addStream(MediaStream stream) {
    return factory.invoke(() -> {
      if (closed || localStreams.contains(stream)) {
        return false;
      }
      localStreams.add(stream);
      observer.onRenegotiationNeeded();
      return true;
    });
  }

  public void removeStream(MediaStream stream) {
    factory.invoke(() -> {
      if (!closed && localStreams.remove(stream)) {
        observer.onRenegotiationNeeded();
      }
      return null;
    });
  }

  public SignalingState signalingState() {
    return signalingState;
  }

  public IceConnectionState iceConnectionState() {
    return iceConnectionState;
  }

  public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
    factory.post(() -> {
      if (closed) {
        sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed.");
        return;
      }
      // Only the IceRestart, OfferToReceiveAudio and OfferToReceiveVideo constraints are read
      // here; WebRTC also honours other offer constraints, such as VoiceActivityDetection.
      boolean restart = "true".equals(constraints.find("IceRestart"));
      List<String> mids = new ArrayList<>();
      if (hasLocal("audio") || "true".equals(constraints.find("OfferToReceiveAudio"))) {
        mids.add("audio");
      }
      if (hasLocal("video") || "true".equals(constraints.find("OfferToReceiveVideo"))) {
        mids.add("video");
      }
      String ufrag = localUfrag == null || restart ? newUfrag() : localUfrag;
      sdpObserver.onCreateSuccess(
          new SessionDescription(SessionDescription.Type.OFFER, describe(ufrag, mids)));
    });
  }

  public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
    factory.post(() -> {
      // The constraints are ignored here, whereas WebRTC reads them for the answer too.
      if (closed || remoteDescription == null
          || (signalingState != SignalingState.HAVE_REMOTE_OFFER
              && signalingState != SignalingState.HAVE_LOCAL_PRANSWER)) {
        sdpObserver.onCreateFailure("CreateAnswer called when PeerConnection is in a wrong state.");
        return;
      }
      // A far side that restarted ICE (new ufrag) gets new local credentials in the answer too.
      String ufrag = localUfrag == null || farRestarted ? newUfrag() : localUfrag;
      sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER,
          describe(ufrag, lines(remoteDescription, "m="))));
    });
  }

  public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
    factory.post(() -> {
      SignalingState next = nextState(true, sdp.type);
      // Only an a=ice-ufrag line is required of a description here; WebRTC rejects a description
      // that lacks either ice-ufrag or ice-pwd.
      List<String> ufrags = lines(sdp, "a=ice-ufrag:");
      if (next == null || ufrags.isEmpty()) {
        sdpObserver.onSetFailure("Failed to set local " + sdp.type + " sdp: "
            + (next == null ? "Called in wrong state: " + signalingState : "No ICE ufrag."));
        return;
      }
      localDescription = sdp;
      String ufrag = ufrags.get(0);
      boolean gather = !ufrag.equals(localUfrag);
      iceRestarted |= gather && localUfrag != null;
      farRestarted = false;
      localUfrag = ufrag;
      setSignalingState(next);
      applyDescriptions();
      sdpObserver.onSetSuccess();
      if (gather) {
        factory.post(this::gatherCandidates);
      }
    });
  }

  public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
    factory.post(() -> {
      SignalingState next = nextState(false, sdp.type);
      List<String> ufrags = lines(sdp, "a=ice-ufrag:");
      if (next == null || ufrags.isEmpty()) {
        sdpObserver.onSetFailure("Failed to set remote " + sdp.type + " sdp: "
            + (next == null ? "Called in wrong state: " + signalingState : "No ICE ufrag."));
        return;
      }
      remoteDescription = sdp;
      if (!ufrags.get(0).equals(remoteUfrag)) {
        // The far side restarted ICE: its old candidates are gone.
        iceRestarted |= remoteUfrag != null;
        farRestarted = remoteUfrag != null;
        remoteUfrag = ufrags.get(0);
        remoteAddresses.clear();
      }
      setSignalingState(next);
      applyDescriptions();
      sdpObserver.onSetSuccess();
    });
  }

  public boolean addIceCandidate(IceCandidate candidate) {
    return factory.invoke(() -> {
      if (closed || remoteDescription == null) {
        Log.w(TAG, "addIceCandidate: no remote description to add the candidate to.");
        return false;
      }
      String[] fields = candidate.sdp.split(" ");
      int ufragIndex = List.of(fields).indexOf("ufrag");
      if (fields.length < 6 || (ufragIndex > 0 && ufragIndex + 1 < fields.length
          && !fields[ufragIndex + 1].equals(remoteUfrag))) {
        return false;
      }
      InetSocketAddress address;
      try {
        address = new InetSocketAddress(InetAddress.getByName(fields[4]),
            Integer.parseInt(fields[5]));
      } catch (IOException | NumberFormatException e) {
        return false;
      }
      addRemoteAddress(address);
      return true;
    });
  }

  private void addRemoteAddress(InetSocketAddress address) {
    if (!remoteAddresses.contains(address)) {
      remoteAddresses.add(address);
    }
    if (checks == null) {
      checks = factory.repeat(this::checkConnectivity, CHECK_INTERVAL_MS);
    }
  }

  public void close() {
    factory.invoke(() -> {
      if (closed) {
        return null;
      }
      closed = true;
      if (checks != null) {
        checks.cancel(false);
      }
      socket.close();
      setSignalingState(SignalingState.CLOSED);
      setIceConnectionState(IceConnectionState.CLOSED);
      factory.connectionClosed(this);
      return null;
    });
  }

  /** True while the applied descriptions have this side send an audio track to the far side. */
  boolean sendsAudio() {
    return !closed && localDescription != null && remoteDescription != null
        && lines(remoteDescription, "m=").contains("audio")
        && !tracks(localDescription, "audio").isEmpty();
  }

  private SignalingState nextState(boolean local, SessionDescription.Type type) {
    if (closed) {
      return null;
    }
    SignalingState state = signalingState;
    SignalingState offered = local ? SignalingState.HAVE_LOCAL_OFFER
        : SignalingState.HAVE_REMOTE_OFFER;
    SignalingState answered = local ? SignalingState.HAVE_REMOTE_OFFER
        : SignalingState.HAVE_LOCAL_OFFER;
    SignalingState provisional = local ? SignalingState.HAVE_LOCAL_PRANSWER
        : SignalingState.HAVE_REMOTE_PRANSWER;
    switch (type) {
      case OFFER:
        return state == SignalingState.STABLE || state == offered ? offered : null;
      case PRANSWER:
        return state == answered || state == provisional ? provisional : null;
      default:
        return state == answered || state == provisional ? SignalingState.STABLE : null;
    }
  }

  private boolean hasLocal(String kind) {
    for (MediaStream stream : localStreams) {
      if (!(kind.equals("audio") ? stream.audioTracks : stream.videoTracks).isEmpty()) {
        return true;
      }
    }
    return false;
  }

  /** An SDP-like text: the ICE ufrag, then per m-line its mid and the local tracks of that kind. */
  private String describe(String ufrag, List<String> mids) {
    // WebRTC's SDP also carries ice-pwd, fingerprint, codec and bundle lines. This text holds only
    // the session lines, the ufrag and, per m-line, its mid and a=msid lines, so it is not
    // parseable as full SDP by WebRTC.
    StringBuilder sdp = new StringBuilder("v=0\r\no=- ").append(sessionId).append(' ')
        .append(++sessionVersion).append(" IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n")
        .append("a=ice-ufrag:").append(ufrag).append("\r\n");
    for (String mid : mids) {
      sdp.append("m=").append(mid).append("\r\na=mid:").append(mid).append("\r\n");
      for (MediaStream stream : localStreams) {
        for (MediaStreamTrack track : mid.equals("audio") ? stream.audioTracks
            : stream.videoTracks) {
          sdp.append("a=msid:").append(stream.getId()).append(' ').append(track.id())
              .append("\r\n");
        }
      }
    }
    return sdp.toString();
  }

  /** The values of the lines starting with prefix, for "m=" its media kind only. */
  private static List<String> lines(SessionDescription sdp, String prefix) {
    List<String> values = new ArrayList<>();
    for (String line : sdp.description.split("\r?\n")) {
      if (line.startsWith(prefix)) {
        values.add(line.substring(prefix.length()).split(" ")[0]);
      }
    }
    return values;
  }

  /** The "stream track" pairs listed under the m-line of this kind. */
  private static List<String[]> tracks(SessionDescription sdp, String kind) {
    List<String[]> tracks = new ArrayList<>();
    String section = null;
    for (String line : sdp.description.split("\r?\n")) {
      if (line.startsWith("m=")) {
        section = line.substring(2).split(" ")[0];
      } else if (line.startsWith("a=msid:") && kind.equals(section)) {
        tracks.add(line.substring(7).split(" "));
      }
    }
    return tracks;
  }

  /** Once both descriptions are set: the far side's streams follow the remote description. */
  private void applyDescriptions() {
    if (localDescription == null || remoteDescription == null) {
      return;
    }
    Map<String, List<String[]>> wanted = new LinkedHashMap<>();
    for (String kind : List.of("audio", "video")) {
      for (String[] msid : tracks(remoteDescription, kind)) {
        wanted.computeIfAbsent(msid[0], label -> new ArrayList<>())
            .add(new String[] {kind, msid[1]});
      }
    }
    for (Iterator<MediaStream> it = remoteStreams.values().iterator(); it.hasNext(); ) {
      MediaStream stream = it.next();
      if (!wanted.containsKey(stream.getId())) {
        it.remove();
        observer.onRemoveStream(stream);
      }
    }
    for (Map.Entry<String, List<String[]>> entry : wanted.entrySet()) {
      MediaStream stream = remoteStreams.get(entry.getKey());
      boolean added = stream == null;
      if (added) {
        stream = new MediaStream(entry.getKey());
        remoteStreams.put(entry.getKey(), stream);
      }
      List<MediaStreamTrack> newTracks = syncTracks(stream, entry.getValue());
      if (added) {
        observer.onAddStream(stream);
      }
      for (MediaStreamTrack track : newTracks) {
        observer.onAddTrack(new RtpReceiver(track), new MediaStream[] {stream});
      }
    }
    factory.updateAudio();
  }

  private static List<MediaStreamTrack> syncTracks(MediaStream stream, List<String[]> wanted) {
    List<String> ids = new ArrayList<>();
    for (String[] track : wanted) {
      ids.add(track[1]);
    }
    stream.audioTracks.removeIf(track -> !ids.contains(track.id()));
    stream.videoTracks.removeIf(track -> !ids.contains(track.id()));
    List<MediaStreamTrack> added = new ArrayList<>();
    for (String[] track : wanted) {
      List<? extends MediaStreamTrack> have = track[0].equals("audio") ? stream.audioTracks
          : stream.videoTracks;
      if (have.stream().noneMatch(t -> t.id().equals(track[1]))) {
        if (track[0].equals("audio")) {
          AudioTrack audio = new AudioTrack(track[1]);
          stream.addTrack(audio);
          added.add(audio);
        } else {
          VideoTrack video = new VideoTrack(track[1]);
          stream.addTrack(video);
          added.add(video);
        }
      }
    }
    return added;
  }

  private void gatherCandidates() {
    if (closed || localDescription == null) {
      return;
    }
    observer.onIceGatheringChange(IceGatheringState.GATHERING);
    List<String> mids = lines(localDescription, "m=");
    for (int index = 0; index < mids.size(); index++) {
      observer.onIceCandidate(new IceCandidate(mids.get(index), index,
          "candidate:1 1 udp 2122260223 127.0.0.1 " + socket.getLocalPort()
              + " typ host generation 0 ufrag " + localUfrag));
    }
    observer.onIceGatheringChange(IceGatheringState.COMPLETE);
  }

  /** Runs every CHECK_INTERVAL_MS once a far candidate is known. */
  private void checkConnectivity() {
    if (closed || remoteAddresses.isEmpty() || localUfrag == null) {
      return;
    }
    long now = System.currentTimeMillis();
    if (iceConnectionState == IceConnectionState.NEW || (iceRestarted
        && (iceConnectionState == IceConnectionState.FAILED
            || iceConnectionState == IceConnectionState.DISCONNECTED))) {
      checkingSince = now;
      setIceConnectionState(IceConnectionState.CHECKING);
    }
    iceRestarted = false;
    if (iceConnectionState == IceConnectionState.FAILED) {
      return;
    }
    // The checks are plain UTF-8 text, PING with the far and near ufrags and PONG back, not the
    // STUN binding requests WebRTC sends, so only another connection built by this stub can answer
    // them.
    byte[] ping = ("PING " + remoteUfrag + " " + localUfrag).getBytes(StandardCharsets.UTF_8);
    for (InetSocketAddress address : remoteAddresses) {
      send(ping, address);
    }
    if (iceConnectionState == IceConnectionState.CHECKING && now - checkingSince > CHECKING_TIMEOUT_MS
        || iceConnectionState == IceConnectionState.DISCONNECTED && now - lastResponse > FAILED_AFTER_MS) {
      setIceConnectionState(IceConnectionState.FAILED);
    } else if (iceConnectionState == IceConnectionState.CONNECTED
        && now - lastResponse > DISCONNECTED_AFTER_MS) {
      setIceConnectionState(IceConnectionState.DISCONNECTED);
    }
  }

  /**
   * Answers the far side's checks to this side's ufrag (learning the sender's address, as ICE does
   * with peer-reflexive candidates); a reply to ours makes ICE connected.
   */
  private void receive() {
    byte[] buffer = new byte[512];
    while (!socket.isClosed()) {
      DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
      try {
        socket.receive(packet);
      } catch (IOException e) {
        return;
      }
      String[] message = new String(packet.getData(), 0, packet.getLength(),
          StandardCharsets.UTF_8).split(" ");
      factory.post(() -> {
        if (closed || message.length < 2 || !message[1].equals(localUfrag)) {
          return;
        }
        if (message[0].equals("PING") && message.length == 3) {
          InetSocketAddress from = (InetSocketAddress) packet.getSocketAddress();
          if (remoteDescription != null && message[2].equals(remoteUfrag)) {
            addRemoteAddress(from);
          }
          send(("PONG " + message[2]).getBytes(StandardCharsets.UTF_8), from);
        } else if (message[0].equals("PONG")) {
          lastResponse = System.currentTimeMillis();
          if (iceConnectionState != IceConnectionState.CONNECTED) {
            setIceConnectionState(IceConnectionState.CONNECTED);
          }
        }
      });
    }
  }

  private void send(byte[] data, InetSocketAddress address) {
    try {
      socket.send(new DatagramPacket(data, data.length, address));
    } catch (IOException e) {
      Log.w(TAG, "ICE check to " + address + " not sent: " + e.getMessage());
    }
  }

  private void setSignalingState(SignalingState state) {
    if (signalingState != state) {
      signalingState = state;
      observer.onSignalingChange(state);
    }
  }

  private void setIceConnectionState(IceConnectionState state) {
    if (iceConnectionState != state) {
      iceConnectionState = state;
      observer.onIceConnectionChange(state);
    }
  }

  private static String newUfrag() {
    return Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
  }
}
