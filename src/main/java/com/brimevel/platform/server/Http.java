package com.brimevel.platform.server;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Appels HTTP vers le serveur
 */
public class Http {

  private static final String TAG = "Http";

  /**
   * @param url l'url du service
   * @return le corps de la réponse à un GET sur l'url, null si le serveur n'a pas pu être joint
   */
  static String queryServer(String url) {
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setRequestMethod("GET");
      InputStream in = connection.getInputStream();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int read;
      while ((read = in.read(buffer)) != -1) {
        body.write(buffer, 0, read);
      }
      in.close();
      return body.toString("UTF-8");
    } catch (IOException e) {
      Log.e(TAG, "server not reached : " + e);
      return null;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
