// Stand-in for an ML Kit legacy text-recognizer internal (the recognizer interface), named as the shrunk build's code names it
// (the library is not served, or the member is not public in the served one); used only by com.bumptech.glide.k_2.
package recognition;

import input.InputImage;

public interface TextRecognizer {
    text.RecognizedText recognize(InputImage image) throws com.google.mlkit.common.MlKitException;

    void loadModule() throws com.google.mlkit.common.MlKitException;

    void release();
}
