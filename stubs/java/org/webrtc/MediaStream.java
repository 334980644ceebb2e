// Stand-in for the WebRTC library (org.webrtc), which no registry here serves: signalling only, no media.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** A labelled set of tracks; equality is identity, as in WebRTC. */
public class MediaStream {
  public final List<AudioTrack> audioTracks = new ArrayList<>();
  public final List<VideoTrack> videoTracks = new ArrayList<>();
  private final String label;

  MediaStream(String label) {
    this.label = label;
  }

  public String getId() {
    return label;
  }

  public boolean addTrack(AudioTrack track) {
    return !audioTracks.contains(track) && audioTracks.add(track);
  }

  public boolean addTrack(VideoTrack track) {
    return !videoTracks.contains(track) && videoTracks.add(track);
  }

  public boolean removeTrack(AudioTrack track) {
    return audioTracks.remove(track);
  }

  public boolean removeTrack(VideoTrack track) {
    return videoTracks.remove(track);
  }

  @Override
  public String toString() {
    return "[" + label + ":A=" + audioTracks.size() + ":V=" + videoTracks.size() + "]";
  }
}
