/*
 * Plain holder pairing an integer id with a text string, filled through setters after the empty
 * constructor.
 */
package app.easy.calculator;

class HistoryEntry {
    private int id;
    private String text;

    public HistoryEntry() {
        // Empty constructor
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
