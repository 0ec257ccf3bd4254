package com.am.juggler.face.swap;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Asks the media scanner to index the file a FinalScreen just saved. The constructor connects, the
 * connected callback scans saveDir plus fileName, and the completion callback disconnects.
 */
final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
    MediaScannerConnection scanner;
    final FinalScreen screen;

    MediaScanClient(FinalScreen screen) {
        this.screen = screen;
        scanner = new MediaScannerConnection(screen.getApplicationContext(), this);
        scanner.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        scanner.scanFile(screen.saveDir + screen.fileName, "image/jpg");
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scanner.disconnect();
    }
}
