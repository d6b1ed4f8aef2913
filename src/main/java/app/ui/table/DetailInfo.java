/*
 * Implementations report a slot count and the FloatTable holding those slices.
 */
package app.ui.table;

// The slices a pie chart shows: one fraction and colour per slot.
interface DetailInfo {
    int size();

    FloatTable slices();
}
