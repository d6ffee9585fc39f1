// Stand-in for pdfium-android's PdfiumCore, whose native libraries no JVM here loads. It reads the
// real page count, page sizes (in points) and outline of the file through PDFBox, and renders every
// page blank.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {

    /**
     * The context is ignored here; pdfium-android reads the screen density from it.
     */
    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            return newDocument(in.readAllBytes(), password);
        }
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        return new PdfDocument(Loader.loadPDF(data, password == null ? "" : password));
    }

    public int getPageCount(PdfDocument doc) {
        return doc.pdf.getNumberOfPages();
    }

    /**
     * Returns the index itself, where pdfium-android loads the page natively and returns a handle
     * to it; no page is opened here.
     */
    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    public Size getPageSize(PdfDocument doc, int index) {
        PDRectangle box = doc.pdf.getPage(index).getMediaBox();
        return new Size(Math.round(box.getWidth()), Math.round(box.getHeight()));
    }

    /** Leaves the bitmap as it is: pages show blank. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        List<PdfDocument.Bookmark> top = new ArrayList<>();
        PDOutlineNode outline = doc.pdf.getDocumentCatalog().getDocumentOutline();
        if (outline != null) {
            addBookmarks(doc, outline, top);
        }
        return top;
    }

    private void addBookmarks(PdfDocument doc, PDOutlineNode node, List<PdfDocument.Bookmark> into) {
        for (PDOutlineItem item : node.children()) {
            PDPage page = null;
            try {
                page = item.findDestinationPage(doc.pdf);
            } catch (IOException e) {
                // a broken destination leads nowhere
            }
            PdfDocument.Bookmark bookmark = new PdfDocument.Bookmark(item.getTitle(),
                    page == null ? -1 : doc.pdf.getPages().indexOf(page));
            addBookmarks(doc, item, bookmark.children);
            into.add(bookmark);
        }
    }

    /** Links are not read: the stand-in reports none. */
    public List<Object> getPageLinks(PdfDocument doc, int pageIndex) {
        return new ArrayList<>();
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.pdf.close();
        } catch (IOException e) {
            // nothing left to release
        }
    }
}
