// Stand-in for ML Kit's com.google.mlkit.common.MlKitException (not served on Maven Central), used only
// by an ML Kit legacy text-recognizer internal (the deprecated vision module merged into com.bumptech.glide.k_2, mode 4).
package com.google.mlkit.common;

public class MlKitException extends Exception {
    public MlKitException(String message, int code) {
        super(message);
    }

    public MlKitException(String message, Throwable cause) {
        super(message, cause);
    }
}
