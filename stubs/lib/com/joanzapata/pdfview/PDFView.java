/*
 * Stand-in for the PDF renderer com.joanzapata.pdfview (android-pdfview), which cannot be had. A plain
 * View: it reads the file, counts its pages, shows the current page number, pages on a horizontal
 * swipe, and calls the listeners as the real one does.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private int pageCount;
    /** 0-based. */
    private int currentPage;
    private boolean swipeEnabled = true;
    private boolean swipeVertical;
    private float downX, downY;
    private OnPageChangeListener onPageChangeListener;
    private OnDrawListener onDrawListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * context.getResources().getDisplayMetrics().density);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    /** The text the view draws for the page it shows. */
    public String getPageText() {
        return pageCount == 0 ? "" : (currentPage + 1) + " / " + pageCount;
    }

    /** Jumps to a page, 1-based. */
    public void jumpTo(int page) {
        if (pageCount == 0) {
            return;
        }
        currentPage = Math.max(0, Math.min(page - 1, pageCount - 1));
        invalidate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage + 1, pageCount);
        }
    }

    /**
     * Only a swipe of at least 40 dp changes the page here: a leftward swipe (upward when
     * vertical) goes to the next page, and the opposite swipe goes back. Unlike the real view,
     * there is no drag or pinch zoom.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float d = swipeVertical ? event.getY() - downY : event.getX() - downX;
                float min = 40 * getResources().getDisplayMetrics().density;
                if (d <= -min && currentPage < pageCount - 1) {
                    jumpTo(currentPage + 2);
                } else if (d >= min && currentPage > 0) {
                    jumpTo(currentPage);
                }
                return true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws only the page label, such as "3 / 12", at the centre, while the real view renders
        // the page content itself.
        canvas.drawText(getPageText(), getWidth() / 2f, getHeight() / 2f, paint);
        if (onDrawListener != null && pageCount > 0) {
            onDrawListener.onLayerDrawn(canvas, getWidth(), getHeight(), currentPage);
        }
    }

    /**
     * Pages are counted by matching "/Type /Page" in the raw file bytes rather than by decoding
     * the PDF as the real renderer does.
     */
    private static int countPages(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        Matcher m = PAGE.matcher(text);
        int n = 0;
        while (m.find()) {
            n++;
        }
        return n;
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 1;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;
        private OnDrawListener onDrawListener;
        private boolean enableSwipe = true;
        private boolean swipeVertical;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener l) {
            onLoadCompleteListener = l;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener l) {
            onPageChangeListener = l;
            return this;
        }

        public Configurator onDraw(OnDrawListener l) {
            onDrawListener = l;
            return this;
        }

        /**
         * The minimap flag is ignored here.
         */
        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeVertical(boolean swipeVertical) {
            this.swipeVertical = swipeVertical;
            return this;
        }

        public void load() {
            PDFView.this.onPageChangeListener = onPageChangeListener;
            PDFView.this.onDrawListener = onDrawListener;
            PDFView.this.swipeEnabled = enableSwipe;
            PDFView.this.swipeVertical = swipeVertical;
            // Reading and counting run synchronously on the calling thread, where the real view
            // decodes in a background task. An IOException is rethrown as a RuntimeException.
            try {
                pageCount = countPages(file);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            currentPage = 0;
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pageCount);
            }
            jumpTo(defaultPage);
        }
    }
}
