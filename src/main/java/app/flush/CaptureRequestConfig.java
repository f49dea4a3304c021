/*
 * Immutable value describing a capture request: a list of capture configs, mode and flash-type
 * ints, and the Deferred that receives the request's outcome. Equality, hashing and the text form
 * all cover the same four fields.
 */
package app.flush;

import java.util.ArrayList;

import continuation.Deferred;

/**
 * A capture request: its capture configs, capture mode, flash type and the result to complete.
 */
public final class CaptureRequestConfig {
  public final ArrayList captureConfigs;

  public final int captureMode;

  public final int flashType;

  public final Deferred result;

  public CaptureRequestConfig(
      ArrayList captureConfigs,
      int captureMode,
      int flashType,
      Deferred result) {
    this.captureConfigs = captureConfigs;
    this.captureMode = captureMode;
    this.flashType = flashType;
    this.result = result;
  }

  @Override
  public final boolean equals(Object other) {
    // Same instance short-circuits; any object of another type, including null, yields false, and
    // the list and Deferred are compared with equals while the ints use ==.
    if (this == other) {
      return true;
    }
    if (other instanceof CaptureRequestConfig) {
      CaptureRequestConfig that = (CaptureRequestConfig) other;
      if (this.captureConfigs.equals(that.captureConfigs)
          && this.captureMode == that.captureMode
          && this.flashType == that.flashType
          && this.result.equals(that.result)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Combines the same four fields that equals compares, starting from the list hash times 31 and
    // adding the result's hash last, so equal requests get equal hashes.
    int result = this.captureConfigs.hashCode() * 31;
    result = org.conscrypt.a_2.a(captureMode, result, 31);
    result = org.conscrypt.a_2.a(flashType, result, 31);
    return result + this.result.hashCode();
  }

  @Override
  public final String toString() {
    return "CaptureRequest(captureConfigs="
        + this.captureConfigs
        + ", captureMode="
        + this.captureMode
        + ", flashType="
        + this.flashType
        + ", result="
        + this.result
        + ")";
  }
}
