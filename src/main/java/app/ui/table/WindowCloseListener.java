/*
 * Passes each window-closing event to ActionQueue.handleClose for the queue it was given.
 */
package app.ui.table;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {
   private final ActionQueue owner;

   WindowCloseListener(ActionQueue parent) {
      this.owner = parent;
   }

   public void windowClosing(WindowEvent event) {
      ActionQueue.handleClose(owner);
   }
}
