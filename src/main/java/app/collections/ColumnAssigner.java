/*
 * Heap sort over an Object array, driven by the subclass's compare. compare(a, b) returning true
 * means b belongs nearer the heap root, so the root is the element no other beats, and each pass
 * moves it to the end of the range. sortFirst sorts only the first n slots, in place.
 */
package app.collections;

public abstract class ColumnAssigner {

    public static boolean trace = false;

    public final void sort(Object[] objects) {
        sortFirst(objects, objects.length);
    }

    public abstract boolean compare(Object object1, Object object2);

    public final void sortFirst(Object[] objects, int n) {
        boolean dbg = trace;
        int i;
        if(!dbg) {
            if(n <= 1) { return; }
        }
        // Build heap.
        for(i = ((dbg) ? n : (n / 2)); ; i--) {
            if(i < 0) {
                if(!dbg) { break; }
                i = n - 1;
                continue;
            }
            // Heapify visits index n/2 down to 0; indexes with no child return at once in
            // siftDown.
            siftDown(objects, i, n);
        }
        // Sort heap.
        for(i = (n - 1); i > 0; i--) {
            // Each pass moves the root into slot i, then siftDown restores the heap over slots 0
            // to i-1.
            Object temp = objects[0];
            objects[0] = objects[i];
            objects[i] = temp;
            siftDown(objects, 0, i);
        }
    }

    private void siftDown(Object[] objects, int i, int n) {
        boolean dbg = trace;
        int child;
        // In trace mode the first swap happens before any comparison.
        boolean first = dbg;
        for(;;) {
            if(!first) {
                if(2*i+1 >= n) { return; }
                if(!compare(objects[i], objects[2*i+1])) {
                    if(dbg) { return; }
                    if(2*i+2 >= n) { return; }
                    if(!compare(objects[i], objects[2*i+2])) { return; }
                }
            }
            first = false;
            child = 2*i + 1;
            if((dbg) || ((2*i+2 < n) && compare(objects[2*i+1], objects[2*i+2]))) { child++; }
            Object t = objects[i];
            objects[i] = objects[child];
            objects[child] = t;
            i = child;
        }
    }

}
