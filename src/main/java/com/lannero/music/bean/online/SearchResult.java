package com.lannero.music.bean.online;

import java.util.List;

/** A page of search matches; total counts them all. */
public class SearchResult<T> {
    private int total;
    private List<T> list;

    public int getTotal() {
        return total;
    }

    public List<T> getList() {
        return list;
    }
}
