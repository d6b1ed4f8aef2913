/*
 * Builds a panel that is handed to ConfirmDialog's setExtraPanel: an optional key caption on top,
 * a 200 by 200 pie chart in the centre, and a legend of swatch, percent and name rows on the
 * right. All of it is read from one FloatTable. The chart is given this dialog and reads the data
 * back through size and slices. The same table feeds the plain-text export.
 */
package app.ui.table;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Dialog that shows the shares of one track entry as a pie chart with its legend. */
final class Range extends ConfirmDialog implements DetailInfo {
    private FloatTable shares;
    private PieChartCanvas chart;

    public Range(String label, String key, FloatTable shares) {
        super(label, 0);
        JPanel panel = new JPanel();
        this.shares = shares;
        panel.setLayout(new BorderLayout());
        if (key != null) {
            JLabel keyLabel = new JLabel(key, JLabel.CENTER);
            keyLabel.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));
            panel.add(keyLabel, BorderLayout.NORTH);
        }
        this.chart = new PieChartCanvas(this);
        this.chart.setSize(new Dimension(200, 200));
        this.chart.setPreferredSize(new Dimension(200, 200));
        panel.add(this.chart, BorderLayout.CENTER);
        Box legend = new Box(BoxLayout.Y_AXIS);
        for (int index = 0; index < this.shares.size(); ++index) {
            // The test is a negated greater-than, so zero, negative and NaN shares all get no
            // legend row. The export below still writes a line for every entry.
            if (!(this.shares.getRaw(index) > 0.0f)) {
                continue;
            }
            Box row = new Box(BoxLayout.X_AXIS);
            row.add(SwatchPanels.createSwatch(this.shares.getColor(index)));
            row.add(Box.createHorizontalStrut(8));
            // Raw values are fractions, so a raw 0.125 reaches formatOneDecimalAlt as 12.5.
            row.add(new JLabel(formatOneDecimalAlt(100.0 * this.shares.getRaw(index))));
            row.add(Box.createHorizontalStrut(8));
            row.add(new JLabel(this.shares.getName(index)));
            row.add(Box.createHorizontalGlue());
            legend.add(row);
        }
        legend.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
        panel.add(legend, BorderLayout.EAST);
        setExtraPanel(panel);
    }

    public int size() {
        return this.shares.size();
    }

    public FloatTable slices() {
        return this.shares;
    }

    /**
     * Only the chart is repainted here; the legend labels are fixed when the dialog is built.
     */
    protected void onDetached() {
        this.chart.repaint();
    }

    protected void exportTo(PrintWriter writer, String title) {
        writer.println(new StringBuffer().append(title).append(':').toString());
        for (int index = 0; index < this.shares.size(); ++index) {
            // Each output line is the padded percent, one space and the name, one line per entry,
            // including entries at zero. The title line before them ends in a colon.
            String share = padLeft(formatOneDecimalAlt(100.0 * this.shares.getRaw(index)));
            writer.println(new StringBuffer().append(share).append(' ').append(this.shares.getName(index)).toString());
        }
    }
}
