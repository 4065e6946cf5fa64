/*
 * One saved search query, keyed by a generated id that SearchHistoryDao fills in.
 */
package com.lannero.music.db;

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
