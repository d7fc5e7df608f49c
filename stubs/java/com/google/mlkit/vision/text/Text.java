// Stand-in for ML Kit's com.google.mlkit.vision.text.Text (text-recognition; see
// TextRecognition.java): recognised text, its blocks and lines with their bounding boxes.
package com.google.mlkit.vision.text;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Text {
    private final String text;
    private final List<TextBlock> blocks;

    public Text(String text, List<TextBlock> blocks) {
        this.text = text;
        this.blocks = new ArrayList<>(blocks);
    }

    public String getText() {
        return text;
    }

    public List<TextBlock> getTextBlocks() {
        return Collections.unmodifiableList(blocks);
    }

    public abstract static class TextBase {
        private final String text;
        private final Rect boundingBox;
        private final String recognizedLanguage;

        TextBase(String text, Rect boundingBox, String recognizedLanguage) {
            this.text = text;
            this.boundingBox = boundingBox;
            this.recognizedLanguage = recognizedLanguage;
        }

        public String getText() {
            return text;
        }

        public Rect getBoundingBox() {
            return boundingBox;
        }

        public String getRecognizedLanguage() {
            return recognizedLanguage;
        }
    }

    public static class TextBlock extends TextBase {
        private final List<Line> lines;

        public TextBlock(String text, Rect boundingBox, String recognizedLanguage, List<Line> lines) {
            super(text, boundingBox, recognizedLanguage);
            this.lines = new ArrayList<>(lines);
        }

        public synchronized List<Line> getLines() {
            return lines;
        }
    }

    /**
     * Unlike ML Kit's Line, this one has no elements, corner points, angle or confidence, so there
     * is no getElements to split a line into words.
     */
    public static class Line extends TextBase {
        public Line(String text, Rect boundingBox, String recognizedLanguage) {
            super(text, boundingBox, recognizedLanguage);
        }
    }
}
