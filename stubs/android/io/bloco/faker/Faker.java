// Replacement for io.bloco:faker's io.bloco.faker.Faker (not served): fake data, here only numbers.
package io.bloco.faker;

import io.bloco.faker.components.Number;

public class Faker {
  public final Number number = new Number();
}
