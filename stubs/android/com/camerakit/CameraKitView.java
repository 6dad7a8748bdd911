// Stand-in for CameraKit's com.camerakit.CameraKitView (not served; needs a camera): a view whose
// camera opens on onStart() when the CAMERA permission is granted and closes on onStop(); each
// captureImage() hands back the bytes of the image file named by the system property
// "walkingchallenge.camera.image", read at that moment (no picture while the property is unset,
// null when the file cannot be read).
package com.camerakit;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Unlike CameraKit, no camera opens and no preview runs: the facing, focus, preset and megapixel
 * settings are only stored, onResume, onPause and onRequestPermissionsResult do nothing, and
 * pictures come from a file.
 */
public class CameraKitView extends FrameLayout {
  public static final String IMAGE_PROPERTY = "walkingchallenge.camera.image";

  private int facing;
  private int focus;
  private int sensorPreset;
  private float imageMegaPixels;
  private boolean opened;
  private CameraListener cameraListener;
  private PreviewListener previewListener;
  private ErrorListener errorListener;

  public CameraKitView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setFacing(int facing) {
    this.facing = facing;
  }

  public void setFocus(int focus) {
    this.focus = focus;
  }

  public void setSensorPreset(int sensorPreset) {
    this.sensorPreset = sensorPreset;
  }

  public void setImageMegaPixels(float imageMegaPixels) {
    this.imageMegaPixels = imageMegaPixels;
  }

  public CameraListener getCameraListener() {
    return cameraListener;
  }

  public void setCameraListener(CameraListener cameraListener) {
    this.cameraListener = cameraListener;
  }

  public PreviewListener getPreviewListener() {
    return previewListener;
  }

  public void setPreviewListener(PreviewListener previewListener) {
    this.previewListener = previewListener;
  }

  public ErrorListener getErrorListener() {
    return errorListener;
  }

  public void setErrorListener(ErrorListener errorListener) {
    this.errorListener = errorListener;
  }

  public void onStart() {
    if (opened || getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return;
    opened = true;
    if (cameraListener != null) cameraListener.onOpened();
    if (previewListener != null) previewListener.onStart();
  }

  public void onResume() {
  }

  public void onPause() {
  }

  public void onStop() {
    if (!opened) return;
    opened = false;
    if (previewListener != null) previewListener.onStop();
    if (cameraListener != null) cameraListener.onClosed();
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
  }

  /**
   * The callback runs at once on the caller's thread. When the read fails, the error listener
   * hears of it first, and then the callback gets null.
   */
  public void captureImage(ImageCallback callback) {
    String path = System.getProperty(IMAGE_PROPERTY);
    if (path == null) {
      Log.w("CameraKitView", "no picture: " + IMAGE_PROPERTY + " is not set");
      return;
    }
    byte[] photo = null;
    try {
      photo = Files.readAllBytes(new File(path).toPath());
    } catch (IOException e) {
      if (errorListener != null) errorListener.onError(this, new CameraException(e.toString()));
    }
    callback.onImage(this, photo);
  }

  public interface CameraListener {
    void onOpened();

    void onClosed();
  }

  public interface PreviewListener {
    void onStart();

    void onStop();
  }

  public interface ErrorListener {
    void onError(CameraKitView view, CameraException error);
  }

  public interface ImageCallback {
    void onImage(CameraKitView view, byte[] photo);
  }

  public static class CameraException extends RuntimeException {
    public CameraException(String message) {
      super(message);
    }
  }
}
