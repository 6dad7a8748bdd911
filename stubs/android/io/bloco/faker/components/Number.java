// Replacement for io.bloco:faker's io.bloco.faker.components.Number (not served): random numbers.
package io.bloco.faker.components;

import java.util.Random;

public class Number {
  private final Random random = new Random();

  // A random whole number from min to max, both included.
  public int positive(int min, int max) {
    return min + random.nextInt(max - min + 1);
  }
}
