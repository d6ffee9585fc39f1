// Stand-in for pdfium-android's document handle (see PdfiumCore): it holds the file as PDFBox
// reads it.
package com.shockwave.pdfium;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {

    final PDDocument pdf;

    PdfDocument(PDDocument pdf) {
        this.pdf = pdf;
    }

    /** One entry of the outline, with the zero-based page it leads to (-1 for none). */
    public static class Bookmark {
        public final String title;
        public final long pageIdx;
        final List<Bookmark> children = new ArrayList<>();

        Bookmark(String title, long pageIdx) {
            this.title = title;
            this.pageIdx = pageIdx;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public List<Bookmark> getChildren() {
            return children;
        }
    }
}
