// Stand-in for ML Kit's com.google.mlkit.vision.barcode.Barcode (16.x layout; ML Kit's decoder is
// native Android code): one code found by the ZXing-based BarcodeScanner replacement.
package com.google.mlkit.vision.barcode;

public class Barcode {
  public static final int FORMAT_QR_CODE = 256;

  private final String displayValue;

  Barcode(String displayValue) {
    this.displayValue = displayValue;
  }

  public String getDisplayValue() {
    return displayValue;
  }
}
