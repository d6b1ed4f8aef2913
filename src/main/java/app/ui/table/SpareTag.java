package app.ui.table;

class SpareTag {
}
