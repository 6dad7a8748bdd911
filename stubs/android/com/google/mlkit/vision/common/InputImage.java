// Stand-in for ML Kit's com.google.mlkit.vision.common.InputImage (its decoder is native Android
// code): holds the bitmap the app hands in for the ZXing-based BarcodeScanner replacement. QR codes
// are found in any orientation, so the rotation is not needed.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public class InputImage {
  private final Bitmap bitmap;

  private InputImage(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
    return new InputImage(bitmap);
  }

  public Bitmap getBitmapInternal() {
    return bitmap;
  }
}
