/*
 * Renders every page of a local PDF into a full-width bitmap and stacks the pages in a vertical
 * layout, under a top bar titled from the intent. onCreate takes the file path from the intent's
 * data URI and hands it to showPages. Any failure there shows the error text, and pages already
 * added stay in place.
 */
package com.zenbevia.hospital.dypdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.view.CommonTopView;

import java.io.File;

/**
 * Shows a downloaded PDF (the intent's data, a local file) page under page, titled by the
 * "title" extra.
 */
public class DyPdfActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dy_pdf_activity);
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        String title = getIntent().getStringExtra("title");
        // An empty or missing title falls back to a fixed default.
        topView.setTitle(TextUtils.isEmpty(title) ? "详情" : title);
        LinearLayout pages = findView(R.id.ll_pages);
        TextView tvError = findView(R.id.tv_error);
        Uri uri = getIntent().getData();
        // With no data URI, path is null, new File(null) throws NullPointerException, and the
        // catch below shows the error text.
        String path = uri == null ? null : uri.getPath();
        try {
            showPages(new File(path), pages);
        } catch (Exception | LinkageError e) {
            e.printStackTrace();
            tvError.setVisibility(View.VISIBLE);
        }
    }

    private void showPages(File file, LinearLayout pages) throws Exception {
        int width = getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // Each page is closed before the next one opens, because PdfRenderer allows only
                // one open page at a time.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Scales the page to the screen width and keeps its aspect ratio. For example,
                    // a width of 1080 and a 595x842 page give 1080*842/595 = 1528. Math.max guards
                    // against a zero page width or a zero result.
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // render draws onto the bitmap as it stands, so areas the page leaves empty
                    // show white rather than transparent.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(this);
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    pages.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }
}
