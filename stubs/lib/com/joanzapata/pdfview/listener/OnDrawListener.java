/*
 * Stand-in for the PDF renderer com.joanzapata.pdfview (android-pdfview), which cannot be had. A plain
 * View: it reads the file, counts its pages, shows the current page number, pages on a horizontal
 * swipe, and calls the listeners as the real one does.
 */
package com.joanzapata.pdfview.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
