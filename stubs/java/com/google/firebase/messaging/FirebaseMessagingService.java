// Stand-in for Firebase Cloud Messaging's service (com.google.firebase:firebase-messaging): the 20.x
// builds Maven Central serves pin firebase-iid to their own version, which fights the app's 20.2.3.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Takes FCM's intents as the real service does: a message event becomes onMessageReceived, a new
 * token onNewToken, both on a background thread; the service stops itself once each is handled.
 */
public class FirebaseMessagingService extends Service {
  static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
  static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  public void onMessageReceived(RemoteMessage remoteMessage) {
  }

  public void onNewToken(String token) {
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    executor.execute(() -> {
      try {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
          onNewToken(intent.getStringExtra("token"));
        } else if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
          Bundle extras = intent.getExtras();
          onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
      } finally {
        stopSelf(startId);
      }
    });
    return START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    executor.shutdown();
    super.onDestroy();
  }
}
