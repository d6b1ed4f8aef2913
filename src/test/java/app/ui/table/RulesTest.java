/*
 * Tests tree-view and pie-chart logic that runs without building a view. clusters() creates fresh,
 * cleared nodes for a, b and c through BorderStyleOp's handler. The static TreeView walks are then
 * run on those nodes, and their reachable, matched and visiting flags are read back. The pie test
 * paints a PieChartCanvas onto an image and samples pixels in each quadrant.
 */
package app.ui.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

import app.codegen.rules.BorderStyleOp;
import app.format.FormatOptions;
import app.graph.ClusterNode;

/**
 * Rules of the views that run without a constructed view: the tree view's
 * mark walk (Refresh marks) and the pie chart's drawing.
 */
public class RulesTest {

    /**
     * The tree view's nodes of a, b and c (edges a -> b weigh 5, b -> c
     * weigh 2), with the flags cleared as RefreshPagesAction first does.
     */
    private static ClusterNode[] clusters() {
        // createHandler is called only for its side effect of attaching a ClusterNode to each
        // ref's stats.node; the returned model is discarded.
        DataSet set = new DataSet(0x200400);
        new BorderStyleOp().createHandler(set.source(), new FormatOptions());
        ClusterNode[] n = {
            (ClusterNode) set.a.stats.node, (ClusterNode) set.b.stats.node, (ClusterNode) set.c.stats.node
        };
        // All three flags are reset so that each test sees only the marks made by its own walk.
        for (int i = 0; i < n.length; i++) {
            n[i].matched = false;
            n[i].reachable = false;
            n[i].visiting = false;
        }
        return n;
    }

    @Test
    public void limitSizeSplitsWhatEdgesAtLeastTheThresholdReach() {
        ClusterNode[] n = clusters();
        // With threshold 3, edge a->b (5) qualifies, so b is reachable, but b->c (2) does not, so
        // c is not. Lowering the threshold to 2 lets b->c through.
        TreeView.limitSize(n[0], 3L);
        assertTrue(n[0].reachable);
        assertTrue(n[1].reachable);
        assertFalse(n[2].reachable);
        n = clusters();
        TreeView.limitSize(n[0], 2L);
        assertTrue(n[2].reachable);
    }

    @Test
    public void applyMaximumSizeMarksTheFirstSplitNodeOnEachPath() {
        ClusterNode[] n = clusters();
        // b is first marked with threshold 3. The walk from a then marks b matched at 2, leaves a
        // unmatched, and clears c's visiting flag. At 6, which is above a->b's 5, b is not
        // matched.
        TreeView.limitSize(n[1], 3L);
        TreeView.applyMaximumSize(n[0], 2L);
        assertFalse(n[0].matched);
        assertTrue(n[1].matched);
        assertFalse(n[2].visiting);
        n = clusters();
        TreeView.limitSize(n[1], 3L);
        TreeView.applyMaximumSize(n[0], 6L);
        assertFalse(n[1].matched);
    }

    @Test
    public void pieChartDrawsTheSlicesClockwiseFromTheTop() {
        // The legend has three colored keys but only keys 1 and 2 receive shares (0.75 and 0.25),
        // so key 3 draws no slice.
        SlotIndex legend = new SlotIndex(3, 3);
        legend.put(1, 0xFF0000, "");
        legend.put(2, 0x0000FF, "");
        legend.put(3, 0x00FF00, "");
        final FloatTable shares = new FloatTable(legend);
        shares.setValue(1, 0.75f);
        shares.setValue(2, 0.25f);
        PieChartCanvas chart = new PieChartCanvas(new DetailInfo() {
            public int size() {
                return shares.size();
            }

            public FloatTable slices() {
                return shares;
            }
        });
        // On a 113-pixel square the center is near (56, 56), and every sample point lies 22 pixels
        // off center. Red takes 270 degrees clockwise from the top, covering upper right, bottom
        // and lower left, which leaves the upper-left quadrant for blue.
        chart.setSize(113, 113);
        BufferedImage image = new BufferedImage(113, 113, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 113, 113);
        chart.paint(g);
        // The mask drops the alpha byte so that only the RGB value is compared.
        assertEquals(0xFF0000, image.getRGB(78, 35) & 0xFFFFFF);
        assertEquals(0xFF0000, image.getRGB(56, 90) & 0xFFFFFF);
        assertEquals(0xFF0000, image.getRGB(35, 78) & 0xFFFFFF);
        assertEquals(0x0000FF, image.getRGB(35, 35) & 0xFFFFFF);
    }
}
