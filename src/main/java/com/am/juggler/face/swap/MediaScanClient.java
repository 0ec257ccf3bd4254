package com.am.juggler.face.swap;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Connects to the media scanner when constructed, scans the FinalScreen file, then disconnects
 * when the scan completes.
 */
final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
	 MediaScannerConnection 
    	scanner;
    final FinalScreen main;
    MediaScanClient(FinalScreen context)
    {
           main=context;
        scanner = new 
MediaScannerConnection(main.getApplicationContext(), this); 
        scanner.connect(); 
    } 
    @Override 
    public void onMediaScannerConnected() { 
            // Reads saveDir and fileName at connect time, so the file must already be written.
            scanner.scanFile(main.saveDir +main. fileName, "image/jpg");
    } 
    @Override 
    public void onScanCompleted(String path, Uri uri) { 
           
            scanner.disconnect(); 
    } 
}
