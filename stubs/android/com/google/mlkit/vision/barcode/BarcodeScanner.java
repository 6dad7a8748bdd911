// Replacement for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanner (its decoder is native
// Android code): decodes the image's bitmap with ZXing and answers with a Play services Task.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeScanner implements java.io.Closeable {
  private final BarcodeScannerOptions options;

  BarcodeScanner(BarcodeScannerOptions options) {
    this.options = options;
  }

  public Task<List<Barcode>> process(InputImage image) {
    try {
      return Tasks.forResult(decode(image.getBitmapInternal()));
    } catch (RuntimeException e) {
      return Tasks.forException(e);
    }
  }

  private List<Barcode> decode(Bitmap bitmap) {
    int width = bitmap.getWidth(), height = bitmap.getHeight();
    int[] pixels = new int[width * height];
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
    List<BarcodeFormat> formats = new ArrayList<>();
    for (int format : options.formats) {
      if (format == Barcode.FORMAT_QR_CODE) formats.add(BarcodeFormat.QR_CODE);
    }
    Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
    hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    List<Barcode> barcodes = new ArrayList<>();
    try {
      for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(binary, hints)) {
        barcodes.add(new Barcode(result.getText()));
      }
    } catch (NotFoundException e) {
      // no code in the picture: an empty list, as ML Kit answers
    }
    return barcodes;
  }

  /** As ML Kit's: releases the detector (nothing is held here). */
  @Override
  public void close() {
  }
}
