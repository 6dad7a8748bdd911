// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanning: hands out the ZXing-based
// BarcodeScanner replacement.
package com.google.mlkit.vision.barcode;

public class BarcodeScanning {
  public static BarcodeScanner getClient(BarcodeScannerOptions options) {
    return new BarcodeScanner(options);
  }
}
