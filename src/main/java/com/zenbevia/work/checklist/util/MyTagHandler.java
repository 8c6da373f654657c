/*
 * Keeps a stack with one entry per open list, so nested ul/ol lists number their items
 * independently. Each list open or close and each item boundary forces a line break. An item gets
 * a bullet or the next number of the innermost list.
 */
package com.zenbevia.work.checklist.util;

import android.content.Context;
import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Renders the list tags Html.fromHtml leaves out: <ul>/<ol> with <li> become "• item" or
 * "1. item" lines.
 */
public class MyTagHandler implements Html.TagHandler {

    /** Per open list: -1 for a bullet list, otherwise the last number used. */
    private final Deque<int[]> lists = new ArrayDeque<>();

    public MyTagHandler(Context context) {
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Lowercased so that "UL" and "ul" are treated the same.
        String t = tag.toLowerCase();
        if (t.equals("ul") || t.equals("ol")) {
            if (opening) lists.push(new int[]{t.equals("ul") ? -1 : 0});
            else if (!lists.isEmpty()) lists.pop();
            newLine(output);
        } else if (t.equals("li")) {
            if (opening) {
                newLine(output);
                int[] list = lists.peek();
                // An li outside any list also falls back to a bullet.
                if (list == null || list[0] < 0) {
                    output.append("• ");
                } else {
                    list[0]++;
                    output.append(String.valueOf(list[0])).append(". ");
                }
            } else {
                newLine(output);
            }
        }
    }

    private static void newLine(Editable output) {
        // Adds a newline only when the text is non-empty and does not already end in one, so
        // stacked tags never leave blank lines.
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') output.append('\n');
    }
}
