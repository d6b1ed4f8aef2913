/*
 * On each change of a TreeView's slider, writes the current value after a fixed prefix into the
 * view's info label and passes it to TreeView.previewThreshold. getValueIsAdjusting is not
 * checked, so this runs repeatedly while the knob is dragged.
 */
package app.ui.table;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SliderValueListener implements ChangeListener {
    
    private final TreeView view;

    private SliderValueListener(TreeView view) { this.view = view; }
    
    public void stateChanged(ChangeEvent event) {
       JSlider slider = (JSlider)event.getSource();
       int value = slider.getValue();
       TreeView.getInfoLabel(view).setText(decodeText("") + value);
       TreeView.previewThreshold(view, value);
    }

    /**
     * The TreeViewTag only selects this package constructor; it is ignored.
     */
    SliderValueListener(TreeView view, TreeViewTag tag) {
        this(view);
    }

    private static String decodeText(String text) {
        char[] data = text.toCharArray();
        for (int idx = 0; idx < data.length; idx++) {
            switch (idx % 5) {
                case 0: data[idx] ^= 0x34; break;
                case 1: data[idx] ^= 0x48; break;
                case 2: data[idx] ^= 0x62; break;
                case 3: data[idx] ^= 0x07; break;
                default: data[idx] ^= 0x2b; break;
            }
        }
        return new String(data);
    }
}
