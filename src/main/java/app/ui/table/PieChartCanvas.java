/*
 * Paints the slices of a DetailInfo as a pie on a white canvas. Each slice is filled in its own
 * color and, unless its color code is 16777215, outlined in black.
 */
package app.ui.table;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

final class PieChartCanvas extends Canvas {
    private final DetailInfo dataModel;

    public PieChartCanvas(DetailInfo tm) {
        this.dataModel = tm;
        setBackground(Color.white);
    }

    public void paint(Graphics g) {
        int tlx = 6;
        int tly = 6;
        Rectangle r = getBounds();
        // Leaves a 6-pixel margin on each side plus one pixel, so the oval fits inside the bounds.
        int width = r.width - 2 * tlx - 1;
        int height = r.height - 2 * tly - 1;
        int startAngle = 90;
        for (int i = 0; i < this.dataModel.size(); i++) {
            // Empty slices are skipped entirely
            if (!(this.dataModel.slices().getRaw(i) > 0.0f)) {
                continue;
            }
            // Turns a raw fraction into rounded degrees, negated so slices run clockwise from 90
            // (the top): 0.25 gives 90.5, truncated to 90, so the next slice starts at 0.
            int arcAngle = -((int) ((360.0f * this.dataModel.slices().getRaw(i)) + 0.5f));
            g.setColor(ColorCache.getColor(this.dataModel.slices().getColor(i)));
            g.fillArc(tlx, tly, width, height, startAngle, arcAngle);
            if (this.dataModel.slices().getColor(i) != 16777215) {
                g.setColor(Color.black);
                g.drawArc(tlx, tly, width, height, startAngle, arcAngle);
            }
            startAngle += arcAngle;
        }
    }
}
