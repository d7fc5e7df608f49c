// Stand-in for ML Kit's on-device text recogniser (com.google.mlkit.vision.text.TextRecognition).
// The real one reads text with a model that runs only on a phone. This one answers each frame
// with the text that pricedex.stub.StandInCamera was given beside it: one block per line, the
// lines stacked from the top of the frame down, each spanning its full width. A frame that came
// with no text gives an empty Text.
package com.google.mlkit.vision.text;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pricedex.stub.StandInCamera;

public final class TextRecognition {
    private TextRecognition() {}

    public static TextRecognizer getClient(final TextRecognizerOptionsInterface options) {
        return new TextRecognizer() {
            private boolean closed;

            @Override
            public Task<Text> process(InputImage image) {
                if (closed) return Tasks.forException(new IllegalStateException("closed"));
                String[] lines = StandInCamera.textOf(image.getBitmapInternal());
                int width = Math.max(1, image.getWidth());
                int lineHeight = Math.max(1, image.getHeight() / Math.max(1, lines == null ? 1 : lines.length));
                List<Text.TextBlock> blocks = new ArrayList<>();
                StringBuilder all = new StringBuilder();
                if (lines != null) {
                    for (int i = 0; i < lines.length; i++) {
                        Rect box = new Rect(0, i * lineHeight, width, i * lineHeight + lineHeight * 4 / 5);
                        Text.Line line = new Text.Line(lines[i], box, "und");
                        blocks.add(new Text.TextBlock(lines[i], box, "und", Collections.singletonList(line)));
                        if (all.length() > 0) all.append('\n');
                        all.append(lines[i]);
                    }
                }
                return Tasks.forResult(new Text(all.toString(), blocks));
            }

            @Override
            public void close() {
                closed = true;
            }
        };
    }
}
