package com.lannero.music.db;

/** A searched keyword; a larger id is a newer search. */
public class SearchHistory {
    Long id;
    String history;

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }
}
