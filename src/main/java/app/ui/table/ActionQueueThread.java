/*
 * Background worker that keeps taking actions from an ActionQueue and running each one on this
 * minimum-priority thread. Around each action it sets the queue's running flag and fires a change
 * before and after, then calls onQueueEmpty. It stops once the queue reports closed.
 */
package app.ui.table;

import javax.swing.AbstractAction;

final class ActionQueueThread extends Thread {
    private final ActionQueue owner;

    public ActionQueueThread(ActionQueue owner) {
        super(decode(""));
        this.owner = owner;
    }

    // Runs queued actions one at a time, flagging the owner as running around each one.
    public void run() {
        setPriority(Thread.MIN_PRIORITY);

        while (true) {
            // The closed check runs only between actions, so an action already in progress
            // finishes before the thread exits.
            if (ActionQueue.isClosed(owner)) {
                return;
            }

            AbstractAction action = ActionQueue.pollAction(owner);
            if (action != null) {
                ActionQueue.setRunning(owner, true);
                ActionQueue.fireChanged(owner);
                // The action gets a null event, so it must not read its ActionEvent.
                action.actionPerformed(null);
                ActionQueue.setRunning(owner, false);
                ActionQueue.fireChanged(owner);
                ActionQueue.onQueueEmpty(owner);
            }
        }
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0, iMax = chars.length; i < iMax; i++)
            chars[i] ^= new int[]{66, 14, 58, 83, 24}[i % 5];
        return new String(chars);
    }
}
