/*
 * Hands each requested track to the system download manager, one intent at a time on the service's
 * worker thread. The caller supplies a display name and a source address as extras; the address is
 * re-encoded, the name turned into a file name, and the request queued for the public Downloads
 * folder over Wi-Fi or mobile data but not while roaming. After queuing it broadcasts a DOWNLOAD
 * intent carrying the name and RESULT_OK.
 */
package com.velteza.ramcharitramanas;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class DownloadService extends IntentService {
  public static final String FILENAME = "filename";
  public static final String FILEPATH = "filepath";
  public static final String RESULT = "result";
  public static final String URL = "urlpath";
  /**
   * Starts as canceled and becomes OK only after an enqueue; the field keeps its value across
   * intents handled by the same instance.
   */
  private int result = Activity.RESULT_CANCELED;

  public DownloadService() {
      super("DownloadService");
  }

  // Percent-encodes the URL parts; returns the input unchanged on failure
  private String encodeUrl(String url) {
      String encodedUrl = url;
      try {
          URL u = new URL(url);
          // The multi-argument URI constructor quotes illegal characters, so a path such as /a
          // b.mp3 becomes /a%20b.mp3.
          URI uri = new URI(u.getProtocol(), u.getUserInfo(),
                  u.getHost(), u.getPort(), u.getPath(), u.getQuery(),
                  u.getRef());
          encodedUrl = uri.toURL().toString();
      } catch (MalformedURLException e) {
          e.printStackTrace();
      } catch (URISyntaxException e) {
          e.printStackTrace();
      }
      return encodedUrl;
  }

  @Override
  // Will be called asynchronously by Android
  protected void onHandleIntent(Intent intent) {
      String urlPath = intent.getStringExtra(URL);
      final String fileName   = intent.getStringExtra(FILENAME);
      // Spaces become underscores and .mp3 is appended, so Baal Kaand 1 is saved as
      // Baal_Kaand_1.mp3.
      final String mp3_fileName = fileName.replace(" ", "_")+ ".mp3";
      DownloadManager.Request request = new DownloadManager.Request(Uri.parse(encodeUrl(urlPath)));
      request.setDescription("Downloading");
      request.setTitle(getString(R.string.app_name)+" : "+fileName);

      try {
          // Media scanning and a visible notification are requested only on API level 11 and up.
          if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
          {
              request.allowScanningByMediaScanner();
              request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
          }
          request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mp3_fileName);
          request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                  .setAllowedOverRoaming(false);

          DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
          request.setMimeType("audio/MP3");
          // enqueue only queues the transfer, so RESULT_OK below means queued, not finished.
          manager.enqueue(request);

          result = Activity.RESULT_OK;
          publishResults(fileName, result);

      } catch (IllegalArgumentException e) {
          // On this path no DOWNLOAD broadcast is sent and result keeps its prior value.
          Toast.makeText(getApplicationContext(), "Please enable DownloadManager! Settings->Applications->All->DownloadManager", Toast.LENGTH_LONG).show();
      }
  }

  /**
   * Receivers must filter on the DOWNLOAD action; the display name travels under the FILEPATH key.
   */
  private void publishResults(String fileName, int result) {
    Intent intent = new Intent();
    intent.setAction("DOWNLOAD");
    intent.putExtra(FILEPATH, fileName);
    intent.putExtra(RESULT, result);
    sendBroadcast(intent);
  }
}
